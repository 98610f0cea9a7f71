/*
 * Parameter bundle for login, registration and similar HTTP requests. Callers fill only the fields
 * they need, and the object just stores them along with an Android Context for the code that sends
 * the request.
 */
package com.velrodor.data.req;

import android.content.Context;

/**
 * 用户登录、注册等HTTP请求的参数
 */
public class HttpReq {
	/**
	 * Holding a Context ties this object to that Context's lifetime, so it should not outlive the
	 * activity that supplied it.
	 */
	private Context context;
	private String username;// 用户名
	/**
	 * Expected to hold the MD5 digest already, because this class does no hashing.
	 */
	private String pwd;// 密码(md5)
	private String phone;// 手机号
	private String campaignId;// 活动号
	/**
	 * Kept as a String rather than a boolean, so the sender decides its text form.
	 */
	private String acceptSms;// 是否接收短信
	private String platform;// 平台
	private String token;// 自动登录token
	private String clientID;// 客户端ID

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getAcceptSms() {
		return acceptSms;
	}

	public void setAcceptSms(String acceptSms) {
		this.acceptSms = acceptSms;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
}
