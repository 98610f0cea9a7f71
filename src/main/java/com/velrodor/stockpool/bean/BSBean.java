/*
 * Holds one pool signal row as public fields with accessors; the fN values stay strings and are
 * only interpreted when sorting. compareTo reads the static type on every call, so a sort uses
 * whatever key is set at that moment. Any other type makes all rows equal, which leaves a stable
 * sort's order unchanged.
 */
package com.velrodor.stockpool.bean;

/**
 * 交易池(B点、五星、SB)的一条信号记录。f2 星级，f3 持续天数，f4 信号时间(CYYMMDD...)，f5 状态，f6 S点距今交易日。
 * 排序依据静态的 type，所有实例共用，排序前先设置：0 日涨跌，1 信号时间，2 状态，其他值视为相等。
 */
public class BSBean implements Comparable<BSBean> {
	public short setCode;
	public String gpcode;
	public String hms;
	public String ymd;
	public String f2;
	public String f3;
	public String f4;
	public String f5;
	public String f6;
	public String name;
	public String code;
	public float now;
	public float change;
	/**
	 * 所有实例共用，修改后影响之后的每次排序
	 */
	public static int type;

	public short getSetCode() {
		return setCode;
	}
	public void setSetCode(short setCode) {
		this.setCode = setCode;
	}
	public String getGpcode() {
		return gpcode;
	}
	public void setGpcode(String gpcode) {
		this.gpcode = gpcode;
	}
	public void setHms(String hms) {
		this.hms = hms;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	public String getF2() {
		return f2;
	}
	public void setF2(String f2) {
		this.f2 = f2;
	}
	public String getF3() {
		return f3;
	}
	public void setF3(String f3) {
		this.f3 = f3;
	}
	public String getF4() {
		return f4;
	}
	public void setF4(String f4) {
		this.f4 = f4;
	}
	public String getF5() {
		return f5;
	}
	public void setF5(String f5) {
		this.f5 = f5;
	}
	public String getF6() {
		return f6;
	}
	public void setF6(String f6) {
		this.f6 = f6;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public float getNow() {
		return now;
	}
	public void setNow(float now) {
		this.now = now;
	}
	public float getChange() {
		return change;
	}
	public void setChange(float change) {
		this.change = change;
	}

	/** 数字按数值比较，否则按字符串比较；空值排在前面 */
	private static int compareValue(String a, String b) {
		// When either side is null, nulls sort first: null vs "5" gives 0 - 1 = -1, "5" vs null
		// gives 1, and two nulls give 0.
		if (a == null || b == null) {
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		}
		try {
			// Numbers compare by value, so "9" comes before "10", where a string comparison would
			// put "10" first; if either side fails to parse, both are compared as strings.
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	@Override
	public int compareTo(BSBean another) {
		int compare = 0;
		if (0 == type) {
			compare = Float.compare(this.getChange(), another.getChange());
		} else if (1 == type) {
			compare = compareValue(this.getF4(), another.getF4());
		} else if (2 == type) {
			compare = compareValue(this.getF5(), another.getF5());
		}
		return compare;
	}
}
