/*
 * Holds four private floats, crval and its companions crma1, crma2 and crma3, so every read and
 * write goes through the accessors; the only constructor takes them in that order.
 */
package com.velrodor.entity;

public class CR {
	private float crval;
	private float crma1;
	private float crma2;
	private float crma3;

	public CR(float crval, float crma1, float crma2, float crma3) {
		super();
		this.crval = crval;
		this.crma1 = crma1;
		this.crma2 = crma2;
		this.crma3 = crma3;
	}

	public float getCrval() {
		return crval;
	}

	public void setCrval(float crval) {
		this.crval = crval;
	}

	public float getCrma1() {
		return crma1;
	}

	public void setCrma1(float crma1) {
		this.crma1 = crma1;
	}

	public float getCrma2() {
		return crma2;
	}

	public void setCrma2(float crma2) {
		this.crma2 = crma2;
	}

	public float getCrma3() {
		return crma3;
	}

	public void setCrma3(float crma3) {
		this.crma3 = crma3;
	}

}
