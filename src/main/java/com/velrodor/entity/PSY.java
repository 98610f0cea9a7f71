/*
 * Stores two private floats, psy and psyma, passed in together by the constructor and exposed
 * through getter and setter pairs.
 */
package com.velrodor.entity;

public class PSY {
	private float psy;
	private float psyma;

	public PSY(float psy, float psyma) {
		super();
		this.psy = psy;
		this.psyma = psyma;
	}

	public float getPsy() {
		return psy;
	}

	public void setPsy(float psy) {
		this.psy = psy;
	}

	public float getPsyma() {
		return psyma;
	}

	public void setPsyma(float psyma) {
		this.psyma = psyma;
	}

}
