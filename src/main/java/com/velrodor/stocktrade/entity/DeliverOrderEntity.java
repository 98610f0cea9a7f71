/*
 * Serializable bean for one trade record: date, security, side, price, quantity, amounts, fees,
 * trade number and account. These are fourteen strings with plain accessors.
 */
package com.velrodor.stocktrade.entity;

import java.io.Serializable;

public class DeliverOrderEntity implements Serializable {
	/**
	 * The serialVersionUID is the fixed value 1L, so compatibility depends on keeping the fields
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String FSDA;//发生日期
	private String ZQDM;//证券代码
	private String ZQMC;//证券名称
	private String MMBZ;//买卖标志
	private String CJJG;//成交价格
	private String CJSL;//成交数量
	/**
	 * The trade amount and FSJE are separate fields; nothing here derives either one from price
	 * times quantity or from the fees, so each must be set from the source data.
	 */
	private String CJJE;//成交金额
	private String FSJE;//发生金额
	/**
	 * The four fee fields are independent strings with no total, and summing them needs parsing by
	 * the caller.
	 */
	private String YJIN;//佣金
	private String YHSS;//印花税
	private String GHFY;//过户费用
	private String QTFY;//其他费用
	private String CJBH;//成交编号
	private String ZQZH;//证券账号
	
	public String getFSDA() {
		return FSDA;
	}
	public void setFSDA(String fSDA) {
		FSDA = fSDA;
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
	public String getMMBZ() {
		return MMBZ;
	}
	public void setMMBZ(String mMBZ) {
		MMBZ = mMBZ;
	}
	public String getCJJG() {
		return CJJG;
	}
	public void setCJJG(String cJJG) {
		CJJG = cJJG;
	}
	public String getCJSL() {
		return CJSL;
	}
	public void setCJSL(String cJSL) {
		CJSL = cJSL;
	}
	public String getCJJE() {
		return CJJE;
	}
	public void setCJJE(String cJJE) {
		CJJE = cJJE;
	}
	public String getFSJE() {
		return FSJE;
	}
	public void setFSJE(String fSJE) {
		FSJE = fSJE;
	}
	public String getYJIN() {
		return YJIN;
	}
	public void setYJIN(String yJIN) {
		YJIN = yJIN;
	}
	public String getYHSS() {
		return YHSS;
	}
	public void setYHSS(String yHSS) {
		YHSS = yHSS;
	}
	public String getGHFY() {
		return GHFY;
	}
	public void setGHFY(String gHFY) {
		GHFY = gHFY;
	}
	public String getQTFY() {
		return QTFY;
	}
	public void setQTFY(String qTFY) {
		QTFY = qTFY;
	}
	public String getCJBH() {
		return CJBH;
	}
	public void setCJBH(String cJBH) {
		CJBH = cJBH;
	}
	public String getZQZH() {
		return ZQZH;
	}
	public void setZQZH(String zQZH) {
		ZQZH = zQZH;
	}
	
}
