/*
 * One executed trade record: direction, time, code, name, price, quantity and amount. All fields
 * are strings with getters only, so the record can be filled only by code that writes fields
 * directly, and it is read-only afterwards.
 */
package com.velrodor.find.module;

/**
 * 云妙手成交记录。
 */
public class Trade {
	/** 买卖方向：买入/卖出 */
	private String dealType;
	/** 成交时间 */
	private String datestr;
	/** 证券代码 */
	private String secCode;
	/** 证券名称 */
	private String secName;
	/** 成交价 */
	private String dealPrice;
	/** 成交数量 */
	private String dealCount;
	/** 成交金额 */
	private String dealAmount;

	public String getDealType() {
		return dealType;
	}

	public String getDatestr() {
		return datestr;
	}

	public String getSecCode() {
		return secCode;
	}

	public String getSecName() {
		return secName;
	}

	public String getDealPrice() {
		return dealPrice;
	}

	public String getDealCount() {
		return dealCount;
	}

	public String getDealAmount() {
		return dealAmount;
	}
}
