/*
 * Wraps a response made of a return code, a code message and a list of Analyst objects. The list
 * goes through getAnalystList and setAnalystList by reference, with no copying or checks.
 */
package com.velrodor.interact.module;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalystList implements Serializable {
	private static final long serialVersionUID = 8525749805914822759L;
	private String RetCode;
	private String CodeMsg;
	private ArrayList<Analyst> Msg;
	
	public String getRetCode() {
		return RetCode;
	}
	public String getCodeMsg() {
		return CodeMsg;
	}
	public ArrayList<Analyst> getAnalystList() {
		return Msg;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}
	public void setAnalystList(ArrayList<Analyst> list) {
		Msg = list;
	}
}
