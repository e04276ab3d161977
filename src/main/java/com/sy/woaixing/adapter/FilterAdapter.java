/*
 * Binds each FilterInfo to a new or reused ItemFilter row, and the row renders whatever that
 * FilterInfo holds.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.FilterInfo;
import com.sy.woaixing.view.item.ItemFilter;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 筛选面板：每项一个筛选条件及其选项
 */
public class FilterAdapter extends BaseRecyclerAdapter {

    private List<FilterInfo> filters;

    public FilterAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole list and redraws every row. Null shows an empty panel.
     */
    public void setFilters(List<FilterInfo> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemFilter) convertView).setFilterInfo(filters.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is an ItemFilter and the cast in bindView
        // always succeeds.
        return new BaseViewHolder(new ItemFilter(context));
    }

    @Override
    public int getItemCount() {
        return filters != null ? filters.size() : 0;
    }
}
