/*
 * Binds each ShowInfo to an ItemUserMainShow row. Any click handling lives in the row, because
 * this adapter sets no listeners.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.ShowInfo;
import com.sy.woaixing.view.item.ItemUserMainShow;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 用户主页的演艺：每项一场演出，点击打开其网页
 */
public class ShowAdapter extends BaseRecyclerAdapter {

    private List<ShowInfo> shows;

    public ShowAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the list and redraws every row. Null shows no rows.
     */
    public void setShows(List<ShowInfo> shows) {
        this.shows = shows;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemUserMainShow) convertView).setShowInfo(shows.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item = new ItemUserMainShow(context);
        // Full width and a height taken from content, because the row is built without a parent.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // The null-safe count lets the list be attached before data loads.
        return shows != null ? shows.size() : 0;
    }
}
