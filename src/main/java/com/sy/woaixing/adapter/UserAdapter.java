/*
 * Binds each UserInfo to an ItemUser row. The same row class also serves ViewerAdapter through
 * setViewerInfo.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.item.ItemUser;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 用户列表
 */
public class UserAdapter extends BaseRecyclerAdapter {

    private List<UserInfo> users;

    public UserAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list and refreshes all rows. Null shows an empty list.
     */
    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemUser) convertView).setUserInfo(users.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemUser item = new ItemUser(context);
        // Explicit params are needed because the row is created without a parent: full width and
        // content height.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Zero while users is null.
        return users != null ? users.size() : 0;
    }
}
