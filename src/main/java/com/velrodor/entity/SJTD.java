/*
 * Groups six floats, k, d, j, fx, jh and ph, given to the only constructor in that order. The
 * fields are public, so they can be read or changed directly as well as through the getters and
 * setters.
 */
package com.velrodor.entity;

public class SJTD {
	public float k;
	public float d;
	public float j;
	public float fx;
	public float jh;
	public float ph;
	public SJTD(float k,float d,float j,float fx,float jh,float ph){
		this.k=k;
		this.d=d;
		this.j=j;
		this.fx=fx;
		this.jh=jh;
		this.ph=ph;
	}
	public float getK() {
		return k;
	}
	public void setK(float k) {
		this.k = k;
	}
	public float getD() {
		return d;
	}
	public void setD(float d) {
		this.d = d;
	}
	public float getJ() {
		return j;
	}
	public void setJ(float j) {
		this.j = j;
	}
	public float getFx() {
		return fx;
	}
	public void setFx(float fx) {
		this.fx = fx;
	}
	public float getJh() {
		return jh;
	}
	public void setJh(float jh) {
		this.jh = jh;
	}
	public float getPh() {
		return ph;
	}
	public void setPh(float ph) {
		this.ph = ph;
	}
}
