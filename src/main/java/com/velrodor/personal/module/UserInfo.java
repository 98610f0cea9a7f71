/*
 * Holds the user data from the first step of password recovery, as two strings.
 */
package com.velrodor.personal.module;

/**
 * 找回密码第一步返回的用户信息
 */
public class UserInfo {

	/** 用户是否已验证手机("true"/"false") */
	private String verified;
	/** 用户卡号，后续步骤以它作为用户标识 */
	private String userCardNo;

	/**
	 * A string, so it must be compared as text such as "true", not as a boolean.
	 */
	public String getVerified() {
		return verified;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public String getUserCardNo() {
		return userCardNo;
	}

	public void setUserCardNo(String userCardNo) {
		this.userCardNo = userCardNo;
	}

}
