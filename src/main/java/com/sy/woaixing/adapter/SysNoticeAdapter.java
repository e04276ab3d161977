/*
 * Lists system notices, binding each SysNoticeInfo to an ItemSysNotice row in the order given.
 * setNotices swaps in the list and redraws all rows, and a null list produces an empty view.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.SysNoticeInfo;
import com.sy.woaixing.view.item.ItemSysNotice;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class SysNoticeAdapter extends BaseRecyclerAdapter {

    private List<SysNoticeInfo> noticeList;

    /**
     * Keeps the given list by reference; edits the caller makes to it later need another call
     * here, or another notify, before they appear.
     */
    public void setNotices(List<SysNoticeInfo> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    public SysNoticeAdapter(Context context) {
        // Unlike the other adapters, context is not assigned here, so createItemHolder relies on
        // the base class to set it.
        super(context);
    }

    @Override
    public void bindView(View convertView, int position) {
        // The view is always an ItemSysNotice, because createItemHolder builds no other type.
        ItemSysNotice sysNotice = (ItemSysNotice) convertView;
        sysNotice.setSysNoticeInfo(noticeList.get(position));
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemSysNotice(context));
    }

    @Override
    public int getItemCount() {
        return noticeList != null ? noticeList.size() : 0;
    }
}
