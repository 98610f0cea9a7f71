/*
 * One day's buy/sell signal, matched to K-line bars by date.
 */
package com.velrodor.entity;

/**
 * BS点监控数据：某日的BS信号
 */
public class BsEntity {
	/**
	 * An int here, while KLineEntity.kdate is a String, so comparing the two needs a conversion.
	 */
	private int ymd;// 日期，如20150101，与KLineEntity.kdate比较
	private String f5;// 信号："1"买入、"2"持有、"3"卖出等

	public int getYmd() {
		return ymd;
	}

	public void setYmd(int ymd) {
		this.ymd = ymd;
	}

	public String getF5() {
		return f5;
	}

	public void setF5(String f5) {
		this.f5 = f5;
	}
}
