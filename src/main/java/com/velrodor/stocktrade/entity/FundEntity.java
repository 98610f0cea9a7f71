/*
 * Serializable bean for a fund balance: available and withdrawable amounts, total assets, market
 * value, currency and an error code with its text. These are eight strings with plain accessors.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class FundEntity implements Serializable {
	/**
	 * The fixed serialVersionUID of 1L ties compatibility to the field set.
	 */
	private static final long serialVersionUID = 1L;
	private String KYZJ;// 可用资金
	private String KQXJ;// 可取现金
	private String KQJE;// 可取金额
	private String ZCZZ;//资产总值
	private String ZSZ;//证券市值
	private String BZ;//币种
	/**
	 * The error fields share the bean with the balances, and nothing here flags which group was
	 * filled.
	 */
	private String ERMS;// 错误说明
	private String ERMT;// 错误id
	
	public String getKYZJ() {
		return KYZJ;
	}
	public void setKYZJ(String kYZJ) {
		KYZJ = kYZJ;
	}
	public String getKQXJ() {
		return KQXJ;
	}
	public void setKQXJ(String kQXJ) {
		KQXJ = kQXJ;
	}
	public String getKQJE() {
		return KQJE;
	}
	public void setKQJE(String kQJE) {
		KQJE = kQJE;
	}
	public String getZCZZ() {
		return ZCZZ;
	}
	public void setZCZZ(String zCZZ) {
		ZCZZ = zCZZ;
	}
	public String getZSZ() {
		return ZSZ;
	}
	public void setZSZ(String zSZ) {
		ZSZ = zSZ;
	}
	public String getBZ() {
		return BZ;
	}
	public void setBZ(String bZ) {
		BZ = bZ;
	}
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

}
