/*
 * Holds a pair of private floats, obvval and obvma, supplied together at construction and each
 * replaceable through its own setter.
 */
package com.velrodor.entity;

/**
 * 能量潮
 *
 */
public class OBV {
	private float obvval;
	private float obvma;

	public OBV(float obvval, float obvma) {
		super();
		this.obvval = obvval;
		this.obvma = obvma;
	}

	public float getObvval() {
		return obvval;
	}

	public void setObvval(float obvval) {
		this.obvval = obvval;
	}

	public float getObvma() {
		return obvma;
	}

	public void setObvma(float obvma) {
		this.obvma = obvma;
	}

}
