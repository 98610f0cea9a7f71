/*
 * One financial-calendar alert: the event time, the calendar event id and the user id. All three
 * are kept as strings, exactly as sent and received.
 */
package com.velrodor.find.module;

/**
 * 财经日历预警：一条预警对应日历中的一个事件。
 * 设置时由页面传回的事件（dateline、id）和当前用户组成，查询时由服务端按同样字段返回。
 */
public class CJRL {
	/** 事件公布时间 */
	private String time;
	/** 日历事件id */
	private String mid;
	/** 用户id */
	private String uid;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
