/*
 * Adds nothing to BaseViewHolder; it only forwards the item View.
 */
package lib.frame.view.recyclerView;

import android.view.View;

/**
 * ItemAdapter 的 ViewHolder
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
