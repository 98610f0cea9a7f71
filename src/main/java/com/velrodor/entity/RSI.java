/*
 * Holder for three RSI lines; rsi1 to rsi3 are the 6-, 12- and 24-period values.
 */
package com.velrodor.entity;

/**
 * RSI指标（6、12、24）
 */
public class RSI {
	private float rsi1;
	private float rsi2;
	private float rsi3;

	/**
	 * Pass the shortest period first; all are float, so order mistakes still compile.
	 */
	public RSI(float rsi1, float rsi2, float rsi3) {
		super();
		this.rsi1 = rsi1;
		this.rsi2 = rsi2;
		this.rsi3 = rsi3;
	}

	public float getRsi1() {
		return rsi1;
	}

	public void setRsi1(float rsi1) {
		this.rsi1 = rsi1;
	}

	public float getRsi2() {
		return rsi2;
	}

	public void setRsi2(float rsi2) {
		this.rsi2 = rsi2;
	}

	public float getRsi3() {
		return rsi3;
	}

	public void setRsi3(float rsi3) {
		this.rsi3 = rsi3;
	}
}
