package com.sy.woaixing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.view.item.ItemChat;

import java.util.List;

import lib.frame.adapter.ListAdapterBase;

/**
 * Chat rows of a ListView. The list holds the newest message first (new ones go in at 0, older
 * pages are appended), so it is shown from its end: the newest row is at the bottom.
 */
public class ChatAdapter extends ListAdapterBase {

    private List<MsgBaseInfo> msgList;

    public ChatAdapter(Context context, List<MsgBaseInfo> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    public void setMsgs(List<MsgBaseInfo> msgList) {
        this.msgList = msgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgList != null ? msgList.size() : 0;
    }

    @Override
    public MsgBaseInfo getItem(int position) {
        // Display position counts from the oldest end. With 5 messages, position 0 reads index 4
        // and position 4 reads index 0.
        return msgList.get(getCount() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the display position, not the message, so an id shifts to another message when
        // one is added at index 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ItemChat.
        ItemChat item = convertView instanceof ItemChat ? (ItemChat) convertView : new ItemChat(context);
        item.setMsgInfo(getItem(position));
        return item;
    }
}
