/*
 * Bean for one REC of a trade or order query, filled through setters named after each XML tag. All
 * values stay as the server's text, so coded fields such as SE_F and TY are compared as strings
 * like "1", and any tag the reply omits leaves its field null.
 */
package com.velrodor.trade.transport.query;

/**
 * One trade or order row from querytrade / my_order_query.
 */
public class QueryInfo {

	private String OR_N;// 委托单号
	private String CO_I;// 商品代码
	private String CO_N;// 商品名称
	private String SE_F;// 订立/转让 (1/2)
	private String TY;// 买/卖 (1/2)
	private String PR;// 价格
	private String QTY;// 数量
	private String LIQPL;// 转让盈亏
	private String TI;// 时间

	public String getOR_N() {
		return OR_N;
	}

	public void setOR_N(String oR_N) {
		this.OR_N = oR_N;
	}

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

	public String getSE_F() {
		return SE_F;
	}

	public void setSE_F(String sE_F) {
		this.SE_F = sE_F;
	}

	public String getTY() {
		return TY;
	}

	public void setTY(String tY) {
		this.TY = tY;
	}

	public String getPR() {
		return PR;
	}

	public void setPR(String pR) {
		this.PR = pR;
	}

	public String getQTY() {
		return QTY;
	}

	public void setQTY(String qTY) {
		this.QTY = qTY;
	}

	public String getLIQPL() {
		return LIQPL;
	}

	public void setLIQPL(String lIQPL) {
		this.LIQPL = lIQPL;
	}

	public String getTI() {
		return TI;
	}

	public void setTI(String tI) {
		this.TI = tI;
	}
}
