/*
 * Holds the request parameters for one stock's alerts: market, stock code and user id.
 */
package com.velrodor.personal.module;

/**
 * 查询单只股票预警的请求参数
 */
public class WarningGetData {

	/** 市场代码 */
	private int m;
	/** 股票代码 */
	private String s;
	/** 用户id */
	private String uid;

	/**
	 * An int here, while WarningData holds m as a string, so callers convert between them.
	 */
	public int getM() {
		return m;
	}

	public void setM(int m) {
		this.m = m;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
