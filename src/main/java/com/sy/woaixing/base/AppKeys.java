/*
 * Holds the keys for third-party services and the backend, plus a channel name that can change at
 * run time.
 */
package com.sy.woaixing.base;

/**
 * 第三方服务与后台接口的密钥
 */
public class AppKeys {

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * 渠道名，启动时由 App 设定
     */
    public static String CHANNEL = "";
}
