/*
 * Fund flow for one security over one period, split into super-large, large, medium and small
 * orders, each with a separate inflow and outflow. Net flow for a size is its inflow minus its
 * outflow. All amounts are float, unlike the double fields of MultiDdeEntity.
 */
package com.velrodor.entity;

/**
 * 资金流入流出（超大、大、中、小单）
 */
public class FlowsEntity {
	private int period;// 周期
	private int setcode;// 市场代码
	private String code;// 证券代码
	/**
	 * A length as reported with the data; this class does not check it against anything.
	 */
	private int nDataLen;// 数据长度
	private long ltime;// 时间
	/**
	 * Net super-large flow is fsuperin minus fsuperout, so 120.5 in and 80.0 out gives 40.5.
	 */
	private float fsuperin;// 超大单流入
	private float fsuperout;// 超大单流出
	private float fbigin;// 大单流入
	private float fbigout;// 大单流出
	/**
	 * Medium and small orders follow the same in/out pairing as the larger sizes, and the four
	 * nets together give the total net flow.
	 */
	private float fmidin;// 中单流入
	private float fmidout;// 中单流出
	private float fsmallin;// 小单流入
	private float fsmallout;// 小单流出

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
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

	public int getnDataLen() {
		return nDataLen;
	}

	public void setnDataLen(int nDataLen) {
		this.nDataLen = nDataLen;
	}

	public long getLtime() {
		return ltime;
	}

	public void setLtime(long ltime) {
		this.ltime = ltime;
	}

	public float getFsuperin() {
		return fsuperin;
	}

	public void setFsuperin(float fsuperin) {
		this.fsuperin = fsuperin;
	}

	public float getFsuperout() {
		return fsuperout;
	}

	public void setFsuperout(float fsuperout) {
		this.fsuperout = fsuperout;
	}

	public float getFbigin() {
		return fbigin;
	}

	public void setFbigin(float fbigin) {
		this.fbigin = fbigin;
	}

	public float getFbigout() {
		return fbigout;
	}

	public void setFbigout(float fbigout) {
		this.fbigout = fbigout;
	}

	public float getFmidin() {
		return fmidin;
	}

	public void setFmidin(float fmidin) {
		this.fmidin = fmidin;
	}

	public float getFmidout() {
		return fmidout;
	}

	public void setFmidout(float fmidout) {
		this.fmidout = fmidout;
	}

	public float getFsmallin() {
		return fsmallin;
	}

	public void setFsmallin(float fsmallin) {
		this.fsmallin = fsmallin;
	}

	public float getFsmallout() {
		return fsmallout;
	}

	public void setFsmallout(float fsmallout) {
		this.fsmallout = fsmallout;
	}
}
