/*
 * Pairs two floats, wr1 and wr2, taken in that order by the only constructor and changeable by
 * setters.
 */
package com.velrodor.entity;

public class WR {
	private float wr1;
	private float wr2;
	
	public WR(float _wr1,float _wr2){
		this.wr1=_wr1;
		this.wr2=_wr2;
	}
	public float getWr1() {
		return wr1;
	}
	public void setWr1(float wr1) {
		this.wr1 = wr1;
	}
	public float getWr2() {
		return wr2;
	}
	public void setWr2(float wr2) {
		this.wr2 = wr2;
	}
	
}
