/*
 * Adapter for the album grid. Slot 0 is a fixed camera tile and each later slot shows
 * data[position - 1], with taps forwarded to one OnItemClickListener.
 */
package wk.img.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import lib.frame.adapter.ItemAdapter;
import lib.frame.view.recyclerView.ItemViewHolder;
import lib.imgs.R;

import wk.img.album.bean.PhotoUpImageItem;
import wk.img.album.view.ItemAlbumImg;

public class PhotoAlbumAdapter extends ItemAdapter<PhotoUpImageItem> {

    private OnItemClickListener listener;

    public PhotoAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View v, int position) {
        ItemAlbumImg item = (ItemAlbumImg) v;
        // position 0 is the "take picture" tile, the photos follow it
        if (position == 0) {
            // The camera tile hides the checkbox and shows the take-picture icon in place of a
            // photo.
            item.getCb().setVisibility(View.GONE);
            item.getBg().setImageBitmap(null);
            item.getBg().setImageResource(R.drawable.icon_take_picture);
        } else {
            item.getCb().setVisibility(View.VISIBLE);
            item.setPhotoUpImageItem(data.get(position - 1));
        }

        // A fresh click listener is attached on each bind, so the reported position matches the
        // item now bound to this view.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new ItemAlbumImg(context));
    }

    @Override
    public int getItemCount() {
        // One extra slot is kept for the camera tile: null or empty data gives 1, and five photos
        // give 6.
        return data == null || data.size() == 0 ? 1 : data.size() + 1;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
