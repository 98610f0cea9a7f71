/*
 * Response envelope whose Msg list holds package-level article rows, built directly from a JSON
 * string by Gson.
 */
package com.velrodor.FamousInvestorBean;

import com.google.gson.Gson;

import java.util.List;

public class FamouseArticleBean {

	private String RetCode;
	private String CodeMsg;
	private List<MsgEntity> Msg;

	
	/**
	 * Gson throws JsonSyntaxException on malformed JSON.
	 */
	public static FamouseArticleBean objectFromData(String str) {
		return new Gson().fromJson(str, FamouseArticleBean.class);
	}

	public void setRetCode(String RetCode) {
		this.RetCode = RetCode;
	}

	public void setCodeMsg(String CodeMsg) {
		this.CodeMsg = CodeMsg;
	}

	public void setMsg(List<MsgEntity> Msg) {
		this.Msg = Msg;
	}

	public String getRetCode() {
		return RetCode;
	}

	public String getCodeMsg() {
		return CodeMsg;
	}

	public List<MsgEntity> getMsg() {
		return Msg;
	}

}
