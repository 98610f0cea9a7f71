/*
 * Fund flow of one security in a multi-stock list, with an inflow and outflow for each of four
 * order sizes. Unlike FlowsEntity, it carries no period or time and uses double, so copying values
 * into FlowsEntity narrows them to float.
 */
package com.velrodor.entity;

/**
 * 多股资金流（超大、大、中、小单流入流出）
 */
public class MultiDdeEntity {
	private int setcode;// 市场代码
	private String code;// 证券代码
	/**
	 * Net flow for a size is its inflow minus its outflow, so fbigin 5.0e8 and fbigout 3.2e8 give
	 * 1.8e8 net large-order inflow.
	 */
	private double fsuperin;// 超大单流入
	private double fsuperout;// 超大单流出
	private double fbigin;// 大单流入
	private double fbigout;// 大单流出
	private double fmidin;// 中单流入
	private double fmidout;// 中单流出
	private double fsmallin;// 小单流入
	private double fsmallout;// 小单流出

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

	public double getFsuperin() {
		return fsuperin;
	}

	public void setFsuperin(double fsuperin) {
		this.fsuperin = fsuperin;
	}

	public double getFsuperout() {
		return fsuperout;
	}

	public void setFsuperout(double fsuperout) {
		this.fsuperout = fsuperout;
	}

	public double getFbigin() {
		return fbigin;
	}

	public void setFbigin(double fbigin) {
		this.fbigin = fbigin;
	}

	public double getFbigout() {
		return fbigout;
	}

	public void setFbigout(double fbigout) {
		this.fbigout = fbigout;
	}

	public double getFmidin() {
		return fmidin;
	}

	public void setFmidin(double fmidin) {
		this.fmidin = fmidin;
	}

	public double getFmidout() {
		return fmidout;
	}

	public void setFmidout(double fmidout) {
		this.fmidout = fmidout;
	}

	public double getFsmallin() {
		return fsmallin;
	}

	public void setFsmallin(double fsmallin) {
		this.fsmallin = fsmallin;
	}

	public double getFsmallout() {
		return fsmallout;
	}

	public void setFsmallout(double fsmallout) {
		this.fsmallout = fsmallout;
	}
}
