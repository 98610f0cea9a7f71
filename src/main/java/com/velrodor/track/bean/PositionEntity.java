/*
 * The getter-only reply fields SecCode, SecName, CostPrice and SecBal describe the holding; the
 * remaining five have setters because they are computed and stored after quotes arrive.
 */
package com.velrodor.track.bean;

/**
 * 牛人的一只持仓(getpositionlist 返回项)。现价、仓位占比、盈亏与盈亏比在行情返回后计算填入。
 */
public class PositionEntity {
	/** 证券代码 */
	private String SecCode;
	/** 证券名称 */
	private String SecName;
	/** 成本价 */
	private float CostPrice;
	/** 持仓数量 */
	private int SecBal;
	/** 现价 */
	private float Now;
	/** 价格小数位数，取自行情 */
	private int Tpflag;
	/** 仓位占总资产的百分比 */
	private float Volrange;
	/** 持仓盈亏 */
	private float Cys;
	/** 持仓盈亏比(%) */
	private float Cyspercent;

	public String getSecCode() {
		return SecCode;
	}

	public String getSecName() {
		return SecName;
	}

	public float getCostPrice() {
		return CostPrice;
	}

	public int getSecBal() {
		return SecBal;
	}

	public float getNow() {
		return Now;
	}

	public void setNow(float now) {
		Now = now;
	}

	public int getTpflag() {
		return Tpflag;
	}

	public void setTpflag(int tpflag) {
		Tpflag = tpflag;
	}

	public float getVolrange() {
		return Volrange;
	}

	public void setVolrange(float volrange) {
		Volrange = volrange;
	}

	public float getCys() {
		return Cys;
	}

	/**
	 * Cys, Cyspercent and Volrange are stored as set; nothing here keeps them consistent with Now,
	 * CostPrice and SecBal, so all three setters must be updated together when Now changes.
	 */
	public void setCys(float cys) {
		Cys = cys;
	}

	public float getCyspercent() {
		return Cyspercent;
	}

	public void setCyspercent(float cyspercent) {
		Cyspercent = cyspercent;
	}
}
