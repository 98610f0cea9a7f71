/*
 * Adds two getter-only fields to the ranking row, so code that takes an EarningEntity also accepts
 * this detail record.
 */
package com.velrodor.track.bean;

/**
 * 牛人个人信息(getuserinfo 返回)：收益排行的字段，另有仓位比例(%)与总资产
 */
public class PersonalEntity extends EarningEntity {
	private static final long serialVersionUID = 1L;
	/** 仓位比例 */
	private float PosRatio;
	/** 总资产 */
	private float Capital;

	public float getPosRatio() {
		return PosRatio;
	}

	public float getCapital() {
		return Capital;
	}
}
