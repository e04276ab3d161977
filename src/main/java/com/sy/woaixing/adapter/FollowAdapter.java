/*
 * Binds followed users to ItemUserFollow rows, one UserInfo per row. This adapter registers no
 * listeners itself.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.view.item.ItemUserFollow;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 我的关注：每项一个关注的用户，取消关注由列表项发出事件
 */
public class FollowAdapter extends BaseRecyclerAdapter {

    private List<UserInfo> userInfos;

    public FollowAdapter(Context context) {
        super(context);
    }

    /**
     * Takes the list by reference and redraws every row. Null leaves the list empty.
     */
    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemUserFollow) convertView).setUserInfo(userInfos.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item = new ItemUserFollow(context);
        // Explicit params are needed because the row is created without a parent: it matches the
        // parent's width and wraps its content's height.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Zero while userInfos is null, so no row is bound before data arrives.
        return userInfos != null ? userInfos.size() : 0;
    }
}
