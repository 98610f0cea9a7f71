/*
 * Response envelope whose Msg list holds author profiles as FamouseManMsg objects, with plain
 * accessors.
 */
package com.velrodor.FamousInvestorBean;

import java.util.List;

public class FamouseManBean {
	
	private String RetCode;
	private String CodeMsg;
	private List<FamouseManMsg> Msg;
	public String getRetCode() {
		return RetCode;
	}
	public void setRetCode(String retCode) {
		RetCode = retCode;
	}
	public String getCodeMsg() {
		return CodeMsg;
	}
	public void setCodeMsg(String codeMsg) {
		CodeMsg = codeMsg;
	}
	public List<FamouseManMsg> getMsg() {
		return Msg;
	}
	public void setMsg(List<FamouseManMsg> msg) {
		Msg = msg;
	}
	

}
