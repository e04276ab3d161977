/*
 * Shows RecordInfo entries as ItemUserMainPageRecord rows and forwards taps and long presses, by
 * position, to one OnItemActionListener set by the caller. Each row carries its position as a tag,
 * so the adapter itself can serve as the shared click and long-click listener for all rows.
 */
package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.RecordInfo;
import com.sy.woaixing.view.item.ItemUserMainPageRecord;

import java.util.List;

import lib.frame.view.recyclerView.BaseRecyclerAdapter;
import lib.frame.view.recyclerView.BaseViewHolder;

public class RecordAdapter extends BaseRecyclerAdapter implements View.OnClickListener, View.OnLongClickListener {

    private List<RecordInfo> recordList;
    /**
     * This may stay null; both handlers check it first and then simply do nothing.
     */
    private OnItemActionListener listener;
    private App app;

    public RecordAdapter(Context context) {
        super(context);
        app = (App) context.getApplicationContext();
    }

    public void setRecords(List<RecordInfo> recordList) {
        this.recordList = recordList;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View convertView, int position) {
        ItemUserMainPageRecord r = (ItemUserMainPageRecord) convertView;
        r.setRecordInfo(recordList.get(position));
        // The tag is refreshed on every bind, so a recycled view reports its current position
        // rather than the one it first held.
        r.setTag(position);
        r.setOnClickListener(this);
        r.setOnLongClickListener(this);
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new ItemUserMainPageRecord(context));
    }

    @Override
    public int getItemCount() {
        return recordList != null ? recordList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) listener.onItemClick(position);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) listener.onItemLongClick(position);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for row actions; both methods receive the adapter position read from the tapped
     * row's tag.
     */
    public interface OnItemActionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
