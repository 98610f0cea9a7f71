/*
 * Pairs two floats, vrval and vrma; the only constructor needs both, and each setter replaces one
 * later.
 */
package com.velrodor.entity;

public class VR {
	private float vrval;
	private float vrma;
	
	public VR(float _vrval,float _vrma){
		this.vrval=_vrval;
		this.vrma=_vrma;
	}
	public float getVrval() {
		return vrval;
	}
	public void setVrval(float vrval) {
		this.vrval = vrval;
	}
	public float getVrma() {
		return vrma;
	}
	public void setVrma(float vrma) {
		this.vrma = vrma;
	}
	
}
