/*
 * Builds one album grid tile from an inflated layout holding an image view and a check box, and
 * binds a photo entry to them. Every constructor runs initViews, which needs the context to be a
 * BaseFrameActivity whose application is an AppBase. setPhotoUpImageItem is then called for each
 * item to set the check state and load a thumbnail with Glide.
 */
package wk.img.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import lib.frame.base.AppBase;
import lib.frame.base.BaseFrameActivity;
import lib.frame.view.widget.WgScalemageView;
import lib.imgs.R;

import wk.img.album.bean.PhotoUpImageItem;

public class ItemAlbumImg extends FrameLayout {

    private Context context;
    private BaseFrameActivity activity;
    private AppBase appBase;
    private WgScalemageView bg;
    private CheckBox cb;
    private PhotoUpImageItem photoItem;
    private int position;

    public ItemAlbumImg(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ItemAlbumImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ItemAlbumImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPhotoUpImageItem(PhotoUpImageItem item) {
        photoItem = item;
        cb.setChecked(item.isSelected());
        // Clearing the view first cancels any load still pending from an earlier item, so an older
        // image cannot land on this tile.
        Glide.clear(bg);
        String path = "file://" + item.getImagePath();
        // The image is decoded at 120 by 120, cropped to fill the view and shown without a fade,
        // with the default picture displayed until it loads.
        Glide.with(activity).load(path).centerCrop().dontAnimate().override(120,120).placeholder(R.drawable.album_default_loading_pic).into(bg);

    }

    public ImageView getBg() {
        return bg;
    }

    public CheckBox getCb() {
        return cb;
    }

    private void initViews() {
        // Both casts throw ClassCastException when the context or its application is not of the
        // expected type.
        activity = (BaseFrameActivity) context;
        appBase = (AppBase) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.item_album_img, this);
        bg = (WgScalemageView) findViewById(R.id.item_album_child_bg);
        cb = (CheckBox) findViewById(R.id.item_album_child_cb);
    }

}
