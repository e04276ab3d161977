/*
 * Binds notices to ItemNotice rows and passes each row its adapter position as well as its
 * NoticeInfo.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.NoticeInfo;
import com.sy.woaixing.view.item.ItemNotice;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

/**
 * Lists the chat notices, one row per conversation, holding the caller's list by reference; null
 * shows as empty.
 */
public class NoticeAdapter extends BaseRecyclerAdapter {

    private List<NoticeInfo> noticeList;

    public NoticeAdapter(Context context) {
        super(context);
    }

    /**
     * Refreshes all rows. The list is not copied, so the caller's later edits appear on the next
     * refresh.
     */
    public void setNotices(List<NoticeInfo> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemNotice itemNotice = (ItemNotice) convertView;
        // The position is sent again on every bind because a reused row may have shown another
        // index. It is set before the notice info.
        itemNotice.setPosition(position);
        itemNotice.setNoticeInfo(noticeList.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemNotice(context));
    }

    @Override
    public int getItemCount() {
        // Zero rows until setNotices gives a non-null list.
        return noticeList != null ? noticeList.size() : 0;
    }
}
