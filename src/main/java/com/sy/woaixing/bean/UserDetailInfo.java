/*
 * Serializable profile for a user's home page. It combines identity, body measurements,
 * comma-separated tag and platform lists, follow state, linked third-party account data and a job
 * history list. Nearly every member is a plain getter and setter; only getNickname computes its
 * result, substituting displayName when nickname is empty. Numeric fields default to 0 and
 * references to null when the source omits them.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用户主页、个人百科
 */
public class UserDetailInfo implements Serializable {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户名
     */
    private String displayName;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 用户简介
     */
    private String intro;

    /**
     * 会员等级
     */
    private int vipLevel;

    /**
     * 性别
     */
    private String sex;

    /**
     * 年龄
     */
    private int age;

    /**
     * 生日(毫秒)
     */
    private long birthday;

    /**
     * 地区
     */
    private String address;

    /**
     * 身高(cm)
     */
    private int height;

    /**
     * 体重(KG)
     */
    private int bodyweight;

    /**
     * 胸围
     */
    private int bust;

    /**
     * 腰围
     */
    private int waistline;

    /**
     * 臀围
     */
    private int hips;

    /**
     * 爱好
     */
    private String hobby;

    /**
     * 特长
     */
    private String special;

    /**
     * 标签，逗号分隔
     */
    private String tags;

    /**
     * 直播平台，逗号分隔
     */
    private String snsPlatforms;

    /**
     * 是否已关注 0：否 1：是
     */
    private int followFalg;

    /**
     * 关注记录ID，取消关注时提交
     */
    private String followId;

    /**
     * 第三方账号信息
     */
    private AccountInfo accountSecurityDto;

    /**
     * 工作履历
     */
    private List<RecordInfo> userJobHistoryList;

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

    /**
     * 昵称为空时返回用户名，与 UserInfo.getNickname 一致（不写回字段）。
     */
    public String getNickname() {
        // Example: nickname null or "" with displayName "abc" returns "abc". If both are empty,
        // displayName's own empty or null value comes back. setNickname still stores whatever is
        // passed.
        if (TextUtils.isEmpty(nickname)) {
            return displayName;
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Age and birthday are stored separately and never reconciled here, so a caller cannot rely on
     * one being derived from the other.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Body measurements are plain ints with no range check; 0 is both the unset default and a
     * storable value.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBodyweight() {
        return bodyweight;
    }

    public void setBodyweight(int bodyweight) {
        this.bodyweight = bodyweight;
    }

    public int getBust() {
        return bust;
    }

    public void setBust(int bust) {
        this.bust = bust;
    }

    public int getWaistline() {
        return waistline;
    }

    public void setWaistline(int waistline) {
        this.waistline = waistline;
    }

    public int getHips() {
        return hips;
    }

    public void setHips(int hips) {
        this.hips = hips;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    /**
     * Returned as one string; nothing here splits, trims or deduplicates the comma-separated
     * entries.
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Same comma-separated form as tags, likewise returned unsplit.
     */
    public String getSnsPlatforms() {
        return snsPlatforms;
    }

    public void setSnsPlatforms(String snsPlatforms) {
        this.snsPlatforms = snsPlatforms;
    }

    /**
     * Holds the raw 0 or 1 value as an int with no boolean conversion; any other number is stored
     * unchanged.
     */
    public int getFollowFalg() {
        return followFalg;
    }

    public void setFollowFalg(int followFalg) {
        this.followFalg = followFalg;
    }

    /**
     * Not updated by setFollowFalg, nor the reverse; a caller that changes one must set the other
     * itself.
     */
    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    /**
     * Returns the nested AccountInfo reference as stored, null when the source had none.
     */
    public AccountInfo getAccountSecurityDto() {
        return accountSecurityDto;
    }

    public void setAccountSecurityDto(AccountInfo accountSecurityDto) {
        this.accountSecurityDto = accountSecurityDto;
    }

    /**
     * Returns the stored list reference itself, so changes made through it alter this object's
     * history.
     */
    public List<RecordInfo> getUserJobHistoryList() {
        return userJobHistoryList;
    }

    public void setUserJobHistoryList(List<RecordInfo> userJobHistoryList) {
        this.userJobHistoryList = userJobHistoryList;
    }
}
