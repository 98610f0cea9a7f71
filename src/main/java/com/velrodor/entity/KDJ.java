/*
 * Holder for one KDJ reading: the K, D and J values.
 */
package com.velrodor.entity;

/**
 * KDJ指标
 */
public class KDJ {
	private float kvalue;
	private float dvalue;
	private float jvalue;

	/**
	 * The order is K, D, J, and since all are float, a swapped order compiles unnoticed.
	 */
	public KDJ(float kvalue, float dvalue, float jvalue) {
		super();
		this.kvalue = kvalue;
		this.dvalue = dvalue;
		this.jvalue = jvalue;
	}

	public float getKvalue() {
		return kvalue;
	}

	public void setKvalue(float kvalue) {
		this.kvalue = kvalue;
	}

	public float getDvalue() {
		return dvalue;
	}

	public void setDvalue(float dvalue) {
		this.dvalue = dvalue;
	}

	public float getJvalue() {
		return jvalue;
	}

	public void setJvalue(float jvalue) {
		this.jvalue = jvalue;
	}
}
