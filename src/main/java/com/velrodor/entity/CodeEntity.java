/*
 * One security in search results or recent searches, persisted to the CodeEntity SQLite table
 * through afinal annotations, with id as the primary key.
 */
package com.velrodor.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 搜索结果/最近搜索中的一只证券：市场代码、代码、名称
 */
@Table(name = "CodeEntity")
public class CodeEntity {
	/**
	 * The String id column is the primary key, so each stored row needs a distinct id.
	 */
	@Id(column = "id")
	private String id;
	private int setcode;// 市场代码
	private String codestr;// 证券代码
	private String codename;// 证券名称
	/**
	 * The watchlist flag lives on the entity itself, so it must be updated when the security is
	 * added to or removed from the watchlist.
	 */
	private boolean isadd;// 是否已加入自选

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

	public boolean isIsadd() {
		return isadd;
	}

	public void setIsadd(boolean isadd) {
		this.isadd = isadd;
	}
}
