/*
 * Singleton DAO for chat messages in the V1 database. Each insert first refreshes the conversation
 * summary through NoticeDao, may show a notification, and then stores the message row.
 * getChatMessages pages through the logged-in user's single-chat history with one partner.
 */
package com.sy.woaixing.db.dao;

import android.content.Context;

import com.sy.woaixing.api.NotificationHelper;
import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.db.V1Dao;
import com.sy.woaixing.db.V1DbHelper;

import java.util.List;

/**
 * 消息实体Dao
 *
 */


public class MessageDao extends V1Dao<MsgBaseInfo> {


    private static MessageDao instance;
    private Context context;

    private App app;


    private MessageDao(Context context) {
        super(new V1DbHelper(context));

        this.context = context;
        this.app = ((App) this.context.getApplicationContext());

    }


    public static MessageDao getInstance(Context context) {

        if (instance == null) {
            instance = new MessageDao(context);
        }

        return instance;
    }

    public List<MsgBaseInfo> getChatMessages(final String chatWithUser, final int startIndex) {

        // Returns at most 10 messages of the three single-chat types for this user pair, newest
        // _index first, after skipping startIndex rows; startIndex 20 yields the 21st to 30th
        // newest.
        return queryList(null, "belongUser=? and chatWithUser=? and (msgType=? or msgType=? or msgType=?)",
                new String[]{app.getLoginUser().getUserId(), chatWithUser, "msg_single_chat",
                        "msg_single_chat_img", "msg_single_chat_voice"}, null,
                null,
                "_index DESC", startIndex + " , 10");
    }


    @Override
    public long insert(MsgBaseInfo msg) {


        // The conversation summary and unread counters are updated before the message row itself
        // is inserted.
        NoticeDao.getInstance(context).saveFromMessage(msg);

        // show notification
        if (("msg_receive".equals(msg.getType()) && (app.currentPage != 4 || !msg.getFromUserId().equals(app.getChattingUser().getUserId()))) || msg.getMsgType().equals("msg_sys")) {

            // A notification appears for each system message, and for each received message unless
            // the chat page (currentPage 4) is open with that sender; system ones are titled
            // "系统消息", others use the sender's name.
            NotificationHelper.getInstance(context).showNotification(1, msg.getMsgType().equals("msg_sys") ? "系统消息" :
                    msg.getFromUserName(), msg, new Object[]{msg}, NotificationHelper.notificationId);
        }

        return super.insert(msg);
    }
}
