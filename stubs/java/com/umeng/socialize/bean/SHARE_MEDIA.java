/*
 * Stand-in for umeng's platform names (not served).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
