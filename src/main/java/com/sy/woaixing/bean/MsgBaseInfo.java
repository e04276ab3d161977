/*
 * Represents one message in three forms: flat columns for storage, the object fields bizData,
 * fromUser and toUser for code, and a JSON string for sending. The getters bridge these forms on
 * demand. The id, name and face getters fill themselves from fromUser or toUser when empty.
 * getFromUser and getToUser rebuild a UserInfo from those columns when none is held. getBizDataStr
 * re-serializes bizData. setFromUser and setToUser update all three columns at once. toJsonStr
 * relies on these getters so the sent JSON carries current business data and only basic user
 * details.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

/**
 * 聊天/系统消息，保存在 V1DB 的 t_msg_base_info 表中，也作为融云文本消息的 JSON 内容收发。
 *
 * 业务数据 bizData 按 msgType 是 MsgSingleChat、MsgSingleChatVoice、MsgSingleChatImg 或
 * MsgSysOrderInfo；它不入库，入库的是它的 JSON（bizDataStr）以及 MessageConverter 拆出的
 * str0、str1、str13、int0～int3 列。发送者、接收者也按 ID、名称、头像分列保存。
 */
@Table(name = "t_msg_base_info")
public class MsgBaseInfo implements Serializable {

    /**
     * 消息类型（msgType）：单聊文字
     */
    public static final String MSG_TYPE_SINGLE_CHAT = "msg_single_chat";

    /**
     * 消息类型（msgType）：单聊图片
     */
    public static final String MSG_TYPE_SINGLE_CHAT_IMG = "msg_single_chat_img";

    /**
     * 消息类型（msgType）：单聊语音
     */
    public static final String MSG_TYPE_SINGLE_CHAT_VOICE = "msg_single_chat_voice";

    /**
     * 消息类型（msgType）：系统通知
     */
    public static final String MSG_TYPE_SYS = "msg_sys";

    /**
     * 消息类型（msgType）：直播间点赞、离开、进入
     */
    public static final String MSG_TYPE_ROOM_PRAISE = "msg_room_praise";
    public static final String MSG_TYPE_ROOM_EXIT = "msg_room_exit";
    public static final String MSG_TYPE_ROOM_IN = "msg_room_in";

    /**
     * 收发类型（type）：发送
     */
    public static final String TYPE_SEND = "msg_send";

    /**
     * 收发类型（type）：接收
     */
    public static final String TYPE_RECEIVE = "msg_receive";

    /**
     * One shared instance serves every conversion in this class; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * 消息索引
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
     * 消息类型：msg_single_chat、msg_single_chat_img、msg_single_chat_voice、msg_sys 等
     */
    @Column(name = "msgType", type = "String", length = 50)
    private String msgType;

    /**
     * 收发类型：msg_send、msg_receive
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
     * 发送时间(毫秒)
     */
    @Column(name = "pushTime", type = "Long", length = 20)
    private long pushTime;

    /**
     * 列表中显示的消息内容
     */
    @Column(name = "msgContent", type = "String", length = 1000)
    private String msgContent;

    /**
     * 业务数据的JSON
     */
    @Column(name = "bizDataStr", type = "String", length = 2000)
    private String bizDataStr;

    /**
     * 语音/图片地址
     */
    @Column(name = "str0", type = "String", length = 200)
    private String str0;

    /**
     * 语音/图片本地路径
     */
    @Column(name = "str1", type = "String", length = 200)
    private String str1;

    /**
     * 文字内容
     */
    @Column(name = "str13", type = "String", length = 1000)
    private String str13;

    /**
     * 语音时长 / 图片宽
     */
    @Column(name = "int0", type = "Integer", length = 10)
    private int int0;

    /**
     * 图片高
     */
    @Column(name = "int1", type = "Integer", length = 10)
    private int int1;

    /**
     * 缩略图宽
     */
    @Column(name = "int2", type = "Integer", length = 10)
    private int int2;

    /**
     * 缩略图高
     */
    @Column(name = "int3", type = "Integer", length = 10)
    private int int3;

    /**
     * 上传状态：-1 待上传（或上传失败） 2 上传中 1 已上传
     */
    @Column(name = "isOk", type = "Integer", length = 5)
    private int isOk = -1;

    /**
     * 业务数据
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
     * 1：聊天列表需要重新绑定此消息（本地状态）
     */
    private transient int isNeedRefresh;

    /**
     * 转为JSON，作为融云文本消息的内容发送；bizDataStr 先按 bizData 更新。
     * fromUser、toUser 只带ID、名称、头像，登录用户的令牌等信息不会发出去。
     */
    public String toJsonStr() {
        // Gson reads fields directly, not getters, so bizDataStr is refreshed here first. Without
        // this, the JSON would carry whatever bizDataStr held before.
        getBizDataStr();
        // By default Gson skips transient fields, so index and isNeedRefresh never reach the
        // payload. It also omits null fields.
        JsonObject json = GSON.toJsonTree(this).getAsJsonObject();
        // add replaces the full fromUser object Gson wrote with a three-field copy. When fromUser
        // is null, Gson already left the key out, so nothing is added.
        if (fromUser != null) {
            json.add("fromUser", GSON.toJsonTree(buildUser(getFromUserId(), getFromUserName(), getFromUserFace())));
        }
        // Same replacement for the receiver, built from the receiver getters and their fallbacks.
        if (toUser != null) {
            json.add("toUser", GSON.toJsonTree(buildUser(getToUserId(), getToUserName(), getToUserFace())));
        }
        return json.toString();
    }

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
        // The fallback writes into the field, so the first non-empty value sticks. For example,
        // with fromUserId null and fromUser's id "42", this returns "42". Later calls still return
        // "42" even if fromUser's id changes, until setFromUser or setFromUserId is called.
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
        // The name goes through userName, so displayName wins over nickname. If both are empty,
        // the field keeps that value and the next call tries again.
        if (TextUtils.isEmpty(fromUserName) && fromUser != null) {
            fromUserName = userName(fromUser);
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
        // Caches the avatar the same way as getFromUserId, so later changes to fromUser's avatar
        // are not seen.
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
        // Same caching fallback as getFromUserId, applied to the receiver.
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
        // Uses userName like getFromUserName, so the receiver's displayName is preferred over the
        // nickname.
        if (TextUtils.isEmpty(toUserName) && toUser != null) {
            toUserName = userName(toUser);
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
        // Caches the receiver's avatar in the field on first use.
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
     * bizData 不为空时按它重新生成（字符串原样使用）并保存到字段，否则返回已保存的JSON。
     */
    public String getBizDataStr() {
        // A String is used as is because Gson would quote it: the text hi would become "hi",
        // quotes included. Whenever bizData is set, each call overwrites the stored JSON.
        if (bizData != null) {
            bizDataStr = bizData instanceof String ? (String) bizData : GSON.toJson(bizData);
        }
        return bizDataStr;
    }

    /**
     * A value set here is returned only while bizData is null; otherwise the next getBizDataStr
     * replaces it.
     */
    public void setBizDataStr(String bizDataStr) {
        this.bizDataStr = bizDataStr;
    }

    public String getStr0() {
        return str0;
    }

    public void setStr0(String str0) {
        this.str0 = str0;
    }

    public String getStr1() {
        return str1;
    }

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public String getStr13() {
        return str13;
    }

    public void setStr13(String str13) {
        this.str13 = str13;
    }

    public int getInt0() {
        return int0;
    }

    public void setInt0(int int0) {
        this.int0 = int0;
    }

    public int getInt1() {
        return int1;
    }

    public void setInt1(int int1) {
        this.int1 = int1;
    }

    public int getInt2() {
        return int2;
    }

    public void setInt2(int int2) {
        this.int2 = int2;
    }

    public int getInt3() {
        return int3;
    }

    public void setInt3(int int3) {
        this.int3 = int3;
    }

    /**
     * Starts at -1, so a new message counts as not uploaded until it is set to 2 or 1.
     */
    public int getIsOk() {
        return isOk;
    }

    public void setIsOk(int isOk) {
        this.isOk = isOk;
    }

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
        // A UserInfo is rebuilt only when fromUserId is non-empty, and its name and face may be
        // null. The result is cached, so later changes to the columns do not reach it unless
        // setFromUser is called.
        if (fromUser == null && !TextUtils.isEmpty(fromUserId)) {
            fromUser = buildUser(fromUserId, fromUserName, fromUserFace);
        }
        return fromUser;
    }

    /**
     * 同时更新 fromUserId、fromUserName、fromUserFace。
     */
    public void setFromUser(UserInfo fromUser) {
        // A null argument clears the object but keeps the three columns. The next getFromUser then
        // rebuilds a UserInfo from the old columns if fromUserId is non-empty.
        this.fromUser = fromUser;
        if (fromUser != null) {
            fromUserId = fromUser.getUserId();
            fromUserName = userName(fromUser);
            fromUserFace = fromUser.getAvatar();
        }
    }

    /**
     * 从数据库读出时只有 toUserId 等列，此时按这些列生成一个 UserInfo。
     */
    public UserInfo getToUser() {
        // Rebuilt only from a non-empty toUserId, and cached like getFromUser.
        if (toUser == null && !TextUtils.isEmpty(toUserId)) {
            toUser = buildUser(toUserId, toUserName, toUserFace);
        }
        return toUser;
    }

    /**
     * 同时更新 toUserId、toUserName、toUserFace。
     */
    public void setToUser(UserInfo toUser) {
        // As with setFromUser, passing null keeps the old receiver columns, so getToUser can
        // rebuild from them.
        this.toUser = toUser;
        if (toUser != null) {
            toUserId = toUser.getUserId();
            toUserName = userName(toUser);
            toUserFace = toUser.getAvatar();
        }
    }

    public int getIsNeedRefresh() {
        return isNeedRefresh;
    }

    public void setIsNeedRefresh(int isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    /**
     * 用户显示名：displayName，为空时用 nickname。
     */
    static String userName(UserInfo user) {
        // displayName wins whenever it is non-empty. For example, displayName "" with nickname
        // "Bo" gives "Bo". With both empty, the nickname's value is returned as is.
        return !TextUtils.isEmpty(user.getDisplayName()) ? user.getDisplayName() : user.getNickname();
    }

    /**
     * The name goes into displayName, so userName on the result returns it whenever it is
     * non-empty. Every other UserInfo field is left unset.
     */
    static UserInfo buildUser(String userId, String name, String face) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setDisplayName(name);
        user.setAvatar(face);
        return user;
    }
}
