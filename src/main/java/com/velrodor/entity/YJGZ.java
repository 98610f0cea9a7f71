/*
 * Groups three floats, yj, sj and nl, taken in that order by the only constructor; the fields are
 * public, so direct access bypasses the setters.
 */
package com.velrodor.entity;

public class YJGZ {
	public float yj;
	public float sj;
	public float nl;
	public YJGZ(float yj,float sj,float nl){
		this.yj=yj;
		this.sj=sj;
		this.nl=nl;
	}
	public float getYj() {
		return yj;
	}
	public void setYj(float yj) {
		this.yj = yj;
	}
	public float getSj() {
		return sj;
	}
	public void setSj(float sj) {
		this.sj = sj;
	}
	public float getNl() {
		return nl;
	}
	public void setNl(float nl) {
		this.nl = nl;
	}
	
}
