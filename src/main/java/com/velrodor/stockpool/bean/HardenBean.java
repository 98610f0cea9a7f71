/*
 * Holds one limit-up pool row as public fields that are also exposed through accessors. compareTo
 * is driven by the shared static type, so one sort routine can order rows by different columns.
 * For type 1 the comparison parses ymd and chosenTime from strings on every call, so both must
 * hold numbers on every row before such a sort, or parsing throws.
 */
package com.velrodor.stockpool.bean;

/**
 * 涨停板股票池的一条记录。f1/f2/f3 为 "1" 时分别属于储备、启动、加速；red 表示三者都有，yellow 表示储备与启动都有。
 * 排序依据静态的 type，所有实例共用，排序前先设置：0 日涨跌，1 入选日期再入选时间，2 现价，其他值视为相等。
 */
public class HardenBean implements Comparable<HardenBean> {
	public String id;
	public short setCode;
	public String f1;
	public String f2;
	public String f3;
	public String name;
	public String code;
	public float now;
	public float change;
	/**
	 * 所有实例共用，修改后影响之后的每次排序
	 */
	public static int type;
	/**
	 * gpCode, ymd, chosenTime and chosenprice stay strings as received; ymd and chosenTime are
	 * parsed only when sorting with type 1.
	 */
	public String gpCode;
	public String ymd;
	/** 入选时间，单位分钟 */
	public String chosenTime;
	public String chosenprice;
	/**
	 * red and yellow are stored flags; nothing here derives them from f1, f2 or f3, so whoever
	 * sets those must set these too.
	 */
	public boolean red;
	public boolean yellow;

	public void setId(String id) {
		this.id = id;
	}
	public short getSetCode() {
		return setCode;
	}
	public void setSetCode(short setCode) {
		this.setCode = setCode;
	}
	public String getF1() {
		return f1;
	}
	public void setF1(String f1) {
		this.f1 = f1;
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
	public String getGpCode() {
		return gpCode;
	}
	public void setGpCode(String gpCode) {
		this.gpCode = gpCode;
	}
	public String getYmd() {
		return ymd;
	}
	public void setYmd(String ymd) {
		this.ymd = ymd;
	}
	public String getChosenTime() {
		return chosenTime;
	}
	public void setChosenTime(String chosenTime) {
		this.chosenTime = chosenTime;
	}
	public String getChosenprice() {
		return chosenprice;
	}
	public void setChosenprice(String chosenprice) {
		this.chosenprice = chosenprice;
	}
	public boolean isRed() {
		return red;
	}
	public void setRed(boolean red) {
		this.red = red;
	}
	public boolean isYellow() {
		return yellow;
	}
	public void setYellow(boolean yellow) {
		this.yellow = yellow;
	}

	@Override
	public int compareTo(HardenBean another) {
		int compare = 0;
		if (0 == type) {
			compare = Float.compare(this.getChange(), another.getChange());
		} else if (1 == type) {
			// ymd 为 yyyyMMdd，同一天再比较入选时间(分钟)
			compare = Integer.parseInt(getYmd()) - Integer.parseInt(another.getYmd());
			// Only on the same day does the minute of selection decide: for equal ymd, chosenTime
			// "570" vs "600" gives -1. The day difference cannot overflow, since eight-digit
			// values lie far inside int range.
			if (compare == 0) {
				compare = Float.compare(Float.parseFloat(getChosenTime()), Float.parseFloat(another.getChosenTime()));
			}
		} else if (2 == type) {
			compare = Float.compare(this.getNow(), another.getNow());
		}
		return compare;
	}
}
