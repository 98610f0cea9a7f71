/*
 * Row bean for one REC. TradeHoldingSAXHandler fills it by calling the setter that matches each
 * tag, so setter names must equal the tags exactly.
 */
package com.velrodor.trade.transport.holding;

/**
 * One commodity's holding from holding_query.
 */
public class HoldingInfo {

	private String CO_I;// 商品代码
	private String BU_H;// 买持仓
	private String SE_H;// 卖持仓

	public String getCO_I() {
		return CO_I;
	}

	public void setCO_I(String cO_I) {
		this.CO_I = cO_I;
	}

	public String getBU_H() {
		return BU_H;
	}

	public void setBU_H(String bU_H) {
		this.BU_H = bU_H;
	}

	public String getSE_H() {
		return SE_H;
	}

	public void setSE_H(String sE_H) {
		this.SE_H = sE_H;
	}
}
