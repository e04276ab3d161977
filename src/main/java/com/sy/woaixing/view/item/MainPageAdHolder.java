/*
 * Banner page holder for the home page ads. createView builds one WgImageView cropped to fill, and
 * UpdateUI casts each item to MainPageAdInfo and loads its cover into that view with rounded
 * corners.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.sy.woaixing.R;
import com.sy.woaixing.bean.MainPageAdInfo;
import com.sy.woaixing.view.widget.WgImageView;

/**
 * 首页广告ViewHolder
 */

public class MainPageAdHolder implements Holder {
    private WgImageView image;

    @Override
    public void UpdateUI(Context context, int position, Object data) {
        bindAd(context, position, (MainPageAdInfo) data);
    }

    @Override
    public View createView(Context context) {
        // createView must run before UpdateUI or bindAd, since both use the image field it sets.
        image = new WgImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    public void bindAd(Context context, int position, MainPageAdInfo ad) {
        //广告图片
        image.setRoundCornerImg(ad.getCover(), context.getResources().getDimensionPixelSize(R.dimen.new_10px));
    }
}
