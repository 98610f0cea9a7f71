/*
 * Holder for four moving-average values of one bar; ma1 to ma4 correspond to MA5, MA10, MA20 and
 * MA60 in that order.
 */
package com.velrodor.entity;

/**
 * 均线MA5/10/20/60
 */
public class MA {
	private float ma1;
	private float ma2;
	private float ma3;
	private float ma4;

	/**
	 * Pass the arguments shortest period first; all are float, so a swapped order compiles
	 * unnoticed.
	 */
	public MA(float ma1, float ma2, float ma3, float ma4) {
		super();
		this.ma1 = ma1;
		this.ma2 = ma2;
		this.ma3 = ma3;
		this.ma4 = ma4;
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

	public float getMa3() {
		return ma3;
	}

	public void setMa3(float ma3) {
		this.ma3 = ma3;
	}

	public float getMa4() {
		return ma4;
	}

	public void setMa4(float ma4) {
		this.ma4 = ma4;
	}
}
