/*
 * Holds a trading client's identity details as plain strings with getters and setters; being
 * Serializable, it can be passed in an Intent extra or Bundle.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

/**
 * A client's identity record from the user-info query: branch, name, certificate and mobile.
 */
public class UserInfoEntity implements Serializable {
	/**
	 * Fixed at 1 so that instances serialized earlier still deserialize while the field set is
	 * unchanged; change it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String org_name;// 营业部名称
	private String user_name;// 用户名称
	private String id_code;// 证件号码
	private String id_type;// 证件类型
	private String mobile_tel;// 手机号码

	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getId_code() {
		return id_code;
	}
	public void setId_code(String id_code) {
		this.id_code = id_code;
	}
	public String getId_type() {
		return id_type;
	}
	public void setId_type(String id_type) {
		this.id_type = id_type;
	}
	public String getMobile_tel() {
		return mobile_tel;
	}
	public void setMobile_tel(String mobile_tel) {
		this.mobile_tel = mobile_tel;
	}
}
