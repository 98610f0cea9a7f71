/*
 * Bundles three float values, cpgj, red and green, with the boolean isUp; all four are public and
 * the only constructor sets them.
 */
package com.velrodor.entity;

public class CPFKX {
	public float cpgj;
	public float red;
	public float green;
	public boolean isUp;

	public CPFKX(float cpgj, float red, float green, boolean isUp) {
		super();
		this.cpgj = cpgj;
		this.red = red;
		this.green = green;
		this.isUp = isUp;
	}

	public float getCpgj() {
		return cpgj;
	}

	public void setCpgj(float cpgj) {
		this.cpgj = cpgj;
	}

	public float getRed() {
		return red;
	}

	public void setRed(float red) {
		this.red = red;
	}

	public float getGreen() {
		return green;
	}

	public void setGreen(float green) {
		this.green = green;
	}

	/**
	 * The accessors take the JavaBean boolean form isUp and setUp, so bean tools see a property
	 * named up.
	 */
	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

}
