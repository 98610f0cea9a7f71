/*
 * Serializable record that Gson fills from the live-list reply by matching the capitalised field
 * names. Its getters are read-only except Info and Profit, which code can set. Profit is written
 * after the price query.
 */
package com.velrodor.bohailive.module;

import java.io.Serializable;

/**
 * 渤海直播的一条记录(mobileanalystliveinfo.aspx 的返回项)。
 * Gson 按字段名填充，大小写须与返回的键一致。
 */
public class BohaiLive implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 分析师ID，详情页以字符串取出 */
	private String AnalystId;
	private String AnalystName;
	private String AnalystImg;
	/** 内容图片 */
	private String ImgUrl;
	/** 品种代码 */
	private String ActualCode;
	/** 品种名称 */
	private String ActualName;
	private String ShowTime;
	/** 1 开仓, 2 平仓, 其他为观点 */
	private String LiveType;
	/** 多空方向 */
	private String TransType;
	/** 开仓/平仓价格 */
	private String TransPrice;
	/** 观点内容 */
	private String Info;
	/** 按最新价算出的收益比，不是接口返回的字段 */
	private String Profit;

	public String getAnalystId() {
		return AnalystId;
	}

	public String getAnalystName() {
		return AnalystName;
	}

	public String getAnalystImg() {
		return AnalystImg;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getActualCode() {
		return ActualCode;
	}

	public String getActualName() {
		return ActualName;
	}

	public String getShowTime() {
		return ShowTime;
	}

	public String getLiveType() {
		return LiveType;
	}

	public String getTransType() {
		return TransType;
	}

	public String getTransPrice() {
		return TransPrice;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getProfit() {
		return Profit;
	}

	/**
	 * The list fragment sets this to a percentage text or "--" once quotes arrive. It stays null
	 * until then.
	 */
	public void setProfit(String profit) {
		Profit = profit;
	}
}
