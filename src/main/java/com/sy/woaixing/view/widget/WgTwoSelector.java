/*
 * Shows two options side by side, each as wide as its text. The option at position is highlighted
 * with a white text style and a theme background rounded on its own side. Every constructor builds
 * both options and shows position 0. A tap sets position from the option that was tapped; no
 * listener is called, so the owner reads getPosition when it needs the choice.
 */
package com.sy.woaixing.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

/**
 * 二选一：左右两个选项，点击选中其一，选中的一项以主题色为底
 */
public class WgTwoSelector extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView leftText;
    private TextView rightText;
    /**
     * 0 为左边的选项，1 为右边的
     */
    private int position;

    public WgTwoSelector(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgTwoSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgTwoSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        leftText = createOption();
        rightText = createOption();
        showPosition();
    }

    private TextView createOption() {
        TextView text = new TextView(context);
        // The padding is horizontal only; the height fills the parent.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.new_24px);
        text.setPadding(padding, 0, padding, 0);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(this);
        // Options are added in the order they are created, so the first one built sits on the
        // left.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return text;
    }

    public void setOptions(String left, String right) {
        leftText.setText(left);
        rightText.setText(right);
    }

    public void setPosition(int position) {
        this.position = position;
        showPosition();
    }

    public int getPosition() {
        return position;
    }

    private void showPosition() {
        // A position other than 0 or 1 leaves both options unselected.
        leftText.setTextAppearance(context, position == 0 ? R.style.TEXT_WHITE_28PX_100A : R.style.TEXT_BLACK_28PX_54A);
        // A background of 0 removes it, so the unselected side shows no background.
        leftText.setBackgroundResource(position == 0 ? R.drawable.theme_half_left : 0);
        rightText.setTextAppearance(context, position == 1 ? R.style.TEXT_WHITE_28PX_100A : R.style.TEXT_BLACK_28PX_54A);
        rightText.setBackgroundResource(position == 1 ? R.drawable.theme_half_right : 0);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the left option counts as the right one; only the two options have
        // this listener.
        setPosition(v == leftText ? 0 : 1);
    }
}
