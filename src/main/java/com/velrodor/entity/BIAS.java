/*
 * Carries three private float values that the only constructor takes together, so callers must
 * supply all three; setters can later change each one separately.
 */
package com.velrodor.entity;

public class BIAS {
	private float bias1;
	private float bias2;
	private float bias3;

	public BIAS(float bias1, float bias2, float bias3) {
		super();
		this.bias1 = bias1;
		this.bias2 = bias2;
		this.bias3 = bias3;
	}

	public float getBias1() {
		return bias1;
	}

	public void setBias1(float bias1) {
		this.bias1 = bias1;
	}

	public float getBias2() {
		return bias2;
	}

	public void setBias2(float bias2) {
		this.bias2 = bias2;
	}

	public float getBias3() {
		return bias3;
	}

	public void setBias3(float bias3) {
		this.bias3 = bias3;
	}
}
