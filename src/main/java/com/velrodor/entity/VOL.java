/*
 * Holder for one bar's volume and its 5- and 10-day average volumes.
 */
package com.velrodor.entity;

/**
 * 成交量及其5、10日均量
 */
public class VOL {
	private float ma1;
	private float ma2;
	private float vol;

	/**
	 * The constructor takes the two averages first and the volume last; all are float, so a
	 * swapped order compiles.
	 */
	public VOL(float ma1, float ma2, float vol) {
		super();
		this.ma1 = ma1;
		this.ma2 = ma2;
		this.vol = vol;
	}

	public float getMa1() {
		return ma1;
	}

	public void setMa1(float ma1) {
		this.ma1 = ma1;
	}

	public float getMa2() {
		return ma2;
	}

	public void setMa2(float ma2) {
		this.ma2 = ma2;
	}

	public float getVol() {
		return vol;
	}

	public void setVol(float vol) {
		this.vol = vol;
	}
}
