/*
 * Binds ViewerInfo records to ItemUser rows through setViewerInfo rather than setUserInfo, so
 * visitor data needs no conversion to UserInfo.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ViewerInfo;
import com.sy.woaixing.view.item.ItemUser;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 谁看过我：每项一个来访的用户，点击进入其主页
 */
public class ViewerAdapter extends BaseRecyclerAdapter {

    private List<ViewerInfo> viewers;

    public ViewerAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the list and redraws every row. Passing null clears the view.
     */
    public void setData(List<ViewerInfo> viewers) {
        this.viewers = viewers;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemUser) convertView).setViewerInfo(viewers.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item = new ItemUser(context);
        // Full width and content height are set here because the row has no parent yet.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData gives a non-null list.
        return viewers != null ? viewers.size() : 0;
    }
}
