/*
 * Maps one row of the BP table through afinal's annotations, with accessors that mirror the column
 * names. One user may own several rows, all linked by user_id.
 */
package com.velrodor.personal.module;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 用户开通的产品(登录应答的 bp 数组中的一项), 按 user_id(uid) 存入数据库。
 */
@Table(name = "BP")
public class BP implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Table key for the local row, separate from the product's pid.
	 */
	@Id(column = "id")
	private int id;
	@Property(column = "user_id")
	private String user_id;
	@Property(column = "pid")
	private String pid;
	@Property(column = "name")
	private String name;
	/**
	 * Kept as the received text. No date parsing or expiry check happens in this class.
	 */
	@Property(column = "end_date")
	private String end_date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
}
