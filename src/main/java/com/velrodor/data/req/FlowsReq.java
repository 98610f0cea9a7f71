/*
 * Plain holder for the parameters of a fund-flow ranking, DDE ranking or dictionary request. Which
 * fields matter depends on req: offset is for dictionary requests, while startxh, sorttype,
 * coltype and daytype are for ranking requests. The class only stores values and checks no ranges.
 */
package com.velrodor.data.req;

/**
 * 资金流/字典类请求参数
 */
public class FlowsReq {
	/**
	 * Selects the request type, and the other fields are read according to it.
	 */
	private int req;// 请求号，资金流排行为4225，DDE排行为4226
	private int setcode;// 市场代码
	private String code;// 证券代码
	private int period;// 周期
	private int offset;// 起始位置（字典请求）
	private int num;// 请求数量
	private int resrv;// 保留
	/**
	 * Used instead of offset when the request is a ranking rather than a dictionary request.
	 */
	private int startxh;// 起始序号（排行请求）
	/**
	 * Values other than 1 and 2 are not rejected here.
	 */
	private short sorttype;// 排序方式：1降序，2升序
	private short coltype;// 排序列
	/**
	 * Stored as a short, with no check that it is one of the listed day counts.
	 */
	private short daytype;// 统计天数：1、3、5、10日

	public int getReq() {
		return req;
	}

	public void setReq(int req) {
		this.req = req;
	}

	public int getSetcode() {
		return setcode;
	}

	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getResrv() {
		return resrv;
	}

	public void setResrv(int resrv) {
		this.resrv = resrv;
	}

	public int getStartxh() {
		return startxh;
	}

	public void setStartxh(int startxh) {
		this.startxh = startxh;
	}

	public short getSorttype() {
		return sorttype;
	}

	public void setSorttype(short sorttype) {
		this.sorttype = sorttype;
	}

	public short getColtype() {
		return coltype;
	}

	public void setColtype(short coltype) {
		this.coltype = coltype;
	}

	public short getDaytype() {
		return daytype;
	}

	public void setDaytype(short daytype) {
		this.daytype = daytype;
	}
}
