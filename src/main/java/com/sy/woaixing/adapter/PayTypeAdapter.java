/*
 * Shows payment options as ItemVipSelecte rows with a single selection, which starts at the first
 * row. A click on any row stores that row's position. bindView compares each row against the
 * stored position, so exactly one row is marked selected, and callers read the choice back through
 * getSelectedPosition.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.PayTypeInfo;
import com.sy.woaixing.view.item.ItemVipSelecte;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class PayTypeAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private List<PayTypeInfo> payTypes;
    /**
     * Index into payTypes that stays 0 until a row is clicked; setPayTypes does not reset it when
     * a new list arrives.
     */
    private int selectedPosition = 0;

    public PayTypeAdapter(Context context) {
        super(context);
    }

    public void setPayTypes(List<PayTypeInfo> payTypes) {
        this.payTypes = payTypes;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemVipSelecte vip = (ItemVipSelecte) convertView;
        vip.setPayTypeInfo(payTypes.get(position));
        vip.setSelected(position == selectedPosition);
        // The tag carries the position so the one shared onClick can tell which row was pressed.
        vip.setTag(position);
        vip.setOnClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemVipSelecte(context));
    }

    @Override
    public int getItemCount() {
        return payTypes != null ? payTypes.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The cast works because bindView stores an Integer tag on every row before attaching this
        // listener.
        selectedPosition = (int) v.getTag();
        // bump the first item's version so the items redraw their selection state
        payTypes.get(0).setVersion(payTypes.get(0).getVersion() + 1);
        notifyDataSetChanged();
    }
}
