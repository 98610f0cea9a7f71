/*
 * Serializable bean of fifteen string fields describing a client, its session ID, version strings
 * and last login, plus an error code and text. Each field has a plain getter and setter.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class ClientInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible as long as the fields are
	 * kept.
	 */
	private static final long serialVersionUID = -2336731808807096980L;
	private String KHH;// 客户号
	private String KHMC;// 客户姓名
	private String YYB;// 营业部
	private String GDDM;//股东代码
	private String SEID;//Session ID
	private String KHQX;//客户权限
	private String TVER;//交易中心版本号
	private String HVER;//交易守护版本号
	private String LDA;//最后登录日期
	private String LTI;//最后登录时间
	private String LIP;//最后登录Ip
	private String LMAC;//登录Mac
	private String ZXSJ;//在线时间
	/**
	 * The error fields sit beside the data fields, and nothing here marks which set was filled, so
	 * a reader must inspect them.
	 */
	private String ERMS;//错误说明
	private String ERMT;//错误码	
	
	/**
	 * Each setter's parameter has the same name as its field, so the assignment goes through this
	 * to reach the field and not the parameter.
	 */
	public String getKHH() {
		return KHH;
	}
	public void setKHH(String KHH) {
		this.KHH = KHH;
	}
	public String getKHMC() {
		return KHMC;
	}
	public void setKHMC(String KHMC) {
		this.KHMC = KHMC;
	}
	public String getYYB() {
		return YYB;
	}
	public void setYYB(String YYB) {
		this.YYB = YYB;
	}
	public String getGDDM() {
		return GDDM;
	}
	public void setGDDM(String GDDM) {
		this.GDDM = GDDM;
	}
	public String getSEID() {
		return SEID;
	}
	public void setSEID(String SEID) {
		this.SEID = SEID;
	}
	public String getKHQX() {
		return KHQX;
	}
	public void setKHQX(String KHQX) {
		this.KHQX = KHQX;
	}
	public String getTVER() {
		return TVER;
	}
	public void setTVER(String TVER) {
		this.TVER = TVER;
	}
	public String getHVER() {
		return HVER;
	}
	public void setHVER(String HVER) {
		this.HVER = HVER;
	}
	public String getLDA() {
		return LDA;
	}
	public void setLDA(String LDA) {
		this.LDA = LDA;
	}
	public String getLTI() {
		return LTI;
	}
	public void setLTI(String LTI) {
		this.LTI = LTI;
	}
	public String getLIP() {
		return LIP;
	}
	public void setLIP(String LIP) {
		this.LIP = LIP;
	}
	public String getLMAC() {
		return LMAC;
	}
	public void setLMAC(String LMAC) {
		this.LMAC = LMAC;
	}
	public String getZXSJ() {
		return ZXSJ;
	}
	public void setZXSJ(String ZXSJ) {
		this.ZXSJ = ZXSJ;
	}
	public String getERMS() {
		return ERMS;
	}
	public void setERMS(String ERMS) {
		this.ERMS = ERMS;
	}
	public String getERMT() {
		return ERMT;
	}
	public void setERMT(String ERMT) {
		this.ERMT = ERMT;
	}
	
}
