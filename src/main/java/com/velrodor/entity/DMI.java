/*
 * Holder for one DMI reading: +DI, -DI, ADX and ADXR, passed to the constructor in that order.
 */
package com.velrodor.entity;

/**
 * DMI指标
 */
public class DMI {
	private float pdi;
	private float mdi;
	private float adx;
	private float adxr;

	/**
	 * All four parameters are float, so the compiler cannot catch a swapped order; pass pdi, mdi,
	 * adx, adxr.
	 */
	public DMI(float pdi, float mdi, float adx, float adxr) {
		super();
		this.pdi = pdi;
		this.mdi = mdi;
		this.adx = adx;
		this.adxr = adxr;
	}

	public float getPdi() {
		return pdi;
	}

	public void setPdi(float pdi) {
		this.pdi = pdi;
	}

	public float getMdi() {
		return mdi;
	}

	public void setMdi(float mdi) {
		this.mdi = mdi;
	}

	public float getAdx() {
		return adx;
	}

	public void setAdx(float adx) {
		this.adx = adx;
	}

	public float getAdxr() {
		return adxr;
	}

	public void setAdxr(float adxr) {
		this.adxr = adxr;
	}
}
