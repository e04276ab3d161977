/*
 * Feeds a grid or list of album thumbnails: each row is keyed by an image id from itemIds, shows a
 * CheckBox whose state comes from checkedMap, and hands the id and its ImageView to ImageWorker
 * for background loading, while callers set ids and check states through chained setters.
 */
package wk.img.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.imgs.R;

/**
 * 相册图片适配器。
 * 使用 View Holder 模式，避免每次在 getView() 中为每个 View 调用 findViewById()。
 */
public class AlbumAdapter extends BaseAdapter {

    private ImageWorker imageWorker;

    /**
     * Checked state per image id; an id with no entry counts as unchecked.
     */
    private HashMap<Long, Boolean> checkedMap = new HashMap<>();
    private ArrayList<Long> itemIds = new ArrayList<>(); // 所有原图片id集
    private LayoutInflater inflater;

    /**
     * ViewHolder对象的实现是为了在每次调用getView()时减少对findViewById()调用的次数。
     * 当一个View构造完成，ViewHolder对象会以View的tag形式保存
     */
    public static class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }

    public AlbumAdapter(ImageWorker imageWorker, Context context) {
        this.imageWorker = imageWorker;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemIds.size();
    }

    @Override
    public Object getItem(int position) {
        return itemIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder viewHolder;

        // A null view means no recycled row is available, so a new row is inflated and its child
        // views are looked up once and cached in the tag.
        if (null == view) {
            view = inflater.inflate(R.layout.item_album_img, container, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_album_child_bg);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_album_child_cb);
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        long origId = itemIds.get(position);
        // The check state is set on every call because a recycled row still shows whatever the
        // previous id left in it.
        boolean isChecked = checkedMap.containsKey(origId) && checkedMap.get(origId);
        viewHolder.checkBox.setChecked(isChecked);
        // ImageWorker binds the pending load to this ImageView, so a recycled row drops the load
        // for the id it showed before.
        imageWorker.loadImage(origId, viewHolder.imageView);
        return view;
    }

    /**
     * Returns this for chaining; nothing is refreshed here, so rows already on screen change only
     * when getView runs for them again.
     */
    public AlbumAdapter setChecked(Long origId, Boolean isChecked) {
        checkedMap.put(origId, isChecked);
        return this;
    }

    /**
     * Keeps the caller's list itself rather than a copy; getCount, getItem and getItemId all read
     * it, and the ids double as item ids.
     */
    public AlbumAdapter setItemIds(ArrayList<Long> origIdArray) {
        this.itemIds = origIdArray;
        return this;
    }
}
