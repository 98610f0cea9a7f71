package com.velrodor.baidu;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * An offline-message request (app id, user id and the start time st), kept in the
 * MessageRequest table.
 */
@Table(name = "MessageRequest")
public class MessageRequest {

	@Id(column = "id")
	private int id;
	private String app;
	private String uid;
	private String st;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
