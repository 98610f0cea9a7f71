package com.velrodor.butler.module;

import java.io.Serializable;

/**
 * Serializable bean for a single news item, keyed by a long id and carrying a category id and
 * name, a raw numeric time and a separate preformatted display-time string; it has only getters
 * and setters and does no checks.
 */
public class FireLineExpress implements Serializable {

	private static final long serialVersionUID = 1L;
	private long eid;// 信息Id
	private String c;// 快讯内容
	/**
	 * Stored as text beside the long ct, so formatting for display is left to whoever fills this
	 * field.
	 */
	private String showTime;
	private long ct;// 添加时间
	private int tid;// 分类Id
	private String tname;// 分类名称

	public long getEid() {
		return eid;
	}

	public String getC() {
		return c;
	}

	public long getCt() {
		return ct;
	}

	public int getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}

	public void setEid(long eid) {
		this.eid = eid;
	}

	public void setC(String c) {
		this.c = c;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
