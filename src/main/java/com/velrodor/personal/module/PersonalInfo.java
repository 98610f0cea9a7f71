/*
 * Holds the profile fields of a user-info reply, all as plain strings that are stored without
 * checks.
 */
package com.velrodor.personal.module;

/**
 * 用户中心(GetUserInfo)返回的个人资料
 */
public class PersonalInfo {

	private String userid;
	private String name;
	/**
	 * Kept as the received text; nothing here loads or checks it.
	 */
	private String headPic;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

}
