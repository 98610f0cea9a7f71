/*
 * Serializable bean holding one record of fifteen string fields, such as security code, price,
 * quantity and balance. Its accessors store and return each value unchanged.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class BillEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances compatible while the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = -997523096568892768L;
	private String JYDA;//交易时间
	private String ZQDM;//证券代码
	private String ZQMC;// 证券名称
	private String BSFG;//买卖标志
	private String GDDM;//股东代码
	/**
	 * Prices, quantities and balances stay as strings, so any arithmetic needs parsing by the
	 * caller, and a null means the value was never set.
	 */
	private String CJJG;//成交价格
	private String BCYE;//本次余额
	private String FSSL;//成交数量
	/**
	 * FSJE, MPS and BEIZ have no comment, but like the rest they are raw strings with plain
	 * accessors.
	 */
	private String FSJE;
	private String BZ;//币种
	private String LSH;//申报流水号
	private String MPS;
	private String YWMC;//业务名称
	private String YWFG;//标记
	private String BEIZ;

	/**
	 * The accessors do not follow field order, and each getter returns null until its setter is
	 * called.
	 */
	public String getBEIZ() {
		return BEIZ;
	}
	public void setBEIZ(String bEIZ) {
		BEIZ = bEIZ;
	}

	public String getJYDA() {
		return JYDA;
	}

	public void setJYDA(String jYDA) {
		JYDA = jYDA;
	}

	public String getYWFG() {
		return YWFG;
	}

	public void setYWFG(String yWFG) {
		YWFG = yWFG;
	}

	public String getYWMC() {
		return YWMC;
	}

	public void setYWMC(String yWMC) {
		YWMC = yWMC;
	}

	public String getCJJG() {
		return CJJG;
	}

	public void setCJJG(String cJJG) {
		CJJG = cJJG;
	}

	public String getBZ() {
		return BZ;
	}

	public void setBZ(String bZ) {
		BZ = bZ;
	}

	public String getFSJE() {
		return FSJE;
	}

	public void setFSJE(String fSJE) {
		FSJE = fSJE;
	}

	public String getBCYE() {
		return BCYE;
	}

	public void setBCYE(String bCYE) {
		BCYE = bCYE;
	}

	public String getFSSL() {
		return FSSL;
	}

	public void setFSSL(String fSSL) {
		FSSL = fSSL;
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

	public String getBSFG() {
		return BSFG;
	}

	public void setBSFG(String bSFG) {
		BSFG = bSFG;
	}

	public String getGDDM() {
		return GDDM;
	}

	public void setGDDM(String gDDM) {
		GDDM = gDDM;
	}

	public String getLSH() {
		return LSH;
	}

	public void setLSH(String lSH) {
		LSH = lSH;
	}

	public String getMPS() {
		return MPS;
	}

	public void setMPS(String mPS) {
		MPS = mPS;
	}
}
