/*
 * Shows a title and content pair on a user's page, with a variant that puts an icon where the
 * title is. The constructors inflate the layout and bind the two text views before either setData
 * overload can be used.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

public class ItemUserMainPage extends RelativeLayout {
    @BindView(id = R.id.item_user_main_page_title)
    private TextView titleText;
    @BindView(id = R.id.item_user_main_page_content)
    private TextView contentText;

    private Context context;

    /**
     * Overload resolution picks this method for a String title and the icon overload for an int
     * resource id. This one replaces both texts.
     */
    public void setData(String title, String content) {
        titleText.setText(title);
        contentText.setText(content);
    }

    /**
     * This overload shows an icon resource beside the title. The title text is left as it was, and
     * the content is replaced.
     */
    public void setData(int iconResId, String content) {
        ViewUtil.setTextIcon(context, titleText, iconResId);
        contentText.setText(content);
    }

    private void initView() {
        // ItemUserMainPageTag inflates this same layout and binds the same ids.
        LayoutInflater.from(context).inflate(R.layout.item_user_main_page, this);
        AnnotateUtil.initBindView(this, this);
    }

    public ItemUserMainPage(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserMainPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
