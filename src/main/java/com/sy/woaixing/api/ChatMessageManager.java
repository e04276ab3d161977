/*
 * Sends and receives chat messages over the push connection and keeps a local copy of chat
 * traffic. Outgoing chat messages are stamped with sender, recipient and time, flattened by
 * MessageConverter.fillBizData, pushed through PushManager only when asked, then inserted or
 * updated in MessageDao. Room messages are pushed as JSON without being stored. Incoming messages
 * arrive through the RongMessageListener callback, are parsed from JSON, dispatched by msgType,
 * stored and announced on EventBus. The instance registers itself as a listener when first built,
 * so receiving starts only after the first getInstance call.
 */
package com.sy.woaixing.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.woaixing.base.App;
import com.sy.woaixing.bean.MsgBaseInfo;
import com.sy.woaixing.bean.MsgSingleChat;
import com.sy.woaixing.bean.MsgSingleChatImg;
import com.sy.woaixing.bean.MsgSingleChatVoice;
import com.sy.woaixing.bean.MsgSysOrderInfo;
import com.sy.woaixing.bean.UserInfo;
import com.sy.woaixing.db.dao.MessageDao;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import lib.frame.json.JsonUtil;
import lib.frame.bean.EventBase;
import lib.frame.util.DateFormatter;
import lib.frame.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

import wk.push.PushManager;

/**
 * 消息处理
 */
public class ChatMessageManager implements PushManager.RongMessageListener{

    /**
     * Shared instance, built by the first getInstance call and never reset here.
     */
    private static ChatMessageManager instance;

	private static final String tag = ChatMessageManager.class.getSimpleName();

	private Context context;
	private App app;

	protected void log(Object object) {
		if (App.DEBUG) {
			Log.i(tag, tag + "   " + object);
			Log.i(App.TAG, tag + "    " + object);
		}
	}

	/**
	 * Registering with PushManager here means that constructing the instance is what subscribes it
	 * to incoming messages and connection changes.
	 */
	private ChatMessageManager(Context context){

		this.context = context;
		this.app = (App) this.context.getApplicationContext();
		PushManager.getInstance(app).addListener(this);
	}
	
	/**
	 * Lazily creates the instance; on later calls the context argument is ignored because the
	 * first one is kept.
	 */
	public static ChatMessageManager getInstance(Context context){

		if (instance == null) {
			instance = new ChatMessageManager(context);
		}
		return instance;
	}

    /**
     * The text serves as both the typed payload and the preview text, and needSend is true, so the
     * message is pushed to the recipient as well as stored.
     */
    public MsgBaseInfo sendTextMessage(UserInfo toUser, String content){

        MsgBaseInfo msgBaseInfo = new MsgBaseInfo();
        msgBaseInfo.setMsgType("msg_single_chat");
        msgBaseInfo.setType("msg_send");
        MsgSingleChat msgSingleChat = new MsgSingleChat();
        msgSingleChat.setContent(content);
        msgBaseInfo.setBizData(msgSingleChat);
        msgBaseInfo.setMsgContent(content);

        return sendMessage(toUser, msgBaseInfo, true);
    }

    /**
     * needSend is false, so sendMessage stores the clip without pushing it; time becomes the
     * duration that the converter copies into int0.
     */
    public MsgBaseInfo sendVoiceMessage(UserInfo toUser, String localPath, int time){

        MsgBaseInfo msgBaseInfo = new MsgBaseInfo();
        msgBaseInfo.setMsgType("msg_single_chat_voice");
        msgBaseInfo.setType("msg_send");
        MsgSingleChatVoice msg = new MsgSingleChatVoice();
        msg.setLocalPath(localPath);
        msg.setDuration(time);
        msgBaseInfo.setBizData(msg);
        msgBaseInfo.setMsgContent("【语音】");

        return sendMessage(toUser, msgBaseInfo, false);
    }

    /**
     * Also stored without pushing. Because the type is msg_send, the converter measures the local
     * file and computes the thumbnail size.
     */
    public MsgBaseInfo sendImageMessage(UserInfo toUser, String localPath){

        MsgBaseInfo msgBaseInfo = new MsgBaseInfo();
        msgBaseInfo.setMsgType("msg_single_chat_img");
        msgBaseInfo.setType("msg_send");
        MsgSingleChatImg msg = new MsgSingleChatImg();
        msg.setLocalPath(localPath);
        msgBaseInfo.setBizData(msg);
        msgBaseInfo.setMsgContent("【图片】");

        return sendMessage(toUser, msgBaseInfo, false);
    }

    /**
     * Requires a logged-in user, since that user's id becomes belongUser. The pushed text is the
     * message's JSON taken before fillBizData runs, so it reflects the message as the caller built
     * it, while the flat columns filled afterwards go to the local row.
     */
    public MsgBaseInfo sendMessage(UserInfo toUser, MsgBaseInfo msg, boolean needSend){

        msg.setFromUser(app.getLoginUser());
        msg.setToUser(toUser);
        msg.setPushTime(DateFormatter.now());
        msg.setBelongUser(app.getLoginUser().getUserId() + "");
        // The type is set again so that a prepared message passed in by a caller still ends up as
        // sent; applySingleChatImg relies on this to measure the local file.
        msg.setType("msg_send");
        // The conversation key is the other party. The incoming handlers set it to the sender, so
        // both directions land in one conversation.
        msg.setChatWithUser(toUser.getUserId());
        TextMessage textMessage = TextMessage.obtain("");
        textMessage.setContent(msg.toJsonStr());
        msg = MessageConverter.getInstance(context).fillBizData(msg);
        if (needSend){
            PushManager.getInstance(app).sendRongMessage(textMessage, msg.getToUserId());
        }
        // An index above zero marks a row that is already saved. For example, a message with index
        // 7 is updated in place, while a new message with index 0 is inserted and takes the
        // returned row id, narrowed to int.
        if (msg.getIndex() > 0){
            MessageDao.getInstance(context).update(msg);
        }
        else{
            msg.setIndex((int)MessageDao.getInstance(context).insert(msg));
        }

        return msg;
    }

    /**
     * Pushed through sendJsonMessage with no recipient and no stored row or conversion; the caller
     * chooses both msgType and payload.
     */
    public MsgBaseInfo sendTypedMessage(String msgType, Object bizData){
        MsgBaseInfo msg = new MsgBaseInfo();
        msg.setMsgType(msgType);
        msg.setPushTime(DateFormatter.now());
        msg.setFromUser(app.getLoginUser());
        msg.setBizData(bizData);
        PushManager.getInstance(app).sendJsonMessage(msg.toJsonStr());

        return msg;
    }

    public MsgBaseInfo sendRoomPraise(){
        MsgBaseInfo msg = new MsgBaseInfo();
        msg.setMsgType("msg_room_praise");
        msg.setPushTime(DateFormatter.now());
        msg.setFromUser(app.getLoginUser());
        PushManager.getInstance(app).sendJsonMessage(msg.toJsonStr());

        return msg;
    }

    /**
     * Sends the exit notice first and then leaves the room. Reversing the order would send the
     * notice after leaving.
     */
    public MsgBaseInfo sendRoomExit(){
        MsgBaseInfo msg = new MsgBaseInfo();
        msg.setMsgType("msg_room_exit");
        msg.setPushTime(DateFormatter.now());
        msg.setFromUser(app.getLoginUser());
        PushManager.getInstance(app).sendJsonMessage(msg.toJsonStr());
        PushManager.getInstance(app).leaveRoom();

        return msg;
    }

    public MsgBaseInfo sendRoomIn(){
        MsgBaseInfo msg = new MsgBaseInfo();
        msg.setMsgType("msg_room_in");
        msg.setPushTime(DateFormatter.now());
        msg.setFromUser(app.getLoginUser());
        PushManager.getInstance(app).sendJsonMessage(msg.toJsonStr());

        return msg;
    }

    /**
     * 接收单聊消息 msg_single_chat
     */
    private void onSingleChatReceived(MsgBaseInfo msg){
        // The payload arrives as a string in bizDataStr and is decoded into its typed class before
        // conversion. The sender becomes chatWithUser, and listeners get event code 11001 with the
        // stored message, index included.
        MsgSingleChat bizData = JsonUtil.getInstance().fromJson(msg.getBizDataStr(), MsgSingleChat.class);
        msg.setChatWithUser(msg.getFromUserId());
        msg.setBizData(bizData);
        msg.setBelongUser(app.getLoginUser().getUserId());
        msg = MessageConverter.getInstance(context).fillBizData(msg);
        msg.setIndex((int)MessageDao.getInstance(context).insert(msg));
        EventBus.getDefault().post(new EventBase(11001, msg));
    }

    /**
     * 接收单聊语音消息 msg_single_chat_voice
     */
    private void onVoiceChatReceived(MsgBaseInfo msg){
        // Same steps as text. The converter then copies url, local path and duration into the flat
        // columns and sets the 【语音】 preview.
        MsgSingleChatVoice bizData = JsonUtil.getInstance().fromJson(msg.getBizDataStr(), MsgSingleChatVoice.class);
        msg.setChatWithUser(msg.getFromUserId());
        msg.setBizData(bizData);
        msg.setBelongUser(app.getLoginUser().getUserId());
        msg = MessageConverter.getInstance(context).fillBizData(msg);
        msg.setIndex((int)MessageDao.getInstance(context).insert(msg));
        EventBus.getDefault().post(new EventBase(11001, msg));
    }

    /**
     * 接收单聊图片消息 msg_single_chat_img
     */
    private void onImageChatReceived(MsgBaseInfo msg){
        // onMessageReceived has already set the type to msg_receive, so the converter keeps the
        // sender's width and height instead of reading a local file.
        MsgSingleChatImg bizData = JsonUtil.getInstance().fromJson(msg.getBizDataStr(), MsgSingleChatImg.class);
        msg.setChatWithUser(msg.getFromUserId());
        msg.setBizData(bizData);
        msg.setBelongUser(app.getLoginUser().getUserId());
        msg = MessageConverter.getInstance(context).fillBizData(msg);
        msg.setIndex((int)MessageDao.getInstance(context).insert(msg));
        EventBus.getDefault().post(new EventBase(11001, msg));
    }

    /**
     * 接收系统通知 msg_sys
     */
    private void onSysOrderReceived(MsgBaseInfo msg){
        // Stored like the chat messages but posted with event code 1123. fillBizData has no
        // msg_sys case, so no columns are flattened.
        MsgSysOrderInfo bizData = JsonUtil.getInstance().fromJson(msg.getBizDataStr(), MsgSysOrderInfo.class);
        msg.setChatWithUser(msg.getFromUserId());
        msg.setBizData(bizData);
        msg.setBelongUser(app.getLoginUser().getUserId());
        msg = MessageConverter.getInstance(context).fillBizData(msg);
        msg.setIndex((int) MessageDao.getInstance(context).insert(msg));
        EventBus.getDefault().post(new EventBase(1123, msg));
    }

    /**
     * Only text content that starts with { is parsed as MsgBaseInfo JSON. Any other content, and
     * any msgType not listed below, is ignored. The cast assumes that every delivered message is a
     * TextMessage.
     */
    @Override
    public void onMessageReceived(Message message, int left) {

        TextMessage tm = (TextMessage)message.getContent();
        if (!TextUtils.isEmpty(tm.getContent()) && tm.getContent().startsWith("{")){
            log(tm.getContent());
            MsgBaseInfo msg = JsonUtil.getInstance().fromJson(tm.getContent(), MsgBaseInfo.class);
            //消息分发处理
            if (msg != null){
                msg.setType("msg_receive");
                switch (msg.getMsgType()){

                    case "msg_single_chat":
                        onSingleChatReceived(msg);
                        break;
                    case "msg_single_chat_voice":
                        onVoiceChatReceived(msg);
                        break;
                    case "msg_single_chat_img":
                        onImageChatReceived(msg);
                        break;
                    case "msg_sys":
                        onSysOrderReceived(msg);
                        break;
                }
            }
        }
    }

    /**
     * Only being kicked off by another login triggers any action: the user is logged out and then
     * told why. The other states are left empty.
     */
    @Override
    public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){

        }
        else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){

        }
        else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE){

        }
        else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT){
            app.logout();
            ViewUtil.showToast(context, "您的账号在别处登录了");
        }
    }
}
