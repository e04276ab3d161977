/*
 * Shows one generic settings row made of an optional icon, a title and a subtitle. The caller
 * fills it through setData after construction, and no click handling is set up here.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 通用设置页面选项
 */
public class ItemSetting extends RelativeLayout {

    @BindView(id = R.id.item_setting_icon)
    private ImageView iconView;
    @BindView(id = R.id.item_setting_title)
    private TextView titleView;
    @BindView(id = R.id.item_setting_subtitle)
    private TextView subtitleView;
    private Context context;


    /**
     * An icon value greater than 0 is treated as a drawable resource id and shown. Zero or any
     * negative value hides the icon with GONE, so the text moves into its space.
     */
    public void setData(int icon, String title, String subTitle) {
        if (icon > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        subtitleView.setText(subTitle);

    }

    /**
     * Inflates item_setting into this layout before initBindView binds the icon, title and
     * subtitle fields. setData needs those fields.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.item_setting, this);
        AnnotateUtil.initBindView(this, this);

    }


    public ItemSetting(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


}
