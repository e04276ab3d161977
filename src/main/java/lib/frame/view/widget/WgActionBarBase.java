/*
 * Inflates the bar layout into itself and listens for clicks on the left button, the right button
 * and the title, reporting them as LEFT, RIGHT or TITLE. setBarLeft and setBarRight share setBar,
 * which sets icon, text and button visibility from an icon resource and a string; subclasses can
 * reach the child views through the protected fields.
 */
package lib.frame.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.frame.R;

/**
 * 标题栏：左按钮、标题、右按钮，点击时以 1、2、3 通知监听者
 */
public class WgActionBarBase extends RelativeLayout implements View.OnClickListener {

    public static final int LEFT = 1;
    public static final int TITLE = 2;
    public static final int RIGHT = 3;

    protected Context context;
    protected View leftButton;
    protected View rightButton;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    protected TextView leftText;
    protected TextView rightText;
    protected TextView titleText;
    private OnActionBarBaseListener listener;

    public interface OnActionBarBaseListener {
        void onActionBarClick(int id);
    }

    public WgActionBarBase(Context context) {
        super(context);
        init(context);
    }

    public WgActionBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WgActionBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors share this; the layout must contain every id looked up here, or the
     * casts or setOnClickListener calls fail.
     */
    private void init(Context context) {
        this.context = context;
        // Passing this as the parent attaches the inflated views directly to the bar.
        LayoutInflater.from(context).inflate(R.layout.wg_action_bar_base, this);
        leftButton = findViewById(R.id.wg_action_bar_left);
        rightButton = findViewById(R.id.wg_action_bar_right);
        leftIcon = (ImageView) findViewById(R.id.wg_action_bar_left_icon);
        rightIcon = (ImageView) findViewById(R.id.wg_action_bar_right_icon);
        leftText = (TextView) findViewById(R.id.wg_action_bar_left_text);
        rightText = (TextView) findViewById(R.id.wg_action_bar_right_text);
        titleText = (TextView) findViewById(R.id.wg_action_bar_title);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 图标为 0 且文字为空时隐藏左按钮
     */
    public void setBarLeft(int iconRes, String text) {
        setBar(leftButton, leftIcon, leftText, iconRes, text);
    }

    public void setBarRight(int iconRes, String text) {
        setBar(rightButton, rightIcon, rightText, iconRes, text);
    }

    private void setBar(View button, ImageView icon, TextView textView, int iconRes, String text) {
        // iconRes 0 means no icon: the image is hidden and its resource is left unchanged.
        icon.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // INVISIBLE rather than GONE keeps the empty button's space in the RelativeLayout, so the
        // layout around it does not shift.
        button.setVisibility(iconRes == 0 && TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
    }

    /**
     * Exposes the right button view itself, unlike the setters, which only change its content.
     */
    public View getvRight() {
        return rightButton;
    }

    public void setOnWgActionBarBaseListener(OnActionBarBaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only these three views register this listener, so any view other than the two
            // buttons is reported as TITLE.
            listener.onActionBarClick(v == leftButton ? LEFT : v == rightButton ? RIGHT : TITLE);
        }
    }
}
