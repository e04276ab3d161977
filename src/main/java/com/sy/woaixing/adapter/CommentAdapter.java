/*
 * Shows order comments in ItemUserMainComment rows, one CommentInfo per row, and refreshes them
 * all whenever setComments replaces the list.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.CommentInfo;
import com.sy.woaixing.view.item.ItemUserMainComment;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * 用户主页的评价：每项一条订单评价
 */
public class CommentAdapter extends BaseRecyclerAdapter {

    private List<CommentInfo> comments;

    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the given list itself, so later edits to it appear only after another refresh.
     */
    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ((ItemUserMainComment) convertView).setCommentInfo(comments.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View item = new ItemUserMainComment(context);
        // The row is built without a parent, so it gets explicit params: full width, and a height
        // taken from its content.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // Null before the first setComments, which gives an empty list.
        return comments != null ? comments.size() : 0;
    }
}
