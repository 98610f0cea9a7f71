package com.velrodor.butler.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps a list response: RetCode and CodeMsg carry the status text, and Msg holds the
 * FireLineExpress items, which stays null if never set.
 */
public class FireLineExpressList implements Serializable {

	private static final long serialVersionUID = 8525749805914822759L;
	private String RetCode;
	private String CodeMsg;
	private ArrayList<FireLineExpress> Msg;

	public String getRetCode() {
		return RetCode;
	}

	public String getCodeMsg() {
		return CodeMsg;
	}

	/**
	 * The accessor is named getFireLineList but reads the Msg field, so a mapper that works on
	 * field names expects the key Msg.
	 */
	public ArrayList<FireLineExpress> getFireLineList() {
		return Msg;
	}

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}

	public void setFireLineList(ArrayList<FireLineExpress> fireLineList) {
		Msg = fireLineList;
	}

}
