/*
 * Presents task search results, binding each TaskInfo to an ItemSearchResultTask row in list
 * order. setTasks swaps the list and refreshes the adapter; a null list gives zero rows.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.view.item.ItemSearchResultTask;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class SearchTaskAdapter extends BaseRecyclerAdapter {

    private List<TaskInfo> taskList;

    public SearchTaskAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the list as passed and rebinds all rows instead of animating individual changes.
     */
    public void setTasks(List<TaskInfo> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        // The cast relies on createItemHolder only producing ItemSearchResultTask views.
        ItemSearchResultTask t = (ItemSearchResultTask) convertView;
        t.setTaskInfo(taskList.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemSearchResultTask(context));
    }

    @Override
    public int getItemCount() {
        return taskList != null ? taskList.size() : 0;
    }
}
