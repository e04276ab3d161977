/*
 * Adapter base that turns RecyclerView's holder callbacks into two abstract hooks: subclasses
 * build the holder and bind data to the bare item View, and they still supply getItemCount from
 * RecyclerView.Adapter.
 */
package lib.frame.view.recyclerView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 适配器：createItemHolder 创建列表项，bindView 把第 position 项的数据绑定到列表项上
 */
public abstract class BaseRecyclerAdapter extends android.support.v7.widget.RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract void bindView(View v, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only the item View is passed, so bindView must find its child views itself.
        bindView(holder.itemView, position);
    }
}
