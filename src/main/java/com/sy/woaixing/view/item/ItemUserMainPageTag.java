/*
 * Shows a tag title and its content, reusing the item_user_main_page layout and ids of
 * ItemUserMainPage. The constructors inflate and bind the views, and setData fills both texts.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 标签
 */

public class ItemUserMainPageTag extends RelativeLayout {
    @BindView(id = R.id.item_user_main_page_title)
    private TextView titleText;
    @BindView(id = R.id.item_user_main_page_content)
    private TextView contentText;

    private Context context;

    /**
     * Unlike ItemUserMainPage, this class has no icon overload; only text titles are set.
     */
    public void setData(String title, String content) {
        titleText.setText(title);
        // A null content is turned into "" here, while the title is passed to setText as given.
        contentText.setText(TextUtils.isEmpty(content)?"":content);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_user_main_page, this);
        AnnotateUtil.initBindView(this, this);
    }

    public ItemUserMainPageTag(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserMainPageTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserMainPageTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
