/*
 * Holder for one MACD reading: the histogram value, DIF and DEA.
 */
package com.velrodor.entity;

/**
 * MACD指标：柱值、DIF、DEA
 */
public class MACD {
	private float macd;
	private float dif;
	private float dea;

	/**
	 * The order is histogram, DIF, DEA, not DIF first, and since all are float, mistakes still
	 * compile.
	 */
	public MACD(float macd, float dif, float dea) {
		super();
		this.macd = macd;
		this.dif = dif;
		this.dea = dea;
	}

	public float getMacd() {
		return macd;
	}

	public void setMacd(float macd) {
		this.macd = macd;
	}

	public float getDif() {
		return dif;
	}

	public void setDif(float dif) {
		this.dif = dif;
	}

	public float getDea() {
		return dea;
	}

	public void setDea(float dea) {
		this.dea = dea;
	}
}
