/*
 * Singleton DAO over t_notice_info, which keeps one summary row per conversation for the logged-in
 * user: the latest message and an unread count. MessageDao.insert calls saveFromMessage, which
 * finds or creates the row for the other party and copies the message into it. It then adjusts the
 * unread count and the counters in prefs, and posts event 1120. Every query filters on belongUser,
 * the login user's id taken from App.
 */
package com.sy.woaixing.db.dao;

import android.content.Context;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.bean.NoticeInfo;
import com.sy.woaixing.db.V1Dao;
import com.sy.woaixing.db.V1DbHelper;

import java.util.List;

import lib.frame.bean.EventBase;
import lib.frame.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 未读消息实体Dao
 *
 */


public class NoticeDao extends V1Dao<NoticeInfo> {


    private static NoticeDao instance;
    private Context context;

    private App app;


    private NoticeDao(Context context) {
        super(new V1DbHelper(context));

        this.context = context;
        this.app = ((App) this.context.getApplicationContext());

    }


    public static NoticeDao getInstance(Context context) {

        if (instance == null) {
            instance = new NoticeDao(context);
        }

        return instance;
    }


    /**
     * 根据消息类型获取消息
     */
    public List<NoticeInfo> getNoticesByType(final String msgType) {
        // Sorted newest first by pushTime, with no limit.
        return queryList(null, "belongUser=? and msgType=?",
                new String[]{app.getLoginUser().getUserId(), msgType}, null,
                null,
                "pushTime DESC", null);
    }

    /**
     * 获取最新的系统消息
     */
    public NoticeInfo getSystemNotice() {
        List<NoticeInfo> list = this.getNoticesByType("msg_sys");

        // Because of the pushTime DESC order, item 0 is the latest system notice; an empty result
        // gives null.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 获取全部聊天消息
     */
    public List<NoticeInfo> getChatNotices() {
        return queryList(null, "belongUser=? and (msgType=? or msgType=? or msgType=?)",
                new String[]{app.getLoginUser().getUserId(), "msg_single_chat",
                        "msg_single_chat_img", "msg_single_chat_voice"},
                null, null, "pushTime DESC", null);
    }

    /**
     * 获取全部消息
     */
    public List<NoticeInfo> getAllNotices() {
        return queryList(null, "belongUser=?",
                new String[]{app.getLoginUser().getUserId()},
                null, null, "pushTime DESC", null);
    }

    /**
     * 获取对应用户的某条未读消息实体
     */
    public NoticeInfo getChatNotice(final String chatWithUser) {

        // No ordering is applied, so if several rows match, whichever comes first is used;
        // saveFromMessage relies on this lookup to choose the row it updates.
        List<NoticeInfo> list = queryList(null, "belongUser=? and chatWithUser=? and (msgType=? or msgType=? or msgType=?)",
                new String[]{app.getLoginUser().getUserId(), chatWithUser, "msg_single_chat",
                        "msg_single_chat_img", "msg_single_chat_voice"},
                null,
                null, null, null);

        return list != null && list.size() > 0 ? list.get(0) : null;
    }


    /**
     * 根据对应用户标记已读
     */
    public void markRead(final String chatWithUser) {

        // Only unreadCount is zeroed; the prefs counters are not changed here.
        String sql = "update [t_notice_info] set unreadCount = '0' where belongUser=? and chatWithUser=?";
        queryRaw(sql, new String[]{app.getLoginUser().getUserId(), chatWithUser});


    }

    /**
     * 删除指定类型的消息
     */
    public void deleteByType(final String msgType) {
        // Removes only the rows of this user with the given type.
        String sql = "delete from 't_notice_info' where (belongUser=? and msgType=?)";
        queryRaw(sql, new String[]{app.getLoginUser().getUserId(), msgType});
    }


    /**
     * 删除聊天类消息
     */
    public void deleteChatNotices() {


        String sql = "delete from 't_notice_info' where belongUser=?" +
                " and (msgType='msg_single_chat' or msgType='msg_single_chat_img' or msgType='msg_single_chat_voice')";


        queryRaw(sql, new String[]{app.getLoginUser().getUserId()});
    }


    /**
     * 保存消息
     */
    public NoticeInfo saveFromMessage(MsgBaseInfo message) {


        // The other party is the sender for a received message and the recipient otherwise, so
        // incoming and outgoing messages of one chat share a single row.
        NoticeInfo nt = getChatNotice(message.getType().equals("msg_receive") ? message
                .getFromUserId() : message.getToUserId());
        // The fields are overwritten in both cases, so the row always reflects the newest message.
        if (nt == null) nt = new NoticeInfo();
        nt.setBelongUser(app.getLoginUser().getUserId());
        nt.setChatWithUser(message.getType().equals("msg_receive") ? message
                .getFromUserId() : message.getToUserId());
        nt.setBizDataStr(message.getBizDataStr());
        nt.setBizData(message.getBizData());
        nt.setFromUser(message.getFromUser());
        nt.setToUser(message.getToUser());
        nt.setMsgType(message.getMsgType());
        nt.setType(message.getType());
        nt.setPushTime(message.getPushTime());
        nt.setMsgContent(message.getMsgContent());


        // An index above 0 marks a row read from the database; a fresh NoticeInfo has not yet been
        // inserted.
        if (nt.getIndex() > 0) {


            if (message.getType().equals("msg_receive")) {
                // A message received while the chat with its sender is open (currentPage 4) resets
                // the count to 0, and any other received message adds one; sent messages leave it
                // unchanged.
                if (app.getChattingUser() != null && app.currentPage == 4 && app.getChattingUser().getUserId().equals(message.getFromUserId())) {
                    nt.setUnreadCount(0);

                } else {
                    nt.setUnreadCount(nt.getUnreadCount() + 1);
                }
            }


            this.update(nt);
        } else {


            if (message.getType().equals("msg_receive")) {
                // A new row starts at 1 for a message received from anyone but the open chat
                // partner; otherwise it keeps NoticeInfo's default.
                if (app.getChattingUser() == null || app.currentPage != 4 || !app.getChattingUser().getUserId().equals(message.getFromUserId())) {
                    nt.setUnreadCount(1);
                }
            }


            // The id returned by insert is cast to int and stored as the row's index.
            int index = (int) this.insert(nt);
            nt.setIndex(index);
        }

        // This uses the same rule as the notification in MessageDao.insert: SP4 counts every
        // notified message and SP7 only system ones, so a system message adds 1 to both.
        if (("msg_receive".equals(message.getType()) && (app.currentPage != 4 || !message.getFromUserId().equals(app.getChattingUser().getUserId()))) || message.getMsgType().equals("msg_sys")) {
            int unreadNum = PrefsUtil.getInstance(context).getInt("SP4", 0);
            PrefsUtil.getInstance(context).putInt("SP4", unreadNum + 1);
            if (message.getMsgType().equals("msg_sys")) {
                int sysUnreadNum = PrefsUtil.getInstance(context).getInt("SP7", 0);
                PrefsUtil.getInstance(context).putInt("SP7", sysUnreadNum + 1);
            }

        }

        // Posted after every save, even when no counter changed.
        EventBus.getDefault().post(new EventBase(1120));
        return nt;
    }


}
