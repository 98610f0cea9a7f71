/*
 * Gathers every alert rule of one stock into a single list row, pairing each rule value with the
 * id of its server rule. Judging by the field comments here and in WarningData, t1ID to t6ID line
 * up with the server's alert types 1 to 6. Prices and percentages stay text, with no numeric
 * check.
 */
package com.velrodor.personal.module;

/**
 * 预警管理列表的一行：一只股票的全部预警规则
 */
public class Warning {

	/** 股票代码 */
	private String code;
	/** 市场代码 */
	private String setCode;
	/** 股票名称 */
	private String name;
	/** 股价上限 */
	private String priceUp;
	/** 股价下限 */
	private String priceDown;
	/** 涨幅超 */
	private String profitUp;
	/** 跌幅超 */
	private String profitDown;
	/** 公告提醒(1:开启) */
	private int notice;
	/** 研报提醒(1:开启) */
	private int research;
	/** 类型1规则的id */
	private String t1ID;
	/** 类型2规则的id */
	private String t2ID;
	/** 类型3规则的id */
	private String t3ID;
	/** 类型4规则的id */
	private String t4ID;
	/** 类型5规则的id */
	private String t5ID;
	/** 类型6规则的id */
	private String t6ID;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Market code as text, while WarningGetData carries it as an int.
	 */
	public String getSetCode() {
		return setCode;
	}

	public void setSetCode(String setCode) {
		this.setCode = setCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Text exactly as received or entered; no parsing happens here.
	 */
	public String getPriceUp() {
		return priceUp;
	}

	public void setPriceUp(String priceUp) {
		this.priceUp = priceUp;
	}

	public String getPriceDown() {
		return priceDown;
	}

	public void setPriceDown(String priceDown) {
		this.priceDown = priceDown;
	}

	public String getProfitUp() {
		return profitUp;
	}

	public void setProfitUp(String profitUp) {
		this.profitUp = profitUp;
	}

	public String getProfitDown() {
		return profitDown;
	}

	public void setProfitDown(String profitDown) {
		this.profitDown = profitDown;
	}

	/**
	 * An int flag; a fresh object holds 0, which is not the enabled value 1.
	 */
	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	public int getResearch() {
		return research;
	}

	public void setResearch(int research) {
		this.research = research;
	}

	/**
	 * Each id sits beside the value it belongs to, for example t1ID with priceUp. Deleting one
	 * rule needs only its own id.
	 */
	public String getT1ID() {
		return t1ID;
	}

	public void setT1ID(String t1ID) {
		this.t1ID = t1ID;
	}

	public String getT2ID() {
		return t2ID;
	}

	public void setT2ID(String t2ID) {
		this.t2ID = t2ID;
	}

	public String getT3ID() {
		return t3ID;
	}

	public void setT3ID(String t3ID) {
		this.t3ID = t3ID;
	}

	public String getT4ID() {
		return t4ID;
	}

	public void setT4ID(String t4ID) {
		this.t4ID = t4ID;
	}

	public String getT5ID() {
		return t5ID;
	}

	public void setT5ID(String t5ID) {
		this.t5ID = t5ID;
	}

	public String getT6ID() {
		return t6ID;
	}

	public void setT6ID(String t6ID) {
		this.t6ID = t6ID;
	}

}
