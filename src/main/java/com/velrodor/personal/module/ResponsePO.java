/*
 * Holds the reply shared by several account endpoints. Both status fields are strings and must be
 * compared as text.
 */
package com.velrodor.personal.module;

/**
 * 找回密码、修改密码、意见反馈接口的通用返回结果
 */
public class ResponsePO {

	private String result;
	private String retcode;
	/**
	 * Stays null unless the reply carries it and it is set.
	 */
	private UserInfo userInfo;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
