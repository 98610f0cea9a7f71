/*
 * Wraps a response made of a return code, a code message and a list of Viewpoint entries. Its
 * accessors are named getAnalystList and setAnalystList, though the list holds Viewpoint objects.
 */
package com.velrodor.interact.module;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewpointList implements Serializable{
	private static final long serialVersionUID = 8525749805914822759L;
	private String RetCode;
	private String CodeMsg;
	private ArrayList<Viewpoint> Msg;
	
	public String getRetCode() {
		return RetCode;
	}
	public String getCodeMsg() {
		return CodeMsg;
	}
	public ArrayList<Viewpoint> getAnalystList() {
		return Msg;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}
	public void setAnalystList(ArrayList<Viewpoint> list) {
		Msg = list;
	}
	
}
