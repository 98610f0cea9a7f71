/*
 * Carries six public float values given to the constructor in the order dq, zq, fgpf, fdgz, cd,
 * td.
 */
package com.velrodor.entity;

public class GSCD {
	public float dq;
	public float zq;
	public float fgpf;
	public float fdgz;
	public float cd;
	public float td;

	/**
	 * Every parameter is a float, so swapping two arguments still compiles and silently stores the
	 * values in the wrong fields; callers must keep this order.
	 */
	public GSCD(float dq, float zq, float fgpf, float fdgz, float cd, float td) {
		super();
		this.dq = dq;
		this.zq = zq;
		this.fgpf = fgpf;
		this.fdgz = fdgz;
		this.cd = cd;
		this.td = td;
	}

	public float getDq() {
		return dq;
	}

	public void setDq(float dq) {
		this.dq = dq;
	}

	public float getZq() {
		return zq;
	}

	public void setZq(float zq) {
		this.zq = zq;
	}

	public float getFgpf() {
		return fgpf;
	}

	public void setFgpf(float fgpf) {
		this.fgpf = fgpf;
	}

	public float getFdgz() {
		return fdgz;
	}

	public void setFdgz(float fdgz) {
		this.fdgz = fdgz;
	}

	public float getCd() {
		return cd;
	}

	public void setCd(float cd) {
		this.cd = cd;
	}

	public float getTd() {
		return td;
	}

	public void setTd(float td) {
		this.td = td;
	}

}
