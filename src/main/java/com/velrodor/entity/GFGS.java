/*
 * Pairs two public float values, pjcc and qsx, set by the only constructor and also reachable
 * through accessors.
 */
package com.velrodor.entity;

public class GFGS {

	public float pjcc;
	public float qsx;

	public GFGS(float pjcc, float qsx) {
		super();
		this.pjcc = pjcc;
		this.qsx = qsx;
	}

	public float getPjcc() {
		return pjcc;
	}

	public void setPjcc(float pjcc) {
		this.pjcc = pjcc;
	}

	public float getQsx() {
		return qsx;
	}

	public void setQsx(float qsx) {
		this.qsx = qsx;
	}

}
