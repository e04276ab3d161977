/*
 * Keeps the item list for a RecyclerView adapter and reports its size as the item count.
 * Subclasses create the holders through createHolder, and createItemHolder forwards to it.
 */
package lib.frame.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;
import lib.frame.view.recyclerView.ItemViewHolder;

/**
 * 持有数据列表的 RecyclerView 适配器
 */
public abstract class ItemAdapter<T> extends BaseRecyclerAdapter {

    protected List<T> data;

    public ItemAdapter(Context context) {
        super(context);
    }

    public void setData(List<T> data) {
        // The list is kept by reference and a full refresh is requested; a null list shows no
        // items.
        this.data = data;
        notifyDataSetChanged();
    }

    public abstract ItemViewHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
