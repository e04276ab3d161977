/*
 * Holds one demand or bounty record, with its poster, the winning bidder, bid counts, deposit
 * amounts, requirement limits and attached files, mostly as plain fields behind getters and
 * setters. Some getters normalize on read and store the result. getMatchUserName, getMatchUserId
 * and getBidReason turn missing text into an empty string, and getCreateUserId falls back to
 * userId. getPosterInfo and getMatcherInfo build UserInfo views from the flat poster and bidder
 * fields. Each creates its object once and refreshes it on every call, so it should be read after
 * those fields are set to show current values.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 悬赏、需求
 *
 */
public class TaskInfo implements Serializable {
    /**
     * 悬赏单ID
     */
    private long demandId;

    /**
     * demandType AdTypeEnum(悬赏分类编号)
     */
    private String demandType;

    /**
     * 悬赏类型（悬赏，附近招聘需求，发布需求）
     */
    private String demandTypeString;

    /**
     * 悬赏标题
     */
    private String demandTitle;

    /**
     * 悬赏封面
     */
    private String demandCover;

    /**
     * 最少报价费用
     */
    private float minAmount;

    /**
     * 最高报价费用
     */
    private float maxAmount;

    /**
     * 0:男1:女2:不限
     */
    private int limitSex = 2;

    /**
     * 0:男1:女2:不限
     */
    private String limitSexString;

    /**
     * 投标保证金
     */
    private float bidDepositAmount;

    /**
     * 悬赏结束时间	   选标时间(毫秒)
     */
    private long endDatetime;

    /**
     * 状态:
     * 1：新建、赛稿中
     * 2：未中标、赛稿中???
     * 3：已中标、已完成、履行中???
     * 4：已取消、已撤销
     * 5：已投诉、有争议
     * 6：已评价、
     * 7：等确认、审核中、未中标
     * 8：投标保证金退还、已退款*/
    private String status;

    /**
     * 状态:
     * 1：新建、赛稿中
     * 2：未中标、赛稿中???
     * 3：已中标、已完成、履行中???
     * 4：已取消、已撤销
     * 5：已投诉、有争议
     * 6：已评价、
     * 7：等确认、审核中、未中标
     * 8：投标保证金退还、已退款
     * 9:投标保证金已支付
     * 10:悬赏订单生成、报名成功
     * 11:取消报名、取消需求单
     */
    private String statusString;

    /**
     * 保证金额
     */
    private float depositAmount;

    /**
     * 保证金支付时间
     */
    private long depositDatetime;

    /**
     * 中标ID
     */
    private String matchBidId;

    /**
     * 中标人名称
     */
    private String matchUserName;

    /**
     * 中标人id
     */
    private String matchUserId;

    /**
     * Cached view of the winning bidder, created on first use by getMatcherInfo. Every read
     * overwrites its user id and display name from matchUserId and matchUserName, so only its
     * other fields keep what setMatcherInfo supplied.
     */
    private UserInfo matcherInfo;

    /**
     * 竞标数量
     */
    private int bidCount;

    /**
     * 竞标个数还能显示的竞标用户数
     */
    private List<UserInfo> userMiniDtos;


    /**
     * 域名
     */
    private String domainUrl;

    /**
     * UserId
     */
    private String userId;

    /**
     * 用户名
     */
    private String displayName;

    /**
     * 用户头像
     */
    private String avatar;

    private int age;

    /**
     * 用户级别
     */
    private int grade;

    /**
     * 会员级别
     */
    private int vipLevel;

    /**
     * 是否签约	true:已签约
     */
    private int signedFlag;

    /**
     * 实名认证 1:RENZHENG 已认证 0:WEI 未认证
     */
    private int vFlag;

    private int verifyFlag;

    /**
     * 用户简介
     */
    private String intro;

    /**
     * 0：广告，1：活动,2:投标
     */
    private int type = 0;

    /**
     * 是否评价	1:已评价	0:未评价
     */
    private int commentedFlag;
    /**
     * 是否投诉	1:已投诉	0:未投诉
     */
    private int complaintFlag;

    /**
     * 当前用户投标理由
     */
    private String bidReason;
    /**
     * 当前用户是否投标过	1:已投标	0:未投标
     */
    private int demandBidUserFlag;
    /**
     * 分类ID
     */
    private String categoryId;

    /**
     * demandSummary and demandContent have no fallback, so a null value passes straight through
     * their getters.
     */
    private String demandSummary;
    private String demandContent;
    private long startDatetime;
    private long lastBidId;

    private int depositFlag;

    /**
     * Read through getCreateUserId, which copies userId into this field the first time it is
     * empty. After that, a later setUserId no longer changes it.
     */
    private String createUserId;
    private String contactPhone;

    //条件限制
    private String limitPhoneVerify;
    /**
     * Like limitPhoneVerify, these limit fields are kept as strings exactly as set, with no
     * parsing or default, unlike the int limitSex.
     */
    private String limitEmailVerify;
    private String limitIdcardVerify;
    private String limitSigned;
    private String limitUserLevel;
    private String limitVipLevel;
    private String limitVFlag;

    /**
     * 发布时间(毫秒)
     */
    private long createDatetime;

    private String userBid;
    private String demandOrderId;
    private String demandOrderCode;

    /**
     * Cached poster view. getPosterInfo overwrites its user id, display name, intro and avatar
     * from this task's own fields on each read.
     */
    private UserInfo posterInfo;

    /**
     * 悬赏资源文件列表
     */
    private List<FileInfo> fileList;

    public long getDemandId() {
        return demandId;
    }

    public void setDemandId(long demandId) {
        this.demandId = demandId;
    }

    public String getDemandType() {
        return demandType;
    }

    public void setDemandType(String demandType) {
        this.demandType = demandType;
    }

    public String getDemandTypeString() {
        return demandTypeString;
    }

    public void setDemandTypeString(String demandTypeString) {
        this.demandTypeString = demandTypeString;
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

    public float getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    public float getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(float maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getLimitSex() {
        return limitSex;
    }

    public void setLimitSex(int limitSex) {
        this.limitSex = limitSex;
    }

    public String getLimitSexString() {
        return limitSexString;
    }

    public void setLimitSexString(String limitSexString) {
        this.limitSexString = limitSexString;
    }

    public float getBidDepositAmount() {
        return bidDepositAmount;
    }

    public void setBidDepositAmount(float bidDepositAmount) {
        this.bidDepositAmount = bidDepositAmount;
    }

    public long getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(long endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public float getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(float depositAmount) {
        this.depositAmount = depositAmount;
    }

    public long getDepositDatetime() {
        return depositDatetime;
    }

    public void setDepositDatetime(long depositDatetime) {
        this.depositDatetime = depositDatetime;
    }

    public String getMatchBidId() {
        return matchBidId;
    }

    public void setMatchBidId(String matchBidId) {
        this.matchBidId = matchBidId;
    }

    public String getMatchUserName() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so both are stored
        // back as "" and callers never receive null.
        if (TextUtils.isEmpty(matchUserName)) {
            matchUserName = "";
        }
        return matchUserName;
    }

    public void setMatchUserName(String matchUserName) {
        this.matchUserName = matchUserName;
    }

    public int getBidCount() {
        // bidCount is a separate counter from userMiniDtos, and nothing here keeps it equal to the
        // list size.
        return bidCount;
    }

    public void setBidCount(int bidCount) {
        this.bidCount = bidCount;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returns the stored list reference itself, or null if it was never set; there is no
     * empty-list default.
     */
    public List<UserInfo> getUserMiniDtos() {
        return userMiniDtos;
    }

    public void setUserMiniDtos(List<UserInfo> userMiniDtos) {
        this.userMiniDtos = userMiniDtos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCommentedFlag() {
        return commentedFlag;
    }

    public void setCommentedFlag(int commentedFlag) {
        this.commentedFlag = commentedFlag;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDemandSummary() {
        return demandSummary;
    }

    public void setDemandSummary(String demandSummary) {
        this.demandSummary = demandSummary;
    }

    public String getDemandContent() {
        return demandContent;
    }

    public void setDemandContent(String demandContent) {
        this.demandContent = demandContent;
    }

    public long getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public long getLastBidId() {
        return lastBidId;
    }

    public void setLastBidId(long lastBidId) {
        this.lastBidId = lastBidId;
    }

    public int getDepositFlag() {
        return depositFlag;
    }

    public void setDepositFlag(int depositFlag) {
        this.depositFlag = depositFlag;
    }

    public String getCreateUserId() {
        // The fallback runs only when createUserId is null or empty and userId has text. If both
        // are empty, the stored value (possibly null) is returned unchanged. The copied value is
        // written to the field, so it persists.
        if (TextUtils.isEmpty(createUserId) && !TextUtils.isEmpty(userId)) {
            createUserId = userId;
        }
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getLimitPhoneVerify() {
        return limitPhoneVerify;
    }

    public void setLimitPhoneVerify(String limitPhoneVerify) {
        this.limitPhoneVerify = limitPhoneVerify;
    }

    public String getLimitEmailVerify() {
        return limitEmailVerify;
    }

    public void setLimitEmailVerify(String limitEmailVerify) {
        this.limitEmailVerify = limitEmailVerify;
    }

    public String getLimitIdcardVerify() {
        return limitIdcardVerify;
    }

    public void setLimitIdcardVerify(String limitIdcardVerify) {
        this.limitIdcardVerify = limitIdcardVerify;
    }

    public String getLimitSigned() {
        return limitSigned;
    }

    public void setLimitSigned(String limitSigned) {
        this.limitSigned = limitSigned;
    }

    public String getLimitUserLevel() {
        return limitUserLevel;
    }

    public void setLimitUserLevel(String limitUserLevel) {
        this.limitUserLevel = limitUserLevel;
    }

    public String getLimitVipLevel() {
        return limitVipLevel;
    }

    public void setLimitVipLevel(String limitVipLevel) {
        this.limitVipLevel = limitVipLevel;
    }

    public String getLimitVFlag() {
        return limitVFlag;
    }

    public void setLimitVFlag(String limitVFlag) {
        this.limitVFlag = limitVFlag;
    }

    public long getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(long createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getUserBid() {
        return userBid;
    }

    public void setUserBid(String userBid) {
        this.userBid = userBid;
    }

    public String getDemandOrderId() {
        return demandOrderId;
    }

    public void setDemandOrderId(String demandOrderId) {
        this.demandOrderId = demandOrderId;
    }

    public String getDemandOrderCode() {
        return demandOrderCode;
    }

    public void setDemandOrderCode(String demandOrderCode) {
        this.demandOrderCode = demandOrderCode;
    }

    /**
     * Returns the stored list itself, or null if never set, so callers that modify it change this
     * task.
     */
    public List<FileInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
    }


    public UserInfo getPosterInfo() {
        // The object is created once and reused, so every call returns the same instance, and a
        // UserInfo passed to setPosterInfo is updated in place.
        if (posterInfo == null) {
            posterInfo = new UserInfo();
        }
        // Values come through the getters, so the id gets the userId fallback. A null id becomes
        // "" when the view's getUserId is read, and an empty avatar is replaced by
        // UserInfo.getAvatar's default image when read.
        posterInfo.setUserId(getCreateUserId());
        posterInfo.setDisplayName(getDisplayName());
        posterInfo.setIntro(getIntro());
        posterInfo.setAvatar(getAvatar());
        return posterInfo;
    }


    public String getMatchUserId() {
        // Only null is replaced here; unlike getMatchUserName, an empty string is returned as is.
        if (matchUserId == null) {
            matchUserId = "";
        }
        return matchUserId;
    }

    public UserInfo getMatcherInfo() {
        if (matcherInfo == null) {
            matcherInfo = new UserInfo();
        }
        // Both values come from normalizing getters, so the bidder view never receives a null id
        // or name. For example, with matchUserName null, the view's display name becomes "".
        matcherInfo.setUserId(getMatchUserId());
        matcherInfo.setDisplayName(getMatchUserName());
        return matcherInfo;
    }

    public void setMatchUserId(String matchUserId) {
        this.matchUserId = matchUserId;
    }

    public void setPosterInfo(UserInfo posterInfo) {
        this.posterInfo = posterInfo;
    }

    public int getComplaintFlag() {
        return complaintFlag;
    }

    public void setComplaintFlag(int complaintFlag) {
        this.complaintFlag = complaintFlag;
    }

    public int getDemandBidUserFlag() {
        return demandBidUserFlag;
    }

    public void setDemandBidUserFlag(int demandBidUserFlag) {
        this.demandBidUserFlag = demandBidUserFlag;
    }

    public void setMatcherInfo(UserInfo matcherInfo) {
        this.matcherInfo = matcherInfo;
    }

    /**
     * Declared among the accessors but used like the other fields; the getter hands out the stored
     * list reference.
     */
    private List<PayTypeInfo> payChannelList;

    public List<PayTypeInfo> getPayChannelList() {
        return payChannelList;
    }

    public String getBidReason() {
        // Null becomes "" and is kept in the field; an empty value set earlier is returned as is.
        if (bidReason == null)
            bidReason = "";
        return bidReason;
    }

    public void setBidReason(String bidReason) {
        this.bidReason = bidReason;
    }

    public void setPayChannelList(List<PayTypeInfo> payChannelList) {
        this.payChannelList = payChannelList;
    }
}
