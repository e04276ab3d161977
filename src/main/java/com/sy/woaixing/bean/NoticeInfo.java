/*
 * Represents one message-list row, mapping persisted fields to columns through the Column, Id and
 * Table annotations; bizData, fromUser and toUser carry no Column and exist only in memory. The
 * flat sender and receiver columns and the UserInfo objects are kept in step from both sides.
 * setFromUser and setToUser copy ID, name and avatar into the columns, the ID, name and face
 * getters fill an empty column lazily from the object, and getFromUser and getToUser rebuild an
 * object from the columns. Both directions go through MsgBaseInfo.userName and
 * MsgBaseInfo.buildUser, so names are derived the same way.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import java.io.Serializable;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

/**
 * 消息列表的一项（每个聊天对象一条，另有系统通知），保存在 V1DB 的 t_notice_info 表中。
 *
 * 由 NoticeDao.saveFromMessage 按最新一条 MsgBaseInfo 更新。V1Dao 只读本类自己声明的字段，
 * 所以这里不继承 MsgBaseInfo，而是自己声明全部列。
 */
@Table(name = "t_notice_info")
public class NoticeInfo implements Serializable {

    /**
     * 索引
     */
    @Column(name = "_index", type = "", length = 20)
    @Id
    private transient int index;

    /**
     * 归属用户（当前登录用户ID）
     */
    @Column(name = "belongUser", type = "String", length = 20)
    private String belongUser;

    /**
     * 聊天对象的用户ID
     */
    @Column(name = "chatWithUser", type = "String", length = 20)
    private String chatWithUser;

    /**
     * 最新消息的消息类型：msg_single_chat、msg_single_chat_img、msg_single_chat_voice、msg_sys 等
     */
    @Column(name = "msgType", type = "String", length = 50)
    private String msgType;

    /**
     * 最新消息的收发类型：msg_send、msg_receive
     */
    @Column(name = "type", type = "String", length = 20)
    private String type;

    /**
     * 发送者ID
     */
    @Column(name = "fromUserId", type = "String", length = 20)
    private String fromUserId;

    /**
     * 发送者名称
     */
    @Column(name = "fromUserName", type = "String", length = 50)
    private String fromUserName;

    /**
     * 发送者头像
     */
    @Column(name = "fromUserFace", type = "String", length = 200)
    private String fromUserFace;

    /**
     * 接收者ID
     */
    @Column(name = "toUserId", type = "String", length = 20)
    private String toUserId;

    /**
     * 接收者名称
     */
    @Column(name = "toUserName", type = "String", length = 50)
    private String toUserName;

    /**
     * 接收者头像
     */
    @Column(name = "toUserFace", type = "String", length = 200)
    private String toUserFace;

    /**
     * 最新消息的发送时间(毫秒)
     */
    @Column(name = "pushTime", type = "Long", length = 20)
    private long pushTime;

    /**
     * 最新消息的显示内容
     */
    @Column(name = "msgContent", type = "String", length = 1000)
    private String msgContent;

    /**
     * 最新消息业务数据的JSON
     */
    @Column(name = "bizDataStr", type = "String", length = 2000)
    private String bizDataStr;

    /**
     * 未读条数
     */
    @Column(name = "unreadCount", type = "Integer", length = 10)
    private int unreadCount;

    /**
     * 最新消息的业务数据
     */
    private Object bizData;

    /**
     * 发送者
     */
    private UserInfo fromUser;

    /**
     * 接收者
     */
    private UserInfo toUser;

    /**
     * The index field is transient, so Java serialization of a NoticeInfo omits it and a
     * deserialized copy reports 0 here.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBelongUser() {
        return belongUser;
    }

    public void setBelongUser(String belongUser) {
        this.belongUser = belongUser;
    }

    public String getChatWithUser() {
        return chatWithUser;
    }

    public void setChatWithUser(String chatWithUser) {
        this.chatWithUser = chatWithUser;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 为空时取 fromUser 的ID。
     */
    public String getFromUserId() {
        // TextUtils.isEmpty treats both null and "" as empty, so a blank ID is also replaced. The
        // fallback is stored in the field, so later reads skip the lookup and code reading the
        // field directly sees the value.
        if (TextUtils.isEmpty(fromUserId) && fromUser != null) {
            fromUserId = fromUser.getUserId();
        }
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * 为空时取 fromUser 的名称。
     */
    public String getFromUserName() {
        // Uses MsgBaseInfo.userName, the same derivation as setFromUser, so a lazily filled name
        // matches one the setter would copy.
        if (TextUtils.isEmpty(fromUserName) && fromUser != null) {
            fromUserName = MsgBaseInfo.userName(fromUser);
        }
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    /**
     * 为空时取 fromUser 的头像。
     */
    public String getFromUserFace() {
        // Example: fromUserFace empty with fromUser set returns fromUser.getAvatar() and caches
        // it; with fromUser also null, the empty or null value is returned unchanged.
        if (TextUtils.isEmpty(fromUserFace) && fromUser != null) {
            fromUserFace = fromUser.getAvatar();
        }
        return fromUserFace;
    }

    public void setFromUserFace(String fromUserFace) {
        this.fromUserFace = fromUserFace;
    }

    /**
     * 为空时取 toUser 的ID。
     */
    public String getToUserId() {
        if (TextUtils.isEmpty(toUserId) && toUser != null) {
            toUserId = toUser.getUserId();
        }
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * 为空时取 toUser 的名称。
     */
    public String getToUserName() {
        // Mirrors the sender side; a non-empty stored column always wins over the value on toUser.
        if (TextUtils.isEmpty(toUserName) && toUser != null) {
            toUserName = MsgBaseInfo.userName(toUser);
        }
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    /**
     * 为空时取 toUser 的头像。
     */
    public String getToUserFace() {
        if (TextUtils.isEmpty(toUserFace) && toUser != null) {
            toUserFace = toUser.getAvatar();
        }
        return toUserFace;
    }

    public void setToUserFace(String toUserFace) {
        this.toUserFace = toUserFace;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Only this string form has a column; nothing in this class converts between it and bizData.
     */
    public String getBizDataStr() {
        return bizDataStr;
    }

    public void setBizDataStr(String bizDataStr) {
        this.bizDataStr = bizDataStr;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Not annotated as a column, so a row loaded from the table has null here until a caller sets
     * it.
     */
    public Object getBizData() {
        return bizData;
    }

    public void setBizData(Object bizData) {
        this.bizData = bizData;
    }

    /**
     * 从数据库读出时只有 fromUserId 等列，此时按这些列生成一个 UserInfo。
     */
    public UserInfo getFromUser() {
        // Builds only when no UserInfo is cached and the raw fromUserId is non-empty, then caches
        // the result. With an empty ID it keeps returning null.
        if (fromUser == null && !TextUtils.isEmpty(fromUserId)) {
            fromUser = MsgBaseInfo.buildUser(fromUserId, fromUserName, fromUserFace);
        }
        return fromUser;
    }

    /**
     * 同时更新 fromUserId、fromUserName、fromUserFace。
     */
    public void setFromUser(UserInfo fromUser) {
        // Passing null clears the object but leaves the three columns as they were, so a later
        // getFromUser rebuilds a UserInfo from the old ID.
        this.fromUser = fromUser;
        if (fromUser != null) {
            fromUserId = fromUser.getUserId();
            fromUserName = MsgBaseInfo.userName(fromUser);
            fromUserFace = fromUser.getAvatar();
        }
    }

    /**
     * 从数据库读出时只有 toUserId 等列，此时按这些列生成一个 UserInfo。
     */
    public UserInfo getToUser() {
        // Same rebuild as getFromUser, driven by toUserId. Example: after loading a row with
        // toUserId set and toUser null, the first call builds a UserInfo and later calls return
        // that same instance.
        if (toUser == null && !TextUtils.isEmpty(toUserId)) {
            toUser = MsgBaseInfo.buildUser(toUserId, toUserName, toUserFace);
        }
        return toUser;
    }

    /**
     * 同时更新 toUserId、toUserName、toUserFace。
     */
    public void setToUser(UserInfo toUser) {
        // Null leaves toUserId, toUserName and toUserFace unchanged, so a later getToUser rebuilds
        // from them.
        this.toUser = toUser;
        if (toUser != null) {
            toUserId = toUser.getUserId();
            toUserName = MsgBaseInfo.userName(toUser);
            toUserFace = toUser.getAvatar();
        }
    }
}
