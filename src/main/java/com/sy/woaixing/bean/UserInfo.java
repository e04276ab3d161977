/*
 * Represents one user profile in two ways. Through the lib.frame db annotations it is a row of
 * table t_user_info, and it is also a Serializable, cloneable value that TaskInfo uses for poster
 * and bidder views. Most members are plain accessors. Several getters normalize on read and write
 * the result back, so reading an id, avatar, nickname, specialty or hobby can change the stored
 * state. getSexType and getBalanceStr derive display values from sex and balance.
 */
package com.sy.woaixing.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

import lib.frame.module.db.annotation.Column;
import lib.frame.module.db.annotation.Id;
import lib.frame.module.db.annotation.Table;

@Table(name = "t_user_info")
public class UserInfo implements Serializable, Cloneable {
	/**
	 * 用户类型（已注册用户）
	 */
	public static final int TYPE_LOGIN_USER = 100;

	/**
	 * 用户类型（普通用户）
	 */
	public static final int TYPE_NORMAL_USER = 101;

	/**
	 * 用户索引
	 */
	@Id
	@Column(name = "_index", type = "", length = 20)
	private int index;

	/**
	 * 归属用户
	 */
	@Column(name = "belongUser", type = "String", length = 20)
	private String belongUser;

	/**
	 * lat and lon are stored as doubles with no range check, and an unset pair reads as 0.0.
	 */
	@Column(name = "lat", type = "Double", length = 20)
	private double lat;

	@Column(name = "lon", type = "Double", length = 20)
	private double lon;

	/**
	 * 用户令牌
	 */
	@Column(name = "userToken", type = "String", length = 100)
	private String userToken;

	/**
	 * 用户ID
	 */
	@Column(name = "userId", type = "String", length = 20)
	private String userId;

	/**
	 * 用户昵称
	 */
	@Column(name = "nickName", type = "String", length = 20)
	private String nickName;

	/**
	 * 手机号
	 */
	@Column(name = "phone", type = "String", length = 20)
	private String phone;

	/**
	 * push的key
	 */
	@Column(name = "pushToken", type = "String", length = 100)
	private String pushToken;

	/**
	 * 头像
	 */
	@Column(name = "avatar", type = "String", length = 200)
	private String avatar;

	/**
	 * 用户类型
	 */
	@Column(name = "userType", type = "String", length = 20)
	private String userType;

	/**
	 * An int column separate from the String userType. No code in this class assigns
	 * TYPE_LOGIN_USER or TYPE_NORMAL_USER to either field.
	 */
	@Column(name = "type", type = "Integer", length = 5)
	private int type;

	/**
	 * 用户名
	 */
	@Column(name = "displayName", type = "String", length = 20)
	private String displayName;

	/**
	 * 是否是会员 0：否 1：是
	 */
	@Column(name = "vipFlag", type = "Integer", length = 10)
	private int vipFlag;

	/**
	 * 用户简介
	 */
	@Column(name = "intro", type = "String", length = 20)
	private String intro;

	/**
	 * 性别 0:女 1:男 2:其他
	 */
	@Column(name = "sex", type = "String", length = 5)
	private String sex;

	/**
	 * 用户余额
	 */
	@Column(name = "balance", type = "Double", length = 10)
	private double balance;

	/**
	 * 经验值
	 */
	@Column(name = "experience", type = "Integer", length = 10)
	private int experience;

	/**
	 * 性别 0:女 1:男 2:其他
	 */
	@Column(name = "gender", type = "String", length = 5)
	private String gender;

	private String nickname;

	private int grade;

	/**
	 * 会员等级
	 */
	@Column(name = "vipLevel", type = "Integer", length = 5)
	private int vipLevel;

	/**
	 * 签约状态（1：是）
	 */
	@Column(name = "signedFlag", type = "Integer", length = 5)
	private int signedFlag;

	/**
	 * 认证状态
	 */
	private int vFlag;

	private long registerDate;

	/**
	 * 认证信息
	 */
	@Column(name = "verifyFlag", type = "Integer", length = 5)
	private int verifyFlag;

	private String cover;

	private String birthday;
	private String height;
	private String bust;
	private String waistline;
	private String hips;
	private String bodyweight;
	private String special;
	private String tags;
	private int id;
	private String hobby;
	private int age;
	private long bidId;
	private long bidDatetime;
	private float depositAmount;
	private int followFalg;
	private String followId;
	private String byFollowId;

	@Column(name = "isThirdplant", type = "Integer", length = 5)
	private int isThirdplant;
	/**
	 * Unlike TaskInfo.getBidReason, this class's getter returns null when the value is unset.
	 */
	private String bidReason;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getBelongUser() {
		return belongUser;
	}

	public void setBelongUser(String belongUser) {
		this.belongUser = belongUser;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUserId() {
		// Null is replaced by "" and stored, while an empty id stays empty. TaskInfo depends on
		// this when it copies a possibly null creator id into a poster view.
		if (userId == null) {
			userId = "";
		}
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getAvatar() {
		// Null or empty avatars are replaced by a fixed default image address. The replacement is
		// stored, so the field keeps the default after this read.
		if (TextUtils.isEmpty(avatar)) {
			avatar = "http://media.example/images/default/default-avatar.jpg";
		}
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(int vipFlag) {
		this.vipFlag = vipFlag;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSex() {
		return sex;
	}

	public int getSexType() {
		// Starts at 2 and changes only on an exact match: "女" gives 0 and "男" gives 1, while null,
		// empty or any other text such as "M" stays 2. The empty check also stops the String
		// switch from throwing on null.
		int t = 2;
		if (!TextUtils.isEmpty(sex)) {
			switch (sex) {
			case "女":
				t = 0;
				break;
			case "男":
				t = 1;
				break;
			}
		}
		return t;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public double getBalance() {
		return balance;
	}

	public String getBalanceStr() {
		String balanceStr = "";
		// Exact zero prints as "0". Otherwise "#.00" always shows two decimals but no leading
		// integer zero, so 12.3 becomes "12.30" and 0.5 becomes ".50".
		if (balance == 0) {
			balanceStr = "0";
		} else {
			java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
			balanceStr = df.format(balance);
			// The leading zero is added only for values strictly between 0 and 1, turning ".50"
			// into "0.50". DecimalFormat rounds half-even with the default locale's symbols, so
			// 0.125 shows "0.12".
			if (balance < 1 && balance > 0) {
				balanceStr = "0" + balanceStr;
			}
		}

		return balanceStr;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		// Falls back to displayName only when nickname is null or empty and displayName has text.
		// The copy is stored, so a later setDisplayName does not change a nickname already filled
		// this way.
		if (TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(displayName)) {
			nickname = displayName;
		}
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public long getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(long registerDate) {
		this.registerDate = registerDate;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getBust() {
		return bust;
	}

	public void setBust(String bust) {
		this.bust = bust;
	}

	public String getWaistline() {
		return waistline;
	}

	public void setWaistline(String waistline) {
		this.waistline = waistline;
	}

	public String getHips() {
		return hips;
	}

	public void setHips(String hips) {
		this.hips = hips;
	}

	public String getBodyweight() {
		return bodyweight;
	}

	public void setBodyweight(String bodyweight) {
		this.bodyweight = bodyweight;
	}

	public String getSpecial() {
		// Null is stored back as "", the same as in getHobby. getTags does not do this and relies
		// on setTags instead.
		if (special == null) {
			special = "";
		}
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getTags() {
		return tags;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTags(String tags) {
		// Normalizes at write time, turning null into "", so getTags returns null only if setTags
		// was never called.
		this.tags = tags == null ? "" : tags;
	}

	public String getHobby() {
		if (hobby == null)
			hobby = "";
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getBidId() {
		return bidId;
	}

	public void setBidId(long bidId) {
		this.bidId = bidId;
	}

	public long getBidDatetime() {
		return bidDatetime;
	}

	public void setBidDatetime(long bidDatetime) {
		this.bidDatetime = bidDatetime;
	}

	public float getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(float depositAmount) {
		this.depositAmount = depositAmount;
	}

	public int getFollowFalg() {
		return followFalg;
	}

	public void setFollowFalg(int followFalg) {
		this.followFalg = followFalg;
	}

	public String getFollowId() {
		return followId;
	}

	public void setFollowId(String followId) {
		this.followId = followId;
	}

	public String getByFollowId() {
		return byFollowId;
	}

	public void setByFollowId(String byFollowId) {
		this.byFollowId = byFollowId;
	}

	public int getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(int verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public int getIsThirdplant() {
		return isThirdplant;
	}

	public void setIsThirdplant(int isThirdplant) {
		this.isThirdplant = isThirdplant;
	}

	public String getBidReason() {
		return bidReason;
	}

	public void setBidReason(String bidReason) {
		this.bidReason = bidReason;
	}

	@Override
	public UserInfo clone() throws CloneNotSupportedException {
		// Makes a shallow copy through Object.clone, which is allowed because the class implements
		// Cloneable. Every field is a primitive or an immutable String, so the copy shares no
		// mutable state with the original. The checked exception is still declared, so callers
		// must handle it.
		return (UserInfo) super.clone();
	}
}
