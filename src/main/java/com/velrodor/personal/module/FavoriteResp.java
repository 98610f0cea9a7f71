/*
 * Holds the add/remove favorite reply. Both fields are strings, so retCode must be compared as
 * text.
 */
package com.velrodor.personal.module;

/**
 * 添加/删除收藏接口的返回结果，retCode为"100000"表示成功，msg为新收藏的id
 */
public class FavoriteResp {

	private String retCode;
	private String msg;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
