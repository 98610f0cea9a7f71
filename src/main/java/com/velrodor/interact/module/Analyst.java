/*
 * Holds one analyst's name, image and numeric id, plus an optional description and sign, as a
 * serializable value object. AnalystInRoomList.getRoomList creates these through the
 * three-argument constructor when it groups analysts into rooms.
 */
package com.velrodor.interact.module;

import java.io.Serializable;

public class Analyst implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String AnalystName;
	private String AnalystImg;
	private int AnalystId;
	
	private String Description;
	private String Sign;
	
	/**
	 * The getter and setter names use the short forms aname and img, while the fields keep the
	 * longer names.
	 */
	public String getAname() {
		return AnalystName;
	}
	public String getImg() {
		return AnalystImg;
	}
	
	public void setAname(String aname) {
		this.AnalystName = aname;
	}
	public void setImg(String img) {
		this.AnalystImg = img;
	}
	public String getDescription() {
		return Description;
	}
	
	
	public int getAnalystId() {
		return AnalystId;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public void setAnalystId(int analystId) {
		this.AnalystId = analystId;
	}

	public Analyst(String aname, String img, int analystId) {
		super();
		this.AnalystName = aname;
		this.AnalystImg = img;
		this.AnalystId = analystId;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}
	
	
}
