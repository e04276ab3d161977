/*
 * Describes one withdrawal account: an owner, the account type and number, and the bak1 to bak3
 * extra fields. getIconId picks a drawable by matching bak1 against fixed name strings. The only
 * constructor takes bak1, so every instance is created with it.
 */
package com.sy.woaixing.bean;

import com.sy.woaixing.R;

import java.io.Serializable;

/*支付信息 用户其他应用体现信息列表
 * */
public class PayAccountInfo implements Serializable {

    private long id;
    private long userId;
    /*openName 开户人姓名
        bak1  开户行
        bak2    支行名称
        bak3   开户地址
        accountType   类型：1、支付宝，2、微信，3、QQ，4、银行卡
        thirdpartyCode 卡号
    * */
    private String accountType;
    /**
     * accountType is a String, so code comparing it with numbers must compare text such as "4"
     * instead.
     */
    private String thirdpartyCode;
    private String openId;
    private String openName;
    private String bak1;
    private String bak2;
    private String bak3;
    private String openUrl;
    /**
     * This field has no setter. Its value is written only by getIconId, on every call.
     */
    private int iconId;

    /**
     * bak1 may be null here. getIconId later replaces a null bak1 with an empty string.
     */
    public PayAccountInfo(String bak1) {
        this.bak1 = bak1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getThirdpartyCode() {
        return thirdpartyCode;
    }

    public void setThirdpartyCode(String thirdpartyCode) {
        this.thirdpartyCode = thirdpartyCode;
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

    public String getBak1() {
        return bak1;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

    public String getBak2() {
        return bak2;
    }

    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }

    public String getBak3() {
        return bak3;
    }

    public void setBak3(String bak3) {
        this.bak3 = bak3;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    /**
     * Selects the icon by exact, case-sensitive String equality on bak1. A name with extra spaces
     * or different wording falls to the default icon. Each call rewrites iconId, so the result
     * always follows the current bak1.
     */
    public int getIconId() {
        // A switch on a null String throws NullPointerException, so null is replaced first. This
        // writes "" back into bak1, and getBak1 then returns "" instead of null.
        bak1 = bak1 == null ? "" : bak1;
        switch (bak1) {
            case "支付宝":
                iconId = R.mipmap.alipay;
                break;
            case "中国工商银行":
                iconId = R.mipmap.bank_gonghang;
                break;
            case "中国广大银行":
                iconId = R.mipmap.bank_guangda;
                break;
            case "中信银行":
                iconId = R.mipmap.bank_zhongxin;
                break;
            case "浦发银行":
                iconId = R.mipmap.bank_pufa;
                break;
            case "广发银行":
                iconId = R.mipmap.bank_guangfa;
                break;
            case "华夏银行":
                iconId = R.mipmap.bank_huaxia;
                break;
            case "中国建设银行":
                iconId = R.mipmap.bank_jianse;
                break;
            case "中国银行":
                iconId = R.mipmap.bank_zhonghang;
                break;
            case "中国民生银行":
                iconId = R.mipmap.bank_minsheng;
                break;
            case "中国兴业银行":
                iconId = R.mipmap.bank_xingye;
                break;
            case "平安银行":
                iconId = R.mipmap.bank_pingan;
                break;
            // Covers the empty string and any name not listed above. All of them share the generic
            // app icon.
            default:
                iconId = R.mipmap.icon;
                break;
        }
        return iconId;
    }

}
