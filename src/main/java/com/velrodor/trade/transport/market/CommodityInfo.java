/*
 * Bean for one quote REC, filled by TradeCommoditySAXHandler through setProperty, which calls setX
 * for a tag X; tags with no matching setter are dropped. Prices and the update time stay as the
 * server's text, so callers parse them and must handle null for a missing tag.
 */
package com.velrodor.trade.transport.market;

/**
 * One commodity's quote from commodity_data_query.
 */
public class CommodityInfo {

	private String CO_I;// 商品代码
	private String CO_N;// 商品名称
	private String N_P;// 最新价
	private String B_P;// 买价
	private String S_P;// 卖价
	private String UT;// 更新时间

	public String getCO_I() {
		return CO_I;
	}

	public void setCO_I(String cO_I) {
		this.CO_I = cO_I;
	}

	public String getCO_N() {
		return CO_N;
	}

	public void setCO_N(String cO_N) {
		this.CO_N = cO_N;
	}

	public String getN_P() {
		return N_P;
	}

	public void setN_P(String n_P) {
		this.N_P = n_P;
	}

	public String getB_P() {
		return B_P;
	}

	public void setB_P(String b_P) {
		this.B_P = b_P;
	}

	public String getS_P() {
		return S_P;
	}

	public void setS_P(String s_P) {
		this.S_P = s_P;
	}

	public String getUT() {
		return UT;
	}

	public void setUT(String uT) {
		this.UT = uT;
	}
}
