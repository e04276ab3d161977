/*
 * Shows one membership benefit card with an icon, title and detail, and makes its container half
 * as tall as the card is wide. initView inflates and binds the views, then registers a global
 * layout listener that applies that size once the first real width is known. setData only fills
 * the content.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sy.woaixing.R;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 权益
 */

public class ItemVip extends RelativeLayout {
    @BindView(id = R.id.item_vip)
    private RelativeLayout container;
    @BindView(id = R.id.item_vip_icon)
    private WgImageView iconImage;
    @BindView(id = R.id.item_vip_title)
    private TextView titleText;
    @BindView(id = R.id.item_vip_detail)
    private TextView detailText;

    private Context context;
    private int width = 0;

    public ItemVip(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemVip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemVip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setData(int iconResId, String title, String detail){
        iconImage.setImageResource(iconResId);
        titleText.setText(title);
        detailText.setText(detail);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_vip, this);
        AnnotateUtil.initBindView(this, this);
        //重置容器高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // width stays 0 until the first pass with a measured width, so the size is applied
                // only once. The listener stays registered, so later layout passes, including the
                // one the resize triggers, still run but skip this block.
                if(width == 0 && getWidth() > 0){
                    width = getWidth();
                    // This uses integer arithmetic, so a width of 720 px gives 720 × 360 and a
                    // width of 721 px also gives 721 × 360.
                    ViewUtil.setViewSize(container, width, width * 1 / 2);
                }
            }
        });
    }
}
