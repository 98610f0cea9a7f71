/*
 * Serializable bean holding one bank account record as seven string fields. Each field has a plain
 * getter and setter with no validation or conversion.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class BankEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 7944897187417916498L;
	private String YHKH;//银行帐号
	private String YHMC;//银行名称
	private String YHDM;//银行代码
	private String CGFG;//是否主帐户
	private String KHQX;//开户权限
	private String KHZT;//开户状态
	private String BZ;//币种

	/**
	 * Every getter returns null until its setter has been called.
	 */
	public String getYHKH() {
		return YHKH;
	}

	public void setYHKH(String yHKH) {
		YHKH = yHKH;
	}

	public String getYHMC() {
		return YHMC;
	}

	public void setYHMC(String yHMC) {
		YHMC = yHMC;
	}

	public String getYHDM() {
		return YHDM;
	}

	public void setYHDM(String yHDM) {
		YHDM = yHDM;
	}

	public String getCGFG() {
		return CGFG;
	}

	public void setCGFG(String cGFG) {
		CGFG = cGFG;
	}

	public String getKHQX() {
		return KHQX;
	}

	public void setKHQX(String kHQX) {
		KHQX = kHQX;
	}

	public String getKHZT() {
		return KHZT;
	}

	public void setKHZT(String kHZT) {
		KHZT = kHZT;
	}

	public String getBZ() {
		return BZ;
	}

	public void setBZ(String bZ) {
		BZ = bZ;
	}
	
}
