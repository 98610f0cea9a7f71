/*
 * Pairs two doubles, zxj and rate, set in that order by the constructor; both fields are also
 * public.
 */
package com.velrodor.entity;

public class XLZS {
	public double zxj;
	public double rate;
	
	public XLZS(double zxj,double rate){
		this.zxj=zxj;
		this.rate=rate;
	}
	public double getZxj() {
		return zxj;
	}
	public void setZxj(double zxj) {
		this.zxj = zxj;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	
}
