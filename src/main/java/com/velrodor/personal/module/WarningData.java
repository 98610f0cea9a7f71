/*
 * Holds one alert rule from the server. Equality and hashing use only the stock code s and the
 * market m, so a set or map of these keeps one entry per stock and can group a stock's rules.
 * Type, params, id and uid are ignored when comparing.
 */
package com.velrodor.personal.module;

/**
 * 预警服务端的一条预警规则
 */
public class WarningData {

	/** 规则id(uid+m+s+t) */
	private String _id;
	/** 股票代码 */
	private String s;
	/** 市场代码 */
	private String m;
	/** 预警类型 1:股价上限 2:股价下限 3:涨幅 4:跌幅 5:公告 6:研报 */
	private String t;
	/** 预警参数 */
	private String params;
	/** 用户id */
	private String uid;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 同一市场的同一只股票视为相等，用于把同一股票的各条规则归为一组
	 */
	@Override
	public boolean equals(Object o) {
		// Same instance is always equal.
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof WarningData)) {
			return false;
		}
		WarningData other = (WarningData) o;
		// Rules of different types for the same stock compare equal. Two rules with null s and
		// null m are equal too.
		return (s == null ? other.s == null : s.equals(other.s))
				&& (m == null ? other.m == null : m.equals(other.m));
	}

	@Override
	public int hashCode() {
		// Uses only the fields that equals compares. For s "A" and m "1": 31 × 65 + 49 = 2064.
		// Nulls count as 0.
		int result = s == null ? 0 : s.hashCode();
		return 31 * result + (m == null ? 0 : m.hashCode());
	}

}
