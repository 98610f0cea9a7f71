/*
 * Holds one account's recent return, total capital and position ratio, all as strings, together
 * with its position and trade lists; the class defines only getters.
 */
package com.velrodor.find.module;

import java.util.List;

/**
 * 云妙手账户：收益、资金、仓位，以及持仓和成交列表。
 */
public class YMSUser {
	/** 最近收益率(%) */
	private String lastResults;
	/** 总资金 */
	private String capital;
	/** 仓位(%) */
	private String posRatio;
	/** 持仓 */
	private List<Position> position;
	/** 成交 */
	private List<Trade> trade;

	public String getLastResults() {
		return lastResults;
	}

	public String getCapital() {
		return capital;
	}

	public String getPosRatio() {
		return posRatio;
	}

	public List<Position> getPosition() {
		return position;
	}

	public List<Trade> getTrade() {
		return trade;
	}
}
