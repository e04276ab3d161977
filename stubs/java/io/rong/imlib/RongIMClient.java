/*
 * Stand-in for the RongCloud IM client (its server can't be had): a connection to one user's
 * inbox, see wk.push.PushManager.
 */
package io.rong.imlib;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private String token;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Connects with the user's IM token.
     */
    public void connect(String token) {
        this.token = token;
    }

    public boolean isConnected() {
        return token != null;
    }

    public void logout() {
        token = null;
    }
}
