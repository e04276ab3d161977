/*
 * Shows the options of one filter and keeps a single selection by writing the selected flag
 * directly into the ColumnInfo objects. Because of this, the caller's list reflects the choice.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ColumnInfo;
import com.sy.woaixing.view.item.ItemFilterChild;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 一个筛选条件的选项，单选：点选一项即选中它、取消其余
 */
public class FilterChildAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    private List<ColumnInfo> columns;

    public FilterChildAdapter(Context context) {
        super(context);
    }

    public void setColumns(List<ColumnInfo> columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemFilterChild) convertView).setColumnInfo(columns.get(position));
        // The tag carries the row's position for onClick and is refreshed on each bind because
        // rows are reused.
        convertView.setTag(position);
        convertView.setOnClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemFilterChild(context));
    }

    @Override
    public int getItemCount() {
        return columns != null ? columns.size() : 0;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Every option is rewritten, so exactly one ends up selected: clicking row 2 of 4 gives
        // false, false, true, false. Clicking the row that is already selected keeps it selected,
        // and the refresh that follows redraws all rows.
        for (int i = 0; i < columns.size(); i++) {
            columns.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }
}
