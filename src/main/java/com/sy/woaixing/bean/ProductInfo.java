/*
 * Holds one record that may be a product, demand, work or order, as a single flat bean with the
 * publisher's details. Most accessors just read or write a field. Several getters fill an empty
 * field from a related one and keep the result: title and productTitle fill each other,
 * createUserId and sellerId fall back to userId, and displayName falls back to the seller's
 * display name. The buyer and seller UserInfo objects are created on first access. Because these
 * getters write to fields, reading an object can change what it later serializes.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so an instance can go through Java serialization, and all non-transient
 * fields are written with it, including isSelected and the nested otherProductList entries.
 */
public class ProductInfo implements Serializable {

    //全部的共有属性
    private boolean isSelected;/* 是否被选中 */
    private long productId;/* 产品ID */
    private String productType;/* 类型 */
    private String productTitle;/* 标题 */
    private String productSummary;/* 摘要 */
    private String productCover;/* 封面 */
    private double minPrice;/* 最低价格 */
    private String domainUrl;/* 七牛声明 */
    //发布者信息
    private String userId;/* 发布者ID */
    private String displayName;/* 发布者名称 */
    private String avatar;/* 发布者头像 */
    private int age;/* 发布者年龄 */
    private int grade;/* 发布者等级 */
    private int vipLevel;/* 发布者VIP等级 */
    private int signedFlag;/* 是否实名认证 */
    private int vFlag;/* 是否加.v */
    private int verifyFlag;/* 是否认证 */

    //红人的共有属性
    private int version;/* 版本控制 */
    private String productFlag;/* 优品标签 */
    private String productTypeString;/* 类型（汉字） */

    //需求独有属性
    private String categoryId;/* 需求类型 */
    private String productDescription;/* 需求描述 */
    private String startDatetime;/* 期望的开始时间 */
    private long endDatetime;/* 最迟响应时间 */
    private float maxPrice;/* 最高价格 */
    private long createDatetime;/* 发布需求时间 */
    private String createUserId;/* 发布人ID */

    //作品独有属性
    private String intro;/* 作品简介 */
    private String orderCode;

    //订单独有属性
    private String title;/* 标题 */
    private long completedDatetime;/* 完成时间 */
    private float price;/* 单价 */
    private int number;/* 单位数量 */
    private float downpayment;/* 定金 */
    private float total;/* 总价格 */
    private String status;/* 订单状态 */
    private String statusString;/* 订单状态 */
    private String buyerPhone;/* 联系方式 */
    private String orderRemark;/* 附加要求 */
    private long orderDatetime;/* 确认订单信息中的预约时间 */
    private int commentedFlag;/* 是否评论 */
    private String sellerId;/* 卖家ID*/
    private String buyerId;/* 买家ID*/
    private UserInfo buyerInfo;/* 买家*/
    private UserInfo sellerInfo;/* 卖家*/
    private int sellCount;/* 成交单数*/
    private int complaintFlag;/* 是否投诉*/

    /**
     * Each entry is another ProductInfo, so one object can carry a list of related records nested
     * inside it.
     */
    private List<ProductInfo> otherProductList;/* 其他作品List*/
    private int buyCount;/* 预定订单*/
    private String sellerName;/* 网红名字*/
    private float orderPrice;/* 订单价*/
    private String contactPhone;/* 联系方式*/
    private float productPrice;/* 作品价格*/

    //全部的共有属性
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductTitle() {
        // When productTitle is null or empty and title has text, title is copied in and kept, so
        // later calls skip the check. For example, productTitle "" and title "A" returns "A" and
        // leaves productTitle as "A". If both are empty, the null or empty productTitle is
        // returned unchanged.
        if (TextUtils.isEmpty(productTitle) && !TextUtils.isEmpty(title)) {
            productTitle = title;
        }
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductSummary() {
        return productSummary;
    }

    public void setProductSummary(String productSummary) {
        this.productSummary = productSummary;
    }

    public String getProductCover() {
        return productCover;
    }

    public void setProductCover(String productCover) {
        this.productCover = productCover;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        // The check short-circuits, so the seller is only consulted when displayName is empty. In
        // that case getSellerInfo() creates an empty UserInfo if none exists, so this does not
        // throw on a missing seller. A non-empty seller name is copied into displayName and kept;
        // otherwise the original null or empty value is returned.
        if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(getSellerInfo().getDisplayName())) {
            displayName = getSellerInfo().getDisplayName();
        }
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getSignedFlag() {
        return signedFlag;
    }

    public void setSignedFlag(int signedFlag) {
        this.signedFlag = signedFlag;
    }

    public int getvFlag() {
        return vFlag;
    }

    public void setvFlag(int vFlag) {
        this.vFlag = vFlag;
    }

    public int getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    //红人的共有属性
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(String productFlag) {
        this.productFlag = productFlag;
    }

    /**
     * Kept as its own field beside productType; nothing here derives one from the other.
     */
    public String getProductTypeString() {
        return productTypeString;
    }

    public void setProductTypeString(String productTypeString) {
        this.productTypeString = productTypeString;
    }

    //需求独有属性
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public long getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(long endDatetime) {
        this.endDatetime = endDatetime;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getCreateUserId() {
        // A null or empty createUserId takes userId's value and keeps it. For example,
        // createUserId null and userId "7" returns "7" from then on, even if userId changes later.
        if (TextUtils.isEmpty(createUserId) && !TextUtils.isEmpty(userId)) {
            createUserId = userId;
        }
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    //作品独有属性
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    //订单独有属性
    public String getTitle() {
        // Mirrors getProductTitle. Whichever of title and productTitle has text fills the other
        // once it is read, so after both getters run on a record with only one set, the two fields
        // hold the same string.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(productTitle)) {
            title = productTitle;
        }
        return title;
    }

    public long getCompletedDatetime() {
        return completedDatetime;
    }

    public void setCompletedDatetime(long completedDatetime) {
        this.completedDatetime = completedDatetime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getDownpayment() {
        return downpayment;
    }

    public void setDownpayment(float downpayment) {
        this.downpayment = downpayment;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getStatus() {
        // A null status is replaced by "" and stored, so callers can call equals or switch on the
        // result without a null check. An empty string is returned as is.
        if (status == null) {
            status = "";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Unlike getStatus, this returns null when unset, since it does no null replacement.
     */
    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public long getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(long orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public int getCommentedFlag() {
        return commentedFlag;
    }

    public void setCommentedFlag(int commentedFlag) {
        this.commentedFlag = commentedFlag;
    }

    public String getSellerId() {
        // Same fallback as getCreateUserId: an empty sellerId is filled from userId and kept. A
        // sellerId set later through the setter is returned as given.
        if (TextUtils.isEmpty(sellerId) && !TextUtils.isEmpty(userId)) {
            sellerId = userId;
        }
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public UserInfo getBuyerInfo() {
        // A UserInfo is created lazily, so this getter never returns null, even after
        // setBuyerInfo(null).
        if (buyerInfo == null) {
            buyerInfo = new UserInfo();
        }
        // The buyer's userId is overwritten with buyerId on every call, so an id set directly on
        // the returned UserInfo does not survive the next call. When buyerId is null, the userId
        // is set to null.
        buyerInfo.setUserId(getBuyerId());
        return buyerInfo;
    }

    public void setBuyerInfo(UserInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public UserInfo getSellerInfo() {
        // Created lazily, like the buyer, but no id is copied in, so a new seller UserInfo carries
        // only its own defaults.
        if (sellerInfo == null) {
            sellerInfo = new UserInfo();
        }
        return sellerInfo;
    }

    public void setSellerInfo(UserInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public int getSellCount() {
        return sellCount;
    }

    public void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    /**
     * Returned as stored, with no lazy creation, so this is null until setOtherProductList is
     * called.
     */
    public List<ProductInfo> getOtherProductList() {
        return otherProductList;
    }

    public void setOtherProductList(List<ProductInfo> otherProductList) {
        this.otherProductList = otherProductList;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    /**
     * Read and written only through this pair; nothing else in this class reads complaintFlag or
     * commentedFlag.
     */
    public int getComplaintFlag() {
        return complaintFlag;
    }

    public void setComplaintFlag(int complaintFlag) {
        this.complaintFlag = complaintFlag;
    }
}
