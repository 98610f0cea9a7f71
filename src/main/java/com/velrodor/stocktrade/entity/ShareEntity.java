package com.velrodor.stocktrade.entity;

import java.io.Serializable;

/**
 * One holding (股份) from the 5065 reply, plus the pinyin of its name that the asset and buy/sell
 * screens add for the local search. All values are kept as the strings received.
 */
public class ShareEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String CBJ;// 成本价
	private String DQJG;// 当前价格
	private String FDYK;// 浮动盈亏
	private String GDDM;// 股东代码
	private String KMSL;// 可卖数量
	private String MPS;// 买卖排队
	private String ZQDM;// 证券代码
	private String ZQMC;// 证券名称
	private String ZXSZ;// 最新市值
	private String ZQSL;// 证券数量
	private String ERMS;// 错误id
	private String ERMT;// 错误说明
	private String CO_N_PY;// 名称全拼
	private String CO_N_PY_SHORT;// 名称拼音首字母

	public String getCBJ() {
		return CBJ;
	}
	public void setCBJ(String cBJ) {
		this.CBJ = cBJ;
	}
	public String getDQJG() {
		return DQJG;
	}
	public void setDQJG(String dQJG) {
		this.DQJG = dQJG;
	}
	public String getFDYK() {
		return FDYK;
	}
	public void setFDYK(String fDYK) {
		this.FDYK = fDYK;
	}
	public String getGDDM() {
		return GDDM;
	}
	public void setGDDM(String gDDM) {
		this.GDDM = gDDM;
	}
	public String getKMSL() {
		return KMSL;
	}
	public void setKMSL(String kMSL) {
		this.KMSL = kMSL;
	}
	public String getMPS() {
		return MPS;
	}
	public void setMPS(String mPS) {
		this.MPS = mPS;
	}
	public String getZQDM() {
		return ZQDM;
	}
	public void setZQDM(String zQDM) {
		this.ZQDM = zQDM;
	}
	public String getZQMC() {
		return ZQMC;
	}
	public void setZQMC(String zQMC) {
		this.ZQMC = zQMC;
	}
	public String getZXSZ() {
		return ZXSZ;
	}
	public void setZXSZ(String zXSZ) {
		this.ZXSZ = zXSZ;
	}
	public String getZQSL() {
		return ZQSL;
	}
	public void setZQSL(String zQSL) {
		this.ZQSL = zQSL;
	}
	public String getERMS() {
		return ERMS;
	}
	public void setERMS(String eRMS) {
		this.ERMS = eRMS;
	}
	public String getERMT() {
		return ERMT;
	}
	public void setERMT(String eRMT) {
		this.ERMT = eRMT;
	}
	public String getCO_N_PY() {
		return CO_N_PY;
	}
	public void setCO_N_PY(String cO_N_PY) {
		this.CO_N_PY = cO_N_PY;
	}
	public String getCO_N_PY_SHORT() {
		return CO_N_PY_SHORT;
	}
	public void setCO_N_PY_SHORT(String cO_N_PY_SHORT) {
		this.CO_N_PY_SHORT = cO_N_PY_SHORT;
	}
}
