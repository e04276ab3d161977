/*
 * One entry in the home recommendation lists, with several groups of fields. infoType says which
 * group applies: cover, title and bak1 for a recommendation slot; the user fields for an artist;
 * the demand fields for a task; the product fields for a service. targetType and targetObject tell
 * where a tap leads. PayHelper.handleTarget also builds one with only the target pair and a
 * demandId or productId parsed from targetObject, to pass to the detail pages.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

/**
 * 首页推荐项：推荐位、艺人、悬赏或服务，由 infoType 区分
 */
public class MainPageStar implements Serializable {

    /**
     * 0：推荐位 1：艺人 2：悬赏 3：服务（由列表页本地设置）
     */
    private int infoType;

    /**
     * artist、demand、product
     */
    private String targetType;

    /**
     * 跳转目标，artist 时为用户ID
     */
    private String targetObject;

    /**
     * 推荐位封面
     */
    private String cover;

    /**
     * 推荐位标题
     */
    private String title;

    /**
     * 推荐位描述
     */
    private String bak1;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 用户名
     */
    private String displayName;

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
     * 粉丝数
     */
    private int fansCount;

    /**
     * 悬赏单ID
     */
    private long demandId;

    /**
     * 悬赏标题
     */
    private String demandTitle;

    /**
     * 悬赏封面
     */
    private String demandCover;

    /**
     * 悬赏最少报价费用
     */
    private float minAmount;

    /**
     * 服务ID
     */
    private long productId;

    /**
     * 服务标题
     */
    private String productTitle;

    /**
     * 服务封面
     */
    private String productCover;

    /**
     * 服务最低价格
     */
    private double minPrice;

    /**
     * Starts at 0, the recommendation-slot type, until the list page sets it.
     */
    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    /**
     * Kept as a string even for numeric ids. PayHelper parses it with Long.parseLong for demand
     * and product targets.
     */
    public String getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(String targetObject) {
        this.targetObject = targetObject;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBak1() {
        return bak1;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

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
     * Same int scale as the vipLevel that PayHelper.setVipName takes, where 0 or below shows no
     * badge.
     */
    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * Stays 0 on entries that are not tasks.
     */
    public long getDemandId() {
        return demandId;
    }

    public void setDemandId(long demandId) {
        this.demandId = demandId;
    }

    public String getDemandTitle() {
        return demandTitle;
    }

    public void setDemandTitle(String demandTitle) {
        this.demandTitle = demandTitle;
    }

    public String getDemandCover() {
        return demandCover;
    }

    public void setDemandCover(String demandCover) {
        this.demandCover = demandCover;
    }

    /**
     * A float, while the product's minPrice is a double; nothing here converts between them.
     */
    public float getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    /**
     * Stays 0 on entries that are not services.
     */
    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductCover() {
        return productCover;
    }

    public void setProductCover(String productCover) {
        this.productCover = productCover;
    }

    /**
     * A double, unlike the demand's float minAmount.
     */
    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }
}
