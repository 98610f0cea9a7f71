/*
 * Serializable author profile with contact data, counters, a head picture address and a raw
 * creation date string. Unlike the nested author row in FamousManListBean, Sex is an int and
 * Mobile is a boxed Long, so the two types cannot hold each other's data without converting
 * fields.
 */
package com.velrodor.FamousInvestorBean;

import java.io.Serializable;

public class FamouseManMsg  implements Serializable{
	/**
	 * Java serialization compares this value, so changing it makes earlier serialized instances
	 * fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 7897628802734656752L;
	private int ID;
	private int UserId;
	private String Username;
	private String MasterName;
	private int Sex;
	/**
	 * Boxed, so it may be null, and unboxing it to a long would then throw NullPointerException.
	 */
	private Long Mobile;
	private String Email;
	private String QQ;
	private String QuacerType;
	private String PersonalProfile;
	private int IsSign;
	private int ArticleTotal;
	private int FansTotal;
	private int State;
	private String CensorUser;
	private String HeadPic;
	private String CreateDate;
	private int LastNewsID;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getMasterName() {
		return MasterName;
	}
	public void setMasterName(String masterName) {
		MasterName = masterName;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	/**
	 * Returns the boxed value; callers must check for null before doing arithmetic.
	 */
	public Long getMobile() {
		return Mobile;
	}
	public void setMobile(Long mobile) {
		Mobile = mobile;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getQQ() {
		return QQ;
	}
	public void setQQ(String qQ) {
		QQ = qQ;
	}
	public String getQuacerType() {
		return QuacerType;
	}
	public void setQuacerType(String quacerType) {
		QuacerType = quacerType;
	}
	public String getPersonalProfile() {
		return PersonalProfile;
	}
	public void setPersonalProfile(String personalProfile) {
		PersonalProfile = personalProfile;
	}
	public int getIsSign() {
		return IsSign;
	}
	public void setIsSign(int isSign) {
		IsSign = isSign;
	}
	public int getArticleTotal() {
		return ArticleTotal;
	}
	public void setArticleTotal(int articleTotal) {
		ArticleTotal = articleTotal;
	}
	public int getFansTotal() {
		return FansTotal;
	}
	public void setFansTotal(int fansTotal) {
		FansTotal = fansTotal;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getCensorUser() {
		return CensorUser;
	}
	public void setCensorUser(String censorUser) {
		CensorUser = censorUser;
	}
	public String getHeadPic() {
		return HeadPic;
	}
	public void setHeadPic(String headPic) {
		HeadPic = headPic;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public int getLastNewsID() {
		return LastNewsID;
	}
	public void setLastNewsID(int lastNewsID) {
		LastNewsID = lastNewsID;
	}
	
	
}
