/*
 * Holds four public float values, tpmz, tpmd, m1 and m2, all set at construction; because the
 * fields are public, callers can change them without the setters.
 */
package com.velrodor.entity;

public class LHTX {
	public float tpmz;
	public float tpmd;
	public float m1;
	public float m2;

	public LHTX(float tpmz, float tpmd, float m1, float m2) {
		super();
		this.tpmz = tpmz;
		this.tpmd = tpmd;
		this.m1 = m1;
		this.m2 = m2;
	}

	public float getTpmz() {
		return tpmz;
	}

	public void setTpmz(float tpmz) {
		this.tpmz = tpmz;
	}

	public float getTpmd() {
		return tpmd;
	}

	public void setTpmd(float tpmd) {
		this.tpmd = tpmd;
	}

	public float getM1() {
		return m1;
	}

	public void setM1(float m1) {
		this.m1 = m1;
	}

	public float getM2() {
		return m2;
	}

	public void setM2(float m2) {
		this.m2 = m2;
	}

}
