/*
 * Pairs two floats, rocval and rocma; the only constructor needs both, and each can later be
 * replaced through its own setter.
 */
package com.velrodor.entity;

public class ROC {
	private float rocval;
	private float rocma;
	
	public ROC(float _rocval,float _rocma){
		this.rocval=_rocval;
		this.rocma=_rocma;
	}
	public float getRocval() {
		return rocval;
	}
	public void setRocval(float rocval) {
		this.rocval = rocval;
	}
	public float getRocma() {
		return rocma;
	}
	public void setRocma(float rocma) {
		this.rocma = rocma;
	}
	
}
