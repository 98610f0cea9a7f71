/*
 * One tick trade: the time in minutes, price, volume, an inside/outside flag and a decimal-places
 * flag.
 */
package com.velrodor.entity;

/**
 * 分笔成交
 */
public class Tick {
	/**
	 * The minute count is a short, and a day has at most 1440 minutes, well within range.
	 */
	private short minute;// 时间（分钟数）
	private float now;// 成交价
	private int nowvol;// 成交量
	private short inoutflag;// 内外盘标志
	/**
	 * Tells how many decimals the price should show; this class only stores the flag and does no
	 * formatting.
	 */
	private int tpflag;// 小数位标志

	public short getMinute() {
		return minute;
	}

	public void setMinute(short minute) {
		this.minute = minute;
	}

	public float getNow() {
		return now;
	}

	public void setNow(float now) {
		this.now = now;
	}

	public int getNowvol() {
		return nowvol;
	}

	public void setNowvol(int nowvol) {
		this.nowvol = nowvol;
	}

	public short getInoutflag() {
		return inoutflag;
	}

	public void setInoutflag(short inoutflag) {
		this.inoutflag = inoutflag;
	}

	public int getTpflag() {
		return tpflag;
	}

	public void setTpflag(int tpflag) {
		this.tpflag = tpflag;
	}
}
