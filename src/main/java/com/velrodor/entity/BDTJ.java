/*
 * Holds two float day counts, dqts and djts, set by the only constructor and readable or writable
 * through public fields or accessors.
 */
package com.velrodor.entity;

public class BDTJ {

	// 当前天数
	public float dqts;

	public float getDqts() {
		return dqts;
	}

	public void setDqts(float dqts) {
		this.dqts = dqts;
	}

	public float getDjts() {
		return djts;
	}

	public void setDjts(float djts) {
		this.djts = djts;
	}

	// 顶距天数
	public float djts;

	public BDTJ(float dqts, float djts) {
		this.dqts = dqts;
		this.djts = djts;
	}
}
