/*
 * Binds each TaskInfo to an ItemTask row, with one view type and no listeners set here.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.view.item.ItemTask;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 任务列表
 */
public class TaskAdapter extends BaseRecyclerAdapter {

    private List<TaskInfo> items;

    public TaskAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the list itself and refreshes all rows. Null empties it.
     */
    public void setItems(List<TaskInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemTask) convertView).setTaskInfo(items.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // No layout params are set, so sizing comes from the row and the layout manager.
        return new BaseViewHolder(new ItemTask(context));
    }

    @Override
    public int getItemCount() {
        // Null counts as zero, so bindView is only called once items is set.
        return items != null ? items.size() : 0;
    }
}
