package wk.push;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * 即时消息的封装：用登录用户的推送令牌连接 IM 客户端
 */
public class PushManager {

    private static PushManager instance;

    private String pushToken;

    private PushManager(Context context) {
    }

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
        getClient().connect(pushToken);
    }

    /**
     * 注销时清除令牌
     */
    public void clear() {
        pushToken = null;
    }
}
