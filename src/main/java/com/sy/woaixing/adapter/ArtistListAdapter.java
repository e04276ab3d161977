/*
 * Shows candidate artists in ItemTaskArtist rows and gives every row the same TaskInfo together
 * with its own UserInfo.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.TaskInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.item.ItemTaskArtist;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 竞选艺人列表：每项带上所竞选的任务，发布人可在此定标
 */
public class ArtistListAdapter extends BaseRecyclerAdapter {

    private List<UserInfo> users;
    /**
     * Shared by all rows. It is null until setTaskInfo is called and is passed to each row as it
     * is.
     */
    private TaskInfo taskInfo;

    public ArtistListAdapter(Context context) {
        super(context);
    }

    /**
     * Both setters refresh the whole list, so the task and the users can be set in either order.
     */
    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        notifyDataSetChanged();
    }

    public void setList(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemTaskArtist item = (ItemTaskArtist) convertView;
        // Both values are set on every bind because the row view may be reused from another
        // position.
        item.setTaskInfo(taskInfo);
        item.setUserInfo(users.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemTaskArtist(context));
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }
}
