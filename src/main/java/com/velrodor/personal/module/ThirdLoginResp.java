/*
 * Holds the third-party quick registration reply: a success flag, a numeric code and the user
 * name.
 */
package com.velrodor.personal.module;

/**
 * 第三方账号快速注册(thirdReg)的返回结果
 */
public class ThirdLoginResp {

	private boolean result;
	/**
	 * An int here, unlike the string retcode in ResponsePO and User.
	 */
	private int retcode;
	private String userName;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
