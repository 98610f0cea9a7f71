package com.velrodor.stocktrade.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A stock offered by the trade search: market set code, code and name. The buy screen keeps the
 * last five picks in FinalDb under ids "1" to "5".
 */
@Table(name = "SearchCodeEntity")
public class SearchCodeEntity {
	@Id(column = "id")
	private String id;
	private int setcode;// 市场代码
	private String codestr;// 证券代码
	private String codename;// 证券名称

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getSetcode() {
		return setcode;
	}
	public void setSetcode(int setcode) {
		this.setcode = setcode;
	}
	public String getCodestr() {
		return codestr;
	}
	public void setCodestr(String codestr) {
		this.codestr = codestr;
	}
	public String getCodename() {
		return codename;
	}
	public void setCodename(String codename) {
		this.codename = codename;
	}
}
