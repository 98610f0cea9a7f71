/*
 * Groups five public float values, cb, dd, k1, k2 and m, that the only constructor takes in that
 * order.
 */
package com.velrodor.entity;

public class QNBY {
	public float cb;

	public float dd;
	public float k1;
	public float k2;
	public float m;

	/**
	 * Every parameter is a float, so the compiler cannot catch swapped arguments; callers must
	 * match the order cb, dd, k1, k2, m.
	 */
	public QNBY(float cb, float dd, float k1, float k2, float m) {
		super();
		this.cb = cb;
		this.dd = dd;
		this.k1 = k1;
		this.k2 = k2;
		this.m = m;
	}

	public float getCb() {
		return cb;
	}

	public void setCb(float cb) {
		this.cb = cb;
	}

	public float getDd() {
		return dd;
	}

	public void setDd(float dd) {
		this.dd = dd;
	}

	public float getK1() {
		return k1;
	}

	public void setK1(float k1) {
		this.k1 = k1;
	}

	public float getK2() {
		return k2;
	}

	public void setK2(float k2) {
		this.k2 = k2;
	}

	public float getM() {
		return m;
	}

	public void setM(float m) {
		this.m = m;
	}

}
