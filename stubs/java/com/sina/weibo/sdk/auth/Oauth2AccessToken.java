/*
 * Stand-in for the Weibo SDK's access token (not served). Its members carry the names the app
 * calls: a() tells whether the token is valid, c() is the user id, d() the token.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String token;
    private String uid;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = bundle.getString("access_token");
        accessToken.uid = bundle.getString("uid");
        return accessToken;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token);
    }

    public String c() {
        return uid;
    }

    public String d() {
        return token;
    }
}
