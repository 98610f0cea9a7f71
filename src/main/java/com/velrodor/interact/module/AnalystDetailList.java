/*
 * Wraps a response made of a return code, a code message and a list of AnalystDetail entries. The
 * list is stored and returned by reference, so changes made to it through the getter show in this
 * object.
 */
package com.velrodor.interact.module;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalystDetailList implements Serializable {
	private static final long serialVersionUID = 8525749805914822759L;
	private String RetCode;
	private String CodeMsg;
	private ArrayList<AnalystDetail> Msg;
	
	public String getRetCode() {
		return RetCode;
	}
	public String getCodeMsg() {
		return CodeMsg;
	}
	public ArrayList<AnalystDetail> getAnalystList() {
		return Msg;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}
	public void setAnalystList(ArrayList<AnalystDetail> list) {
		Msg = list;
	}
}
