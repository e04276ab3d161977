/*
 * Stand-in for the RongCloud IM client (its server can't be had): a connection to one user's
 * inbox, see wk.push.PushManager. While connected, a background thread sends what waits in the
 * outbox to the server through a Transport (ServerTransport: the backend stand-in) and fetches what
 * arrived for the user; while not connected, or while the server can't be reached, messages wait.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /** How often a connected client asks the server for new messages, in ms. */
    private static final long POLL_INTERVAL = 100;

    /**
     * Carries messages between the client connected with token and the server.
     */
    public interface Transport {
        /** Sends a message to its target (a user or a chat room); false when it could not be sent now. */
        boolean send(String token, Message message);

        /** The messages that arrived for the user since the last call, oldest first; null when the server can't be reached. */
        List<Message> fetch(String token);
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

    // one client per process; not final, so a new process (a new test) starts without one
    private static RongIMClient instance;

    private final Transport transport = new ServerTransport();
    private volatile String token;
    // a new number each connect or logout: the fetching thread of an older connection stops
    private volatile int connection;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private final List<Message> outbox = new ArrayList<>();

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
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
        final int current = ++connection;
        // Only an empty token is refused here, while RongCloud's server refuses any token it did
        // not issue.
        if (token == null || token.isEmpty()) {
            changeStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            return;
        }
        // This reports CONNECTED at once without asking a server; RongCloud reports it only after
        // its server accepts the token.
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        Thread fetching = new Thread(new Runnable() {
            @Override
            public void run() {
                while (current == connection && instance == RongIMClient.this) {
                    flush();
                    List<Message> arrived = transport.fetch(token);
                    // not for the user who signed in since
                    for (int i = 0; arrived != null && current == connection && i < arrived.size(); i++) {
                        receive(arrived.get(i), arrived.size() - 1 - i);
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "RongIMClient");
        fetching.setDaemon(true);
        fetching.start();
    }

    private boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * Disconnects; what was still waiting to be sent is dropped.
     */
    public void logout() {
        token = null;
        connection++;
        synchronized (outbox) {
            outbox.clear();
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Sends content to targetId: the connection's thread takes it from the outbox, as soon as it
     * can be sent.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSentTime(System.currentTimeMillis());
        synchronized (outbox) {
            outbox.add(message);
        }
        return message;
    }

    private void flush() {
        String token = this.token;
        if (!isConnected() || token == null) {
            return;
        }
        synchronized (outbox) {
            while (!outbox.isEmpty() && transport.send(token, outbox.get(0))) {
                outbox.remove(0);
            }
        }
    }

    private void receive(Message message, int left) {
        if (receiveListener != null) {
            receiveListener.onReceived(message, left);
        }
    }

    private void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }
}
