/*
 * Plain holder, not Serializable unlike the other entities, for an error code, its description and
 * an order number, each with a plain getter and setter.
 */
package com.velrodor.stocktrade.entity;

public class CommissionEntity {
	private String ERMS;// 错误说明
	private String ERMT;// 错误id
	private String WTBH;

	public String getERMS() {
		return ERMS;
	}

	public void setERMS(String eRMS) {
		ERMS = eRMS;
	}

	public String getERMT() {
		return ERMT;
	}

	public void setERMT(String eRMT) {
		ERMT = eRMT;
	}

	public String getWTBH() {
		return WTBH;
	}

	public void setWTBH(String wTBH) {
		WTBH = wTBH;
	}

}
