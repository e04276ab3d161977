/*
 * Carries the data for one order's comments. It holds order fields (code, title, price, datetime),
 * the buyer and seller identities and icons, and a separate content, star and datetime for each
 * side, plus an unprefixed comment set. There is no logic: each getter returns its field, and each
 * setter overwrites it without checks.
 */
package com.sy.woaixing.bean;

import java.io.Serializable;

public class CommentInfo implements Serializable {

    /**
     * sellerId and buyerId are long, but userId below is a String, so code that compares these ids
     * must convert one side first.
     */
    private long sellerId;
    private String displayName;
    /**
     * createDatetime, orderDatetime and all the comment datetimes are bare long values. The class
     * does no conversion or formatting, so their unit is whatever the writer supplies.
     */
    private long createDatetime;
    private String orderTitle;
    /**
     * Price is a float, so decimal amounts such as 0.1 are stored only approximately, and sums of
     * prices can drift in the last digits.
     */
    private float orderPrice;
    /**
     * commentContent, commentStar and commentDatetime form an unprefixed comment set beside the
     * buyer- and seller-prefixed sets. Nothing here copies between these sets, so filling one
     * leaves the others at null or 0.
     */
    private String commentContent;
    private String orderCode;
    /**
     * userId and userIcon carry no buyer or seller prefix. Which side they describe is decided by
     * whoever fills them, not by this class.
     */
    private String userId;
    private String userIcon;
    private long orderDatetime;
    private long buyerId;
    private String buyerDisplayName;
    private long buyerCommentDatetime;
    private String buyerCommentContent;
    /**
     * The star counts are plain ints with no range check. A star that was never set reads 0, which
     * the class does not tell apart from a real zero rating.
     */
    private int buyerCommentStar;
    private String sellerDisplayName;
    private long sellerCommentDatetime;
    private String sellerCommentContent;
    private int sellerCommentStar;
    /**
     * The seller icon field is spelled sellUserIcon, not sellerUserIcon, and its accessors follow
     * that exact spelling. Renaming the field means renaming both methods with it.
     */
    private String sellUserIcon;
    private long commentDatetime;
    private int commentStar;

    public long getSellerId() {
        return sellerId;
    }

    public void setSellerId(long sellerId) {
        this.sellerId = sellerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public long getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(long orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerDisplayName() {
        return buyerDisplayName;
    }

    public void setBuyerDisplayName(String buyerDisplayName) {
        this.buyerDisplayName = buyerDisplayName;
    }

    public long getBuyerCommentDatetime() {
        return buyerCommentDatetime;
    }

    public void setBuyerCommentDatetime(long buyerCommentDatetime) {
        this.buyerCommentDatetime = buyerCommentDatetime;
    }

    public String getBuyerCommentContent() {
        return buyerCommentContent;
    }

    public void setBuyerCommentContent(String buyerCommentContent) {
        this.buyerCommentContent = buyerCommentContent;
    }

    public int getBuyerCommentStar() {
        return buyerCommentStar;
    }

    public void setBuyerCommentStar(int buyerCommentStar) {
        this.buyerCommentStar = buyerCommentStar;
    }

    public String getSellerDisplayName() {
        return sellerDisplayName;
    }

    public void setSellerDisplayName(String sellerDisplayName) {
        this.sellerDisplayName = sellerDisplayName;
    }

    public long getSellerCommentDatetime() {
        return sellerCommentDatetime;
    }

    public void setSellerCommentDatetime(long sellerCommentDatetime) {
        this.sellerCommentDatetime = sellerCommentDatetime;
    }

    public String getSellerCommentContent() {
        return sellerCommentContent;
    }

    public void setSellerCommentContent(String sellerCommentContent) {
        this.sellerCommentContent = sellerCommentContent;
    }

    public int getSellerCommentStar() {
        return sellerCommentStar;
    }

    public void setSellerCommentStar(int sellerCommentStar) {
        this.sellerCommentStar = sellerCommentStar;
    }

    public String getSellUserIcon() {
        return sellUserIcon;
    }

    public void setSellUserIcon(String sellUserIcon) {
        this.sellUserIcon = sellUserIcon;
    }

    public long getCommentDatetime() {
        return commentDatetime;
    }

    public void setCommentDatetime(long commentDatetime) {
        this.commentDatetime = commentDatetime;
    }

    public int getCommentStar() {
        return commentStar;
    }

    public void setCommentStar(int commentStar) {
        this.commentStar = commentStar;
    }
}
