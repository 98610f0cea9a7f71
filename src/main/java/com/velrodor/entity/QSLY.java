/*
 * Holds five public float values, greenbuy, yellowsale, blue, yellow and green, set together by
 * the only constructor; callers can change them directly through the fields or through the
 * setters.
 */
package com.velrodor.entity;

public class QSLY {
	public float greenbuy;
	public float yellowsale;
	public float blue;
	public float yellow;
	public float green;

	/**
	 * The parameters arrive in field order and are not checked; because yellow and green are also
	 * floats, passing them swapped compiles and silently stores the wrong values.
	 */
	public QSLY(float greenbuy, float yellowsale, float blue, float yellow, float green) {
		super();
		this.greenbuy = greenbuy;
		this.yellowsale = yellowsale;
		this.blue = blue;
		this.yellow = yellow;
		this.green = green;
	}

	public float getGreenbuy() {
		return greenbuy;
	}

	public void setGreenbuy(float greenbuy) {
		this.greenbuy = greenbuy;
	}

	public float getYellowsale() {
		return yellowsale;
	}

	public void setYellowsale(float yellowsale) {
		this.yellowsale = yellowsale;
	}

	public float getBlue() {
		return blue;
	}

	public void setBlue(float blue) {
		this.blue = blue;
	}

	public float getYellow() {
		return yellow;
	}

	public void setYellow(float yellow) {
		this.yellow = yellow;
	}

	public float getGreen() {
		return green;
	}

	public void setGreen(float green) {
		this.green = green;
	}

}
