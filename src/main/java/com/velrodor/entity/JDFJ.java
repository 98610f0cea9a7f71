/*
 * One point of the stage-boundary indicator: three RSI lines and two crossing signals on the first
 * line. The flags are computed elsewhere and only stored here.
 */
package com.velrodor.entity;

/**
 * 阶段分界：三条RSI及空、多信号
 */
public class JDFJ {
	private float rsi1;
	private float rsi2;
	private float rsi3;
	private boolean kk;// rsi1下穿90
	private boolean kd;// rsi1上穿10

	/**
	 * The parameter order is rsi1, rsi2, rsi3, kk, kd, and the two booleans can be swapped without
	 * a compile error.
	 */
	public JDFJ(float rsi1, float rsi2, float rsi3, boolean kk, boolean kd) {
		super();
		this.rsi1 = rsi1;
		this.rsi2 = rsi2;
		this.rsi3 = rsi3;
		this.kk = kk;
		this.kd = kd;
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

	public boolean isKk() {
		return kk;
	}

	public void setKk(boolean kk) {
		this.kk = kk;
	}

	public boolean isKd() {
		return kd;
	}

	public void setKd(boolean kd) {
		this.kd = kd;
	}
}
