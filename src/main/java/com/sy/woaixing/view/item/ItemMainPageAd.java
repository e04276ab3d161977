/*
 * Shows one advertisement in the main-page list as a full-width banner. A click hands the ad's
 * target type and target object to PayHelper.handleTarget. initView fixes the banner size once
 * from the screen width. setMainPageItemInfo loads the cover image and keeps the item for the
 * click.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.woaixing.R;
import com.sy.woaixing.api.PayHelper;
import com.sy.woaixing.bean.MainPageItemInfo;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.util.ViewUtil;
import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * @Description 列表广告
 */
public class ItemMainPageAd extends RelativeLayout implements View.OnClickListener {

    private Context context;
    @BindView(id = R.id.item_mainpage_ad)
    private WgImageView adImage;

    private MainPageItemInfo mainPageItemInfo;

    public void setMainPageItemInfo(MainPageItemInfo mainPageItemInfo) {
        this.mainPageItemInfo = mainPageItemInfo;
        // getMainPageAdInfo must be non-null, because its cover URL is read directly.
        adImage.setImgUrl(mainPageItemInfo.getMainPageAdInfo().getCover());
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_mainpage_ad, this);
        AnnotateUtil.initBindView(this, this);

        // Height is screen width times 6/16 in integer math: a width of 1080 gives 6480/16 = 405
        // pixels.
        ViewUtil.setViewSize(adImage, ViewUtil.screenWidth, ViewUtil.screenWidth * 6 / 16);
        // FIT_XY stretches the cover to exactly this 16:6 box, whatever the image's own aspect
        // ratio.
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The whole row is clickable, not just the image.
        setOnClickListener(this);
    }

    public ItemMainPageAd(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemMainPageAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemMainPageAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @Override
    public void onClick(View v) {
        // This relies on setMainPageItemInfo having run first, since mainPageItemInfo and its ad
        // info are dereferenced without a null check.
        PayHelper.getInstance(context).handleTarget(mainPageItemInfo.getMainPageAdInfo().getTargetType(), mainPageItemInfo.getMainPageAdInfo().getTargetObject());
    }
}
