/*
 * Wraps a UserInfo profile with extra per-user figures: city, coins sent and received, and int
 * flags for following, administrator and gag states. Each value is kept exactly as set, with no
 * conversion or defaults. All members are plain accessors, and the only shared state is the
 * wrapped UserInfo reference.
 */
package com.sy.woaixing.bean;

import android.content.Context;

import java.io.Serializable;

public class UserExInfo implements Serializable {
    /**
     * Held by reference and returned as is, so edits made through getUser change this wrapper's
     * profile. It is null if never set.
     */
    private UserInfo user;
    /**
     * 城市
     */
    private String city;

    /**
     * 发出的金币
     */
    private int send;

    /**
     * 获得的金币
     */
    private int coin;

    /**
     * 是否关注此人 1 是  0 不是
     */
    private int isFollow;

    /**
     * 是否为管理
     */
    private int isAdministrator;

    /**
     * 是否为禁言：0：否 1：是
     */
    private int isGag;


    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getCity(Context context) {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsAdministrator() {
        return isAdministrator;
    }

    public void setIsAdministrator(int isAdministrator) {
        this.isAdministrator = isAdministrator;
    }

    public int getIsGag() {
        return isGag;
    }

    public void setIsGag(int isGag) {
        this.isGag = isGag;
    }

}
