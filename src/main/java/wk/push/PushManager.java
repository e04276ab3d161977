/*
 * Single shared wrapper around the RongIMClient singleton: it connects with a stored token, sends
 * private text messages and text messages to the current chat room, and fans incoming messages and
 * connection changes out to registered listeners. The constructor installs the client listeners
 * once, when getInstance first runs, and each event is forwarded on the main thread. roomId is the
 * only room state; sendJsonMessage sends nothing until joinRoom sets it, and nothing after
 * leaveRoom or clear.
 */
package wk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 即时消息的封装：用登录用户的推送令牌连接 IM 客户端，收发单聊消息和直播间消息
 */
public class PushManager {

    /**
     * 收到消息和连接状态变化的监听者，在主线程回调
     */
    public interface RongMessageListener {
        void onMessageReceived(Message message, int left);

        void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);
    }

    private static PushManager instance;

    private String pushToken;

    /**
     * Checked for duplicates on add; read on the main thread during dispatch.
     */
    private final List<RongMessageListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 当前所在的直播间
     */
    private String roomId;

    private PushManager(Context context) {
        getClient().setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, final int left) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates a copy so a listener that registers another during dispatch
                        // does not break the loop with a ConcurrentModificationException.
                        for (RongMessageListener listener : new ArrayList<>(listeners)) {
                            listener.onMessageReceived(message, left);
                        }
                    }
                });
                return true;
            }
        });
        getClient().setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus status) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (RongMessageListener listener : new ArrayList<>(listeners)) {
                            listener.onConnectionStatusChanged(status);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized so two threads calling first at once still create only one instance and one
     * pair of client listeners.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public RongIMClient getClient() {
        return RongIMClient.getInstance();
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * 保存令牌并以它连接
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
        // Stored before connecting, so getPushToken returns it from here on.
        getClient().connect(pushToken);
    }

    /**
     * 注销时清除令牌
     */
    public void clear() {
        pushToken = null;
        // Also leaves the current room, so no JSON message goes out after clear.
        roomId = null;
    }

    public void addListener(RongMessageListener listener) {
        // Uses equals, so a listener added twice is still dispatched to once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 单聊：把文本消息发给 targetUserId
     */
    public void sendRongMessage(TextMessage message, String targetUserId) {
        getClient().sendMessage(Conversation.ConversationType.PRIVATE, targetUserId, message);
    }

    public void joinRoom(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 把 JSON 作为文本消息发到当前直播间，不在直播间时不发
     */
    public void sendJsonMessage(String json) {
        if (roomId != null) {
            getClient().sendMessage(Conversation.ConversationType.CHATROOM, roomId, TextMessage.obtain(json));
        }
    }

    public void leaveRoom() {
        roomId = null;
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread: runs at once instead of waiting for a later looper turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
