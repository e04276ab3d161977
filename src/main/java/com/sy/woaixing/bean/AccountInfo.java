/*
 * Serializable holder for the account's bound phone, email and third-party accounts, plus the step
 * of the rebinding flow. Every accessor just reads or writes its field, with no checks. Because
 * status is an int, it starts at 0, the verify step, when never set.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 账号安全信息（手机、邮箱、第三方账号绑定）
 */
public class AccountInfo implements Serializable {

    /**
     * 绑定的手机号
     */
    private String phone;

    /**
     * 绑定的邮箱
     */
    private String email;

    /**
     * 微信账号
     */
    private String wechat;

    /**
     * 微博账号
     */
    private String weibo;

    /**
     * QQ账号
     */
    private String qq;

    /**
     * 绑定流程状态：0 验证已绑定的手机/邮箱，1 设置新的手机/邮箱
     */
    private int status;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only 0 and 1 have a meaning in the field's comment; any other value is stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
