/*
 * Row type mapped by afinal's ORM. The Table annotation names the table and the Id annotation
 * marks id as the key column. Every field is a string except the int key and the read flag, and
 * each field has a plain getter and setter.
 */
package com.velrodor.baidu;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A push message kept in the MessageContent table for the message centre, one row per message
 * and user. isread is 1 once the message has been opened.
 */
@Table(name = "MessageContent")
public class MessageContent {

	/**
	 * id is the table key and is separate from msgid, which carries the message's own identifier
	 * as text.
	 */
	@Id(column = "id")
	private int id;
	private String msgid;
	private String ack;
	private String et;
	private String m;
	private String body;
	private String tpc;
	private String st;
	private String title;
	private String description;
	private String user_id;
	/**
	 * Kept as an int rather than a boolean, so a new object starts at 0 until setIsread changes
	 * it.
	 */
	private int isread;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTpc() {
		return tpc;
	}

	public void setTpc(String tpc) {
		this.tpc = tpc;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
}
