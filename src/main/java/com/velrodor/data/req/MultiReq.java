/*
 * Parameters for a sorted multi-stock list such as a quote list or ranking, paged by startxh and
 * wantnum.
 */
package com.velrodor.data.req;

/**
 * 多股排序请求参数（行情列表、排行榜）
 */
public class MultiReq {
	private short setdomain;// 市场/板块范围，取值见StockHelper.DOMAIN
	private short coltype;// 排序列
	/**
	 * All fields are short, so startxh and wantnum cannot exceed 32767, and larger int values wrap
	 * when cast.
	 */
	private short startxh;// 起始序号
	private short wantnum;// 请求数量
	private short sorttype;// 排序方式：1降序，2升序

	public short getSetdomain() {
		return setdomain;
	}

	public void setSetdomain(short setdomain) {
		this.setdomain = setdomain;
	}

	public short getColtype() {
		return coltype;
	}

	public void setColtype(short coltype) {
		this.coltype = coltype;
	}

	public short getStartxh() {
		return startxh;
	}

	public void setStartxh(short startxh) {
		this.startxh = startxh;
	}

	public short getWantnum() {
		return wantnum;
	}

	public void setWantnum(short wantnum) {
		this.wantnum = wantnum;
	}

	public short getSorttype() {
		return sorttype;
	}

	public void setSorttype(short sorttype) {
		this.sorttype = sorttype;
	}
}
