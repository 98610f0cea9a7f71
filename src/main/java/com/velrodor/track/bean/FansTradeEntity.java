/*
 * Getter-only record of one trade, with field names matching the reply keys so that field-level
 * parsing fills it without setters.
 */
package com.velrodor.track.bean;

/**
 * 牛人的一笔成交(gettradelist 返回项)
 */
public class FansTradeEntity {
	/** 证券代码 */
	private String SecCode;
	/** 证券名称 */
	private String SecName;
	/** 买卖方向，"买入" 或 "卖出" */
	private String DealType;
	/** 成交时间，yyyy-MM-dd HH:mm:ss */
	private String Datestr;
	/** 成交均价 */
	private float DealPrice;
	/** 成交数量 */
	private int DealCount;
	/** 成交金额 */
	private float DealAmount;

	public String getSecCode() {
		return SecCode;
	}

	public String getSecName() {
		return SecName;
	}

	public String getDealType() {
		return DealType;
	}

	public String getDatestr() {
		return Datestr;
	}

	public float getDealPrice() {
		return DealPrice;
	}

	public int getDealCount() {
		return DealCount;
	}

	/**
	 * Stored as received, not computed here from DealPrice times DealCount.
	 */
	public float getDealAmount() {
		return DealAmount;
	}
}
