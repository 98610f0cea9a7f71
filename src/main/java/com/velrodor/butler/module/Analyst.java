/*
 * Serializable data holder for one analyst's profile: ids, names, fan count, notice and intro
 * text, image and link URLs, type, VIP, status and soft-version codes, plus a group of rating
 * fields kept as text. Every field has a plain getter and setter with no checks or defaults, so
 * the int fields read 0 and the string fields read null until set.
 */
package com.velrodor.butler.module;

import java.io.Serializable;

public class Analyst implements Serializable {
	/**
	 * Kept at 1; Java serialization compares this value when reading an object back, so it matters
	 * once stored or transferred forms must survive field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Field names start with capitals; a reflection-based JSON reader such as a default Gson
	 * matches these exact names as keys, so renaming a field changes which key fills it.
	 */
	private String SuccessRate;
	private String LinkUrl;
	private String CreateTime;
	/**
	 * CustomerId and AnalystId are separate ints, and both read 0 when the source gives no value.
	 */
	private int CustomerId;
	private int AnalystId;
	private String AnalystName;
	private String NickName;

	private int FansNum;

	private String Notice;

	private String Intro;

	private String ImgUrl;

	private int AdminId;

	private int AnalystType;

	private int VipType;

	private int AnalystStatus;

	/**
	 * SoftVersion is an int here, even though LiveView sends a softVersion request parameter as a
	 * string.
	 */
	private int SoftVersion;

	/**
	 * The rating fields are Strings, so any number parsing or percentage formatting is left to the
	 * code that reads them.
	 */
	private String Accuracy;
	private String Stability;
	private String Defense;
	private String Attack;
	private String Mentality;
	private String AnalystSort;

	public String getSuccessRate() {
		return SuccessRate;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getCustomerId() {
		return CustomerId;
	}

	public int getAnalystId() {
		return AnalystId;
	}

	public String getAnalystName() {
		return AnalystName;
	}

	public String getNickName() {
		return NickName;
	}

	public int getFansNum() {
		return FansNum;
	}

	public String getNotice() {
		return Notice;
	}

	public String getIntro() {
		return Intro;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public int getAdminId() {
		return AdminId;
	}

	public int getAnalystType() {
		return AnalystType;
	}

	public int getVipType() {
		return VipType;
	}

	public int getAnalystStatus() {
		return AnalystStatus;
	}

	public int getSoftVersion() {
		return SoftVersion;
	}

	public String getAccuracy() {
		return Accuracy;
	}

	public String getStability() {
		return Stability;
	}

	public String getDefense() {
		return Defense;
	}

	public String getAttack() {
		return Attack;
	}

	public String getMentality() {
		return Mentality;
	}

	public String getAnalystSort() {
		return AnalystSort;
	}

	public void setSuccessRate(String successRate) {
		SuccessRate = successRate;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCustomerId(int customerId) {
		CustomerId = customerId;
	}

	public void setAnalystId(int analystId) {
		AnalystId = analystId;
	}

	public void setAnalystName(String analystName) {
		AnalystName = analystName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setFansNum(int fansNum) {
		FansNum = fansNum;
	}

	public void setNotice(String notice) {
		Notice = notice;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public void setAdminId(int adminId) {
		AdminId = adminId;
	}

	public void setAnalystType(int analystType) {
		AnalystType = analystType;
	}

	public void setVipType(int vipType) {
		VipType = vipType;
	}

	public void setAnalystStatus(int analystStatus) {
		AnalystStatus = analystStatus;
	}

	public void setSoftVersion(int softVersion) {
		SoftVersion = softVersion;
	}

	public void setAccuracy(String accuracy) {
		Accuracy = accuracy;
	}

	public void setStability(String stability) {
		Stability = stability;
	}

	public void setDefense(String defense) {
		Defense = defense;
	}

	public void setAttack(String attack) {
		Attack = attack;
	}

	public void setMentality(String mentality) {
		Mentality = mentality;
	}

	public void setAnalystSort(String analystSort) {
		AnalystSort = analystSort;
	}

}
