/*
 * Holds one row of the stock-screening lists as raw strings that Gson fills by matching field
 * names to response keys. The class has only getters, so its values come only from
 * deserialization. Each list reads its own subset of fields.
 */
package com.velrodor.choose.bean;

/**
 * 选股数据列表的一行(list02/03/07/013/014/015.php 的返回项)，各列表只用到其中部分字段。
 * Gson 按字段名填充，字段名与返回的键一致。
 */
public class ChooseBean {
	/** 股票简称 */
	private String sa;
	/** 股票代码 */
	private String sc;
	private String num;
	private String rs;
	private String epa;
	private String analyst;
	private String ri;
	private String ep;
	private String tc;
	/** 溢价比例(%) */
	private String cp;
	/** 持股金额(元) */
	private String amt;
	/** 持股市值(元) */
	private String mkt;
	private String c;
	private String chg_num;
	/** 持股市值(元) */
	private String sv;

	/**
	 * Getters return the raw strings; a key missing from a response leaves its field null.
	 */
	public String getSa() {
		return sa;
	}
	public String getSc() {
		return sc;
	}
	public String getNum() {
		return num;
	}
	public String getRs() {
		return rs;
	}
	public String getEpa() {
		return epa;
	}
	public String getAnalyst() {
		return analyst;
	}
	public String getRi() {
		return ri;
	}
	public String getEp() {
		return ep;
	}
	public String getTc() {
		return tc;
	}
	public String getCp() {
		return cp;
	}
	public String getAmt() {
		return amt;
	}
	public String getMkt() {
		return mkt;
	}
	public String getC() {
		return c;
	}
	public String getChg_num() {
		return chg_num;
	}
	public String getSv() {
		return sv;
	}
}
