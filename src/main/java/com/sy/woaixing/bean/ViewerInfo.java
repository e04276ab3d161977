/*
 * Serializable visitor record with the visitor's ID, name, avatar, intro and last visit time. It
 * also converts to a UserInfo so code that expects a user can use it.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 访客记录
 */
public class ViewerInfo implements Serializable {

    /**
     * 访客用户ID
     */
    private String userId;

    /**
     * 访客用户名
     */
    private String displayName;

    /**
     * 访客头像
     */
    private String avatar;

    /**
     * 访客简介
     */
    private String intro;

    /**
     * 最后访问时间(毫秒)
     */
    private long lastvisitDatetime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Raw millisecond value with no formatting, left for callers to render.
     */
    public long getLastvisitDatetime() {
        return lastvisitDatetime;
    }

    public void setLastvisitDatetime(long lastvisitDatetime) {
        this.lastvisitDatetime = lastvisitDatetime;
    }

    /**
     * 由访客字段组成的用户，用于打开访客主页。每次调用都返回新的对象。
     */
    public UserInfo getUserInfo() {
        // Copies four of the five fields; lastvisitDatetime is not copied, and every other
        // UserInfo field keeps its default.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setDisplayName(displayName);
        userInfo.setAvatar(avatar);
        userInfo.setIntro(intro);
        return userInfo;
    }
}
