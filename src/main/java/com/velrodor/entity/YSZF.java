/*
 * Groups three floats, dp, qs and yg, with two booleans, red and green, all passed in that order
 * to the only constructor. The flags are stored independently, so both may be true or both false,
 * and public fields allow direct changes too.
 */
package com.velrodor.entity;

public class YSZF {
	public float dp;
	public float qs;
	public float yg;
	public boolean red;
	public boolean green;
	public YSZF(float dp,float qs,float yg,boolean red,boolean green){
		this.dp=dp;
		this.qs=qs;
		this.yg=yg;
		this.red=red;
		this.green=green;
	}
	public float getDp() {
		return dp;
	}
	public void setDp(float dp) {
		this.dp = dp;
	}
	public float getQs() {
		return qs;
	}
	public void setQs(float qs) {
		this.qs = qs;
	}
	public float getYg() {
		return yg;
	}
	
	public void setYg(float yg) {
		this.yg = yg;
	}
	public boolean isRed() {
		return red;
	}
	public void setRed(boolean red) {
		this.red = red;
	}
	public boolean isGreen() {
		return green;
	}
	public void setGreen(boolean green) {
		this.green = green;
	}
	
}
