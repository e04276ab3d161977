/*
 * Connects a photo list to album item views and routes taps on them. A tap on the add item starts
 * image picking, a tap on a photo opens a full-screen viewer over the real photos, and a long
 * press on a photo posts an event. At bind time each row keeps its position in its tag, and both
 * listeners read it back to find the PhotoInfo.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.PhotoInfo;
import com.sy.woaixing.page.activity.album.AlbumActivity;
import com.sy.woaixing.view.item.ItemUserMainAlbum;

import java.util.ArrayList;
import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import wk.img.capture.ImageCaptureManager;

/**
 * 用户主页的相册：添加项打开相册选图；点击照片全屏查看，长按照片发出事件 12003 请求删除
 */
public class AlbumAdapter extends BaseRecyclerAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Held by reference from setPhotos and may contain add items, which are left out of the viewer
     * list.
     */
    private List<PhotoInfo> photos;
    /**
     * Taken from the application context and used to start the viewer activity.
     */
    private App app;

    public AlbumAdapter(Context context) {
        super(context);
        app = (App) context.getApplicationContext();
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemUserMainAlbum item = (ItemUserMainAlbum) convertView;
        item.setPhotoInfo(photos.get(position));
        // The position is stored again on every bind because row views are reused at other
        // positions.
        item.setTag(position);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item = new ItemUserMainAlbum(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public void onClick(View v) {
        PhotoInfo photo = photos.get((int) v.getTag());
        if (photo.isAddItem()) {
            // 选中的图片以事件 5 回到相册页的 onListLoaded
            ImageCaptureManager.getInstance(context).openAlbum(1, 0, 0);
        } else {
            // Only real photos go to the viewer, so the viewer index differs from the adapter
            // position. With [add, A, B], tapping B gives covers [A, B] and index 1. indexOf
            // returns the first match, so two photos with the same cover both open at the first
            // one.
            List<String> covers = new ArrayList<>();
            for (PhotoInfo p : photos) {
                if (!p.isAddItem()) {
                    covers.add(p.getMediaCover());
                }
            }
            app.openActivity(AlbumActivity.class, "INTENT_TAG", new Object[]{covers, covers.indexOf(photo.getMediaCover())});
        }
    }

    @Override
    public boolean onLongClick(View v) {
        PhotoInfo photo = photos.get((int) v.getTag());
        if (!photo.isAddItem()) {
            EventBus.getDefault().post(new EventBase(12003, photo));
            // Returning true consumes the long press.
            return true;
        }
        // Returning false for the add item leaves the press unhandled by this listener.
        return false;
    }
}
