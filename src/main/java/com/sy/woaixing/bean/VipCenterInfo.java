/*
 * Serializable member center summary with avatar, name, membership description, a 0 or 1
 * membership flag and remaining days, all behind plain getters and setters.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 会员中心
 */
public class VipCenterInfo implements Serializable {

    /**
     * 头像
     */
    private String avatar;

    /**
     * 用户名
     */
    private String displayName;

    /**
     * 会员等级说明
     */
    private String content;

    /**
     * 是否是会员 0：否 1：是
     */
    private int vipFlag;

    /**
     * 会员剩余天数
     */
    private int surplusDate;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Remaining days are stored as given and not tied to vipFlag, so a non-member can still carry
     * a nonzero count if the source sends one.
     */
    public int getSurplusDate() {
        return surplusDate;
    }

    public void setSurplusDate(int surplusDate) {
        this.surplusDate = surplusDate;
    }
}
