/*
 * Serializable bean for one historical order row, made of fourteen strings. They cover order time,
 * date and number, security, order and fill quantities and prices, queue and shareholder code.
 * Each field has a plain getter and setter.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class HisOrderEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized rows compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = -3839069960542530885L;
	private String WTTI;//委托时间
	private String ZQDM;//证券代码
	private String WTDA;//委托日期
	private String WTBH;//委托编号
	private String ZTMC;
	private String BSMC;
	private String CJSL;//成交数量
	/**
	 * Ordered and filled quantities, like the order and fill prices, are separate strings, with no
	 * check that one bounds the other.
	 */
	private String WTSL;
	private String BSFG;
	private String CJJG;// 成交价格
	private String WTJG;// 委托价格
	private String ZQMC;// 证券名称
	private String MPS;// 买卖排队
	private String GDDM;// 股东代码

	/**
	 * The accessors do not follow field order, and each getter returns null until its setter is
	 * called.
	 */
	public String getZTMC() {
		return ZTMC;
	}
	public void setZTMC(String zTMC) {
		ZTMC = zTMC;
	}
	public String getBSMC() {
		return BSMC;
	}
	public void setBSMC(String bSMC) {
		BSMC = bSMC;
	}
	public String getCJSL() {
		return CJSL;
	}
	public void setCJSL(String cJSL) {
		CJSL = cJSL;
	}
	public String getCJJG() {
		return CJJG;
	}
	public void setCJJG(String cJJG) {
		CJJG = cJJG;
	}
	public String getWTDA() {
		return WTDA;
	}
	public void setWTDA(String wTDA) {
		WTDA = wTDA;
	}
	public String getWTSL() {
		return WTSL;
	}
	public void setWTSL(String wTSL) {
		WTSL = wTSL;
	}
	public String getBSFG() {
		return BSFG;
	}
	public void setBSFG(String bSFG) {
		BSFG = bSFG;
	}
	
	public String getWTBH() {
		return WTBH;
	}
	public void setWTBH(String wTBH) {
		WTBH = wTBH;
	}
	public String getWTJG() {
		return WTJG;
	}
	public void setWTJG(String wTJG) {
		WTJG = wTJG;
	}
	public String getWTTI() {
		return WTTI;
	}
	public void setWTTI(String wTTI) {
		WTTI = wTTI;
	}
	public String getGDDM() {
		return GDDM;
	}
	public void setGDDM(String gDDM) {
		GDDM = gDDM;
	}
	public String getZQDM() {
		return ZQDM;
	}
	public void setZQDM(String zQDM) {
		ZQDM = zQDM;
	}
	public String getZQMC() {
		return ZQMC;
	}
	public void setZQMC(String zQMC) {
		ZQMC = zQMC;
	}
	public String getMPS() {
		return MPS;
	}
	public void setMPS(String mPS) {
		MPS = mPS;
	}
	
}
