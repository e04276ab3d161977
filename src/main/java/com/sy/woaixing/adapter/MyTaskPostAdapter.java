/*
 * Binds each TaskInfo the user posted to an ItemMyTaskPost row, one row per task, with a single
 * view type.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.view.item.ItemMyTaskPost;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 我发布的任务列表
 */
public class MyTaskPostAdapter extends BaseRecyclerAdapter {

    private List<TaskInfo> tasks;

    public MyTaskPostAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the list by reference and refreshes all rows at once.
     */
    public void setTasks(List<TaskInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemMyTaskPost) convertView).setTaskInfo(tasks.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Rows get no explicit layout params here.
        return new BaseViewHolder(new ItemMyTaskPost(context));
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so bindView runs only once tasks is set.
        return tasks != null ? tasks.size() : 0;
    }
}
