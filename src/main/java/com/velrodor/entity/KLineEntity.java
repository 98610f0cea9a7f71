/*
 * One bar of a K-line chart: the date, a minute time for intraday bars, open, high, low and close
 * prices, amount and volume, advance and decline counts for indices, and a settlement price.
 */
package com.velrodor.entity;

/**
 * K线数据（一根K线）
 */
public class KLineEntity {
	/**
	 * A String here, while BsEntity.ymd is an int, so matching BS signals to bars means converting
	 * one side.
	 */
	private String kdate;// 日期，如20150101
	/**
	 * Matters for minute bars, where the date alone does not tell bars of the same day apart.
	 */
	private int minute;// 分钟线的时间（分钟数）
	private float open;// 开盘价
	private float high;// 最高价
	private float low;// 最低价
	private float close;// 收盘价
	private float amount;// 成交额
	private float volume;// 成交量
	/**
	 * A short, so advance and decline counts above 32767 do not fit.
	 */
	private short up;// 上涨家数（指数）
	private short down;// 下跌家数（指数）
	/**
	 * A settlement price, kept separately from close, so charts must pick which one to plot.
	 */
	private float zjs;// 结算价

	public String getKdate() {
		return kdate;
	}

	public void setKdate(String kdate) {
		this.kdate = kdate;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public float getOpen() {
		return open;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public float getHigh() {
		return high;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public float getClose() {
		return close;
	}

	public void setClose(float close) {
		this.close = close;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public short getUp() {
		return up;
	}

	public void setUp(short up) {
		this.up = up;
	}

	public short getDown() {
		return down;
	}

	public void setDown(short down) {
		this.down = down;
	}

	public float getZjs() {
		return zjs;
	}

	public void setZjs(float zjs) {
		this.zjs = zjs;
	}
}
