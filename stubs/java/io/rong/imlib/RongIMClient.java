/*
 * Stand-in for the RongCloud IM client (its server can't be had): a connection to one user's
 * inbox, see wk.push.PushManager. Messages go out through a Transport; until one is set (the
 * backend stand-in's delivery plugs in there) or while not connected, they wait in an outbox.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /**
     * Carries a message to its target (a user or a chat room) for the client connected with token;
     * answers false when it could not be sent now. Incoming messages come back through
     * {@link #receive(Message, int)}, status changes through {@link #changeStatus}.
     */
    public interface Transport {
        boolean send(String token, Message message);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT
        }
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages are still to come after this one
         */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient instance = new RongIMClient();

    private String token;
    private Transport transport;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private final List<Message> outbox = new ArrayList<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
        flush();
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.receiveListener = listener;
    }

    /**
     * Connects with the user's IM token; an empty token is refused.
     */
    public void connect(String token) {
        this.token = token;
        if (token == null || token.isEmpty()) {
            changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            return;
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        flush();
    }

    public boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Disconnects; what was still waiting to be sent is dropped.
     */
    public void logout() {
        token = null;
        synchronized (outbox) {
            outbox.clear();
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Sends content to targetId, or keeps it in the outbox until it can be sent.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSentTime(System.currentTimeMillis());
        synchronized (outbox) {
            outbox.add(message);
        }
        flush();
        return message;
    }

    /**
     * Messages waiting to be sent, oldest first.
     */
    public List<Message> getPendingMessages() {
        synchronized (outbox) {
            return new ArrayList<>(outbox);
        }
    }

    private void flush() {
        if (transport == null || !isConnected()) {
            return;
        }
        synchronized (outbox) {
            while (!outbox.isEmpty() && transport.send(token, outbox.get(0))) {
                outbox.remove(0);
            }
        }
    }

    /**
     * Called by the transport for a message that arrived for this user.
     */
    public void receive(Message message, int left) {
        if (receiveListener != null) {
            receiveListener.onReceived(message, left);
        }
    }

    /**
     * Called on connecting and by the transport, e.g. when another client signs in with the
     * same user.
     */
    public void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }
}
