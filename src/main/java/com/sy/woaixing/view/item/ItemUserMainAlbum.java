/*
 * Shows one album cell, which is either an add tile or a photo cover depending on the PhotoInfo.
 * The constructors inflate the layout and bind albumImage, and setPhotoInfo then styles it.
 */
package com.sy.woaixing.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sy.woaixing.R;
import com.sy.woaixing.bean.PhotoInfo;
import com.sy.woaixing.view.widget.WgImageView;

import lib.frame.module.ui.AnnotateUtil;
import lib.frame.module.ui.BindView;

/**
 * 用户主页相册
 */

public class ItemUserMainAlbum extends RelativeLayout {
    @BindView(id = R.id.item_user_main_album)
    private WgImageView albumImage;

    private Context context;
    private PhotoInfo photoInfo;

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
        // An add item gets a fixed icon centred on a grey framed background. Any other item has
        // its media cover loaded with rounded corners sized by new_10px in pixels, cropped to
        // fill.
        if (photoInfo.isAddItem()) {
            //添加
            albumImage.setImageResource(R.mipmap.add);
            albumImage.setBackgroundResource(R.drawable.grey_frame_small_corner);
            // Both branches set the scale type, so a reused cell that switches between add and
            // photo items gets the right one.
            albumImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            albumImage.setRoundCornerImg(photoInfo.getMediaCover(), context.getResources().getDimensionPixelSize(R.dimen.new_10px));
            albumImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_user_main_album, this);
        AnnotateUtil.initBindView(this, this);
    }

    public ItemUserMainAlbum(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ItemUserMainAlbum(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ItemUserMainAlbum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
