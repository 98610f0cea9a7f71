/*
 * Holds one multi-win pool row: quote values plus inflow and outflow amounts for four order sizes,
 * each kept separately. compareTo switches on the shared static type. For types 2 to 5 it derives
 * the net amount, inflow minus outflow, on each comparison rather than storing it.
 */
package com.velrodor.stockpool.bean;

/**
 * 多赢股票池的一条记录，含行情与各类单子的资金流入流出。
 * 排序依据静态的 type(表头列)，所有实例共用，排序前先设置：0 现价，1 涨跌幅，2 超大单净额，3 大单净额，
 * 4 中单净额，5 小单净额，其他值视为相等。
 */
public class WinBean implements Comparable<WinBean> {
	/**
	 * gpCode and ymd are set by the loader; ymd has a setter but no getter.
	 */
	public String gpCode;
	public String ymd;
	public short setCode;
	public String name;
	public String code;
	public float now;
	public float change;
	public double superIn;
	public double superOut;
	public double bigIn;
	public double bigOut;
	public double midIn;
	public double midOut;
	public double smallIn;
	/**
	 * Amounts are doubles, unlike now and change, so large money values keep more precision in the
	 * differences.
	 */
	public double smallOut;
	/**
	 * 所有实例共用，修改后影响之后的每次排序
	 */
	public static int type;

	public String getGpCode() {
		return gpCode;
	}
	public void setGpCode(String gpCode) {
		this.gpCode = gpCode;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	public short getSetCode() {
		return setCode;
	}
	public void setSetCode(short setCode) {
		this.setCode = setCode;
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
	public double getSuperIn() {
		return superIn;
	}
	public void setSuperIn(double superIn) {
		this.superIn = superIn;
	}
	public double getSuperOut() {
		return superOut;
	}
	public void setSuperOut(double superOut) {
		this.superOut = superOut;
	}
	public double getBigIn() {
		return bigIn;
	}
	public void setBigIn(double bigIn) {
		this.bigIn = bigIn;
	}
	public double getBigOut() {
		return bigOut;
	}
	public void setBigOut(double bigOut) {
		this.bigOut = bigOut;
	}
	public double getMidIn() {
		return midIn;
	}
	public void setMidIn(double midIn) {
		this.midIn = midIn;
	}
	public double getMidOut() {
		return midOut;
	}
	public void setMidOut(double midOut) {
		this.midOut = midOut;
	}
	public double getSmallIn() {
		return smallIn;
	}
	public void setSmallIn(double smallIn) {
		this.smallIn = smallIn;
	}
	public double getSmallOut() {
		return smallOut;
	}
	public void setSmallOut(double smallOut) {
		this.smallOut = smallOut;
	}

	@Override
	public int compareTo(WinBean another) {
		// Every case gives ascending order; types 0 and 1 use Float.compare, so NaN sorts after
		// every number rather than breaking the order.
		switch (type) {
		case 0:
			return Float.compare(now, another.now);
		case 1:
			return Float.compare(change, another.change);
		case 2:
			// Net super-large amount: superIn 500 and superOut 200 give 300, while another row
			// with 100 and 50 gives 50, so this row compares greater and comes later in an
			// ascending sort.
			return Double.compare(superIn - superOut, another.superIn - another.superOut);
		case 3:
			return Double.compare(bigIn - bigOut, another.bigIn - another.bigOut);
		case 4:
			return Double.compare(midIn - midOut, another.midIn - another.midOut);
		case 5:
			return Double.compare(smallIn - smallOut, another.smallIn - another.smallOut);
		default:
			return 0;
		}
	}
}
