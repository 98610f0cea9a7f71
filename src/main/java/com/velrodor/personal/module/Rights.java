/*
 * Maps one subscription right of the Rights table through afinal's annotations. User.containRights
 * reads these entries from the current user to decide access.
 */
package com.velrodor.personal.module;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 用户的订阅权限: mid 为权限编号, end_date(yyyy-MM-dd) 为到期日。
 * 登录应答的 rights 数组中的一项, 登录后按 user_id(uid) 存入数据库。
 */
@Table(name = "Rights")
public class Rights implements Serializable {
	/**
	 * Kept fixed so that serialized instances stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Table key for the local row, separate from mid.
	 */
	@Id(column = "id")
	private int id;
	@Property(column = "user_id")
	private String user_id;
	@Property(column = "mid")
	private String mid;
	/**
	 * User.containRights parses this and grants the right only while the parsed end is strictly
	 * after now. A null end_date never grants it.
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

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
}
