/*
 * Holds a pair of private floats, mtmval and mtmma, both required by the only constructor and each
 * replaceable later through its setter.
 */
package com.velrodor.entity;

public class MTM {
	private float mtmval;
	private float mtmma;

	public MTM(float mtmval, float mtmma) {
		super();
		this.mtmval = mtmval;
		this.mtmma = mtmma;
	}

	public float getMtmval() {
		return mtmval;
	}

	public void setMtmval(float mtmval) {
		this.mtmval = mtmval;
	}

	public float getMtmma() {
		return mtmma;
	}

	public void setMtmma(float mtmma) {
		this.mtmma = mtmma;
	}

}
