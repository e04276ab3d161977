/*
 * A plain ViewHolder that only passes its item View to RecyclerView.ViewHolder.
 */
package lib.frame.view.recyclerView;

import android.view.View;

/**
 * 列表项的 ViewHolder，列表项本身就是一个 View
 */
public class BaseViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
