/*
 * Binds a list of users to compact ItemTaskArtistSmall rows, one row per user, and sets no click
 * listeners.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.item.ItemTaskArtistSmall;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 任务详情里的竞选者预览
 */
public class BidUserAdapter extends BaseRecyclerAdapter {

    private List<UserInfo> users;

    public BidUserAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list by reference and redraws everything. Passing null empties the list.
     */
    public void setList(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemTaskArtistSmall) convertView).setUserInfo(users.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemTaskArtistSmall(context));
    }

    /**
     * A null list counts as zero rows, so no row is bound before setList supplies data.
     */
    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }
}
