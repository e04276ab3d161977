/*
 * Describes one linked live-streaming account: the platform's code and display name, plus the
 * account (a room address) and nickname on that platform. All fields are plain strings with no
 * checks.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 直播平台账号
 */
public class LivePlatformInfo implements Serializable {

    /**
     * 平台编码
     */
    private String thirdpartyCode;

    /**
     * 平台名称
     */
    private String thirdpartyCodeName;

    /**
     * 平台账号（房间地址）
     */
    private String openId;

    /**
     * 平台昵称
     */
    private String openName;

    public String getThirdpartyCode() {
        return thirdpartyCode;
    }

    /**
     * The code and its display name are set separately, so nothing keeps them in step.
     */
    public void setThirdpartyCode(String thirdpartyCode) {
        this.thirdpartyCode = thirdpartyCode;
    }

    public String getThirdpartyCodeName() {
        return thirdpartyCodeName;
    }

    public void setThirdpartyCodeName(String thirdpartyCodeName) {
        this.thirdpartyCodeName = thirdpartyCodeName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }
}
