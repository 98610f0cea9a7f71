/*
 * Value holder for one Bollinger band point: middle line, upper band and lower band. The values
 * are set through the constructor and can be changed later through setters.
 */
package com.velrodor.entity;

/**
 * 布林线：中轨、上轨、下轨
 */
public class BOLL {
	private float bollval;
	private float upper;
	private float lower;

	/**
	 * The argument order is middle, upper, lower, and because all three are float, a swapped order
	 * still compiles.
	 */
	public BOLL(float bollval, float upper, float lower) {
		super();
		this.bollval = bollval;
		this.upper = upper;
		this.lower = lower;
	}

	public float getBollval() {
		return bollval;
	}

	public void setBollval(float bollval) {
		this.bollval = bollval;
	}

	public float getUpper() {
		return upper;
	}

	public void setUpper(float upper) {
		this.upper = upper;
	}

	public float getLower() {
		return lower;
	}

	public void setLower(float lower) {
		this.lower = lower;
	}
}
