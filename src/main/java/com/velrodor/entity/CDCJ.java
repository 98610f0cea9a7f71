/*
 * Groups four public float values, set by the only constructor in the order a, b, yj, cj; because
 * the fields are public, callers can change them without the setters.
 */
package com.velrodor.entity;

public class CDCJ {
	public float a;// 一次主力
	public float b;// 二次主力
	public float yj;// 游击大户
	public float cj;// 散户

	public CDCJ(float a, float b, float yj, float cj) {
		super();
		this.a = a;
		this.b = b;
		this.yj = yj;
		this.cj = cj;
	}

	public float getA() {
		return a;
	}

	public void setA(float a) {
		this.a = a;
	}

	public float getB() {
		return b;
	}

	public void setB(float b) {
		this.b = b;
	}

	public float getYj() {
		return yj;
	}

	public void setYj(float yj) {
		this.yj = yj;
	}

	public float getCj() {
		return cj;
	}

	public void setCj(float cj) {
		this.cj = cj;
	}

}
