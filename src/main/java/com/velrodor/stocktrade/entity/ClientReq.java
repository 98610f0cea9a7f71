/*
 * Serializable bean with thirty-two string fields that collects the inputs a trading request may
 * need: account, session and password fields, plus order, transfer and date-range fields.
 * TradeRunnable hands one instance to most request builders, and each builder reads the fields it
 * needs. getMAC is the only accessor that changes its value on the way out; every other getter
 * returns exactly what its setter stored, or null.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class ClientReq implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized requests compatible while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = -3318997214206458831L;
	private String KHH;// 客户号
	private String MAC;// mac码
	private String BEGD;// 起始日期
	private String ENDD;// 终止日期
	private String JYMM;// 交易密码
	private String GDDM;//股东代码
	private String SEID;//Session ID
	private String NEWM;
	private String ZJMM;
	private String DISK;// 磁盘序号
	private String YYB;// 营业部
	private String CLTP;
	private String CVER;//客户端版本
	private String GVER;//守护版本
	private String ZHLB;//账户类别，1：A股账户；2：B股
	private String ZZFX;//转帐方向，1：银行转证券；2：证券转银行
	private String BZ;//转帐币种， 0：人民币；1：美元 ；2：港币
	private String YHDM;//银行代码
	private String YHMM;//银行密码
	/**
	 * The amount, like the order quantity and price further down, is a string, so it goes out
	 * exactly as the caller formatted it, with no range check here.
	 */
	private String ZZJE;// 转帐金额
	private String CZBZ;
	private String JYSM;
	private String CZQR;
	private String SECK;
	private String JYDW;
	private String WTSL;
	private String WTJG;
	private String BSFG;
	private String ZQDM;
	private String WTBH;
	/**
	 * QLEN and BEGN, like BEGD and ENDD, are plain strings; no accessor checks their format or
	 * their order.
	 */
	private String QLEN;
	private String BEGN;
	
	public String getCZBZ() {
		return CZBZ;
	}
	public void setCZBZ(String cZBZ) {
		this.CZBZ = cZBZ;
	}
	public String getCZQR() {
		return CZQR;
	}
	public void setCZQR(String cZQR) {
		this.CZQR = cZQR;
	}
	public String getSECK() {
		return SECK;
	}
	public void setSECK(String sECK) {
		this.SECK = sECK;
	}
	public String getCLTP() {
		return CLTP;
	}
	public void setCLTP(String cLTP) {
		this.CLTP = cLTP;
	}
	public String getMAC() {
		// Removes every colon and turns null into an empty string, so "01:02:03" becomes "010203"
		// and an unset MAC is never returned as null. Only the getter normalizes; the field keeps
		// the raw value given to setMAC.
		return MAC != null ? MAC.replaceAll(":", "") : "";
	}
	public void setMAC(String mAC) {
		this.MAC = mAC;
	}
	public String getDISK() {
		return DISK;
	}
	public void setDISK(String DISK) {
		this.DISK = DISK;
	}
	public String getYYB() {
		return YYB;
	}
	public void setYYB(String YYB) {
		this.YYB = YYB;
	}
	public String getKHH() {
		return KHH;
	}
	public void setKHH(String KHH) {
		this.KHH = KHH;
	}
	public String getJYMM() {
		return JYMM;
	}
	public void setJYMM(String JYMM) {
		this.JYMM = JYMM;
	}
	public String getZHLB() {
		return ZHLB;
	}
	public void setZHLB(String ZHLB) {
		this.ZHLB = ZHLB;
	}
	public String getCVER() {
		return CVER;
	}
	public void setCVER(String CVER) {
		this.CVER = CVER;
	}
	public String getGVER() {
		return GVER;
	}
	public void setGVER(String GVER) {
		this.GVER = GVER;
	}
	public String getSEID() {
		return SEID;
	}
	public void setSEID(String SEID) {
		this.SEID = SEID;
	}
	public String getNEWM() {
		return NEWM;
	}
	public void setNEWM(String NEWM) {
		this.NEWM = NEWM;
	}
	public String getZJMM() {
		return ZJMM;
	}
	public void setZJMM(String ZJMM) {
		this.ZJMM = ZJMM;
	}
	public String getBZ() {
		return BZ;
	}
	public void setBZ(String BZ) {
		this.BZ = BZ;
	}
	public String getZZFX() {
		return ZZFX;
	}
	public void setZZFX(String ZZFX) {
		this.ZZFX = ZZFX;
	}
	public String getYHDM() {
		return YHDM;
	}
	public void setYHDM(String YHDM) {
		this.YHDM = YHDM;
	}
	public String getYHMM() {
		return YHMM;
	}
	public void setYHMM(String YHMM) {
		this.YHMM = YHMM;
	}
	public String getZZJE() {
		return ZZJE;
	}
	public void setZZJE(String ZZJE) {
		this.ZZJE = ZZJE;
	}
	public String getBEGD() {
		return BEGD;
	}
	public void setBEGD(String BEGD) {
		this.BEGD = BEGD;
	}
	public String getENDD() {
		return ENDD;
	}
	public void setENDD(String ENDD) {
		this.ENDD = ENDD;
	}
	public String getBEGN() {
		return BEGN;
	}
	public void setBEGN(String BEGN) {
		this.BEGN = BEGN;
	}
	public String getQLEN() {
		return QLEN;
	}
	public void setQLEN(String QLEN) {
		this.QLEN = QLEN;
	}
	public String getGDDM() {
		return GDDM;
	}
	public void setGDDM(String GDDM) {
		this.GDDM = GDDM;
	}
	public String getJYSM() {
		return JYSM;
	}
	public void setJYSM(String JYSM) {
		this.JYSM = JYSM;
	}
	public String getZQDM() {
		return ZQDM;
	}
	public void setZQDM(String ZQDM) {
		this.ZQDM = ZQDM;
	}
	public String getWTJG() {
		return WTJG;
	}
	public void setWTJG(String WTJG) {
		this.WTJG = WTJG;
	}
	public String getBSFG() {
		return BSFG;
	}
	public void setBSFG(String BSFG) {
		this.BSFG = BSFG;
	}
	public String getJYDW() {
		return JYDW;
	}
	public void setJYDW(String JYDW) {
		this.JYDW = JYDW;
	}
	public String getWTSL() {
		return WTSL;
	}
	public void setWTSL(String WTSL) {
		this.WTSL = WTSL;
	}
	public String getWTBH() {
		return WTBH;
	}
	/**
	 * Unlike most setters here, this one assigns without this, which works because the parameter
	 * name differs in case from the field.
	 */
	public void setWTBH(String wTBH) {
		WTBH = wTBH;
	}
	
}
