/*
 * Serializable holder for an analyst's id, name, description and image, with plain getters and
 * setters and no other logic. Unlike Analyst it has only the default constructor, so every field
 * starts at null or zero until it is set.
 */
package com.velrodor.interact.module;

import java.io.Serializable;

public class AnalystDetail implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int AnalystId;
	private String AnalystName;
	private String Description;
	private String Img;
	
	public int getAnalystId() {
		return AnalystId;
	}
	public String getAnalystName() {
		return AnalystName;
	}
	public String getDescription() {
		return Description;
	}
	public String getImg() {
		return Img;
	}
	public void setAnalystId(int analystId) {
		this.AnalystId = analystId;
	}
	public void setAnalystName(String analystName) {
		this.AnalystName = analystName;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public void setImg(String img) {
		this.Img = img;
	}
}
