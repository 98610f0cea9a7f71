/*
 * One holding. Code, name, quantity and cost price have getters only, so only code that sets
 * fields directly, such as a reflective JSON parser, can fill them. Price, holding share, profit
 * and profit ratio have setters so quote refreshes can overwrite them. All values are strings and
 * must be parsed before any arithmetic.
 */
package com.velrodor.find.module;

/**
 * 云妙手持仓。现价、盈亏、盈亏比例和持仓比例由行情刷新时重新计算写入。
 */
public class Position {
	/** 证券代码 */
	private String secCode;
	/** 证券名称 */
	private String secName;
	/** 持仓数量 */
	private String secBal;
	/** 成本价 */
	private String costPrice;
	/** 现价 */
	private String price;
	/** 持仓比例 */
	private String holdingPercent;
	/** 浮动盈亏 */
	private String profit;
	/** 盈亏比例 */
	private String profitPercent;

	public String getSecCode() {
		return secCode;
	}

	public String getSecName() {
		return secName;
	}

	public String getSecBal() {
		return secBal;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Stored as given; changing the price does not update profit or the percentages, which must
	 * each be set separately.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getHoldingPercent() {
		return holdingPercent;
	}

	public void setHoldingPercent(String holdingPercent) {
		this.holdingPercent = holdingPercent;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getProfitPercent() {
		return profitPercent;
	}

	public void setProfitPercent(String profitPercent) {
		this.profitPercent = profitPercent;
	}
}
