/*
 * Wraps a response made of a return code, a code message and a list of AnalystLive posts. Unlike
 * the other list wrappers, its accessors are named getAnalystLiveList and setAnalystLiveList.
 */
package com.velrodor.interact.module;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalystLiveList implements Serializable{

	private static final long serialVersionUID = 8525749805914822759L;
	private String RetCode;
	private String CodeMsg;
	private ArrayList<AnalystLive> Msg;
	
	public String getRetCode() {
		return RetCode;
	}
	public String getCodeMsg() {
		return CodeMsg;
	}
	public ArrayList<AnalystLive> getAnalystLiveList() {
		return Msg;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}
	public void setAnalystLiveList(ArrayList<AnalystLive> list) {
		Msg = list;
	}
	
}
