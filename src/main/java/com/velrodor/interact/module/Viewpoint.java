/*
 * Serializable record of one analyst viewpoint: the analyst's id, name and image, text and image
 * content, a creation time as a long and a separate display time string. It has plain accessors
 * only.
 */
package com.velrodor.interact.module;

import java.io.Serializable;

public class Viewpoint implements Serializable{

	private static final long serialVersionUID = 1L;

	private int AnalystId;
	private String AnalystName;
	private String AnalystImg;
	private String Content;
	private String ContentImg;
	private long Ctime;
	private String showTime;
	
	public String getAnalystName() {
		return AnalystName;
	}
	public String getAnalystImg() {
		return AnalystImg;
	}
	public String getContent() {
		return Content;
	}
	public String getContentImg() {
		return ContentImg;
	}
	public long getCtime() {
		return Ctime;
	}
	
	public void setAnalystName(String analystName) {
		this.AnalystName = analystName;
	}
	public void setAnalystImg(String analystImg) {
		this.AnalystImg = analystImg;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public void setContentImg(String contentImg) {
		this.ContentImg = contentImg;
	}
	/**
	 * Takes the creation time as a long; the class does not turn it into showTime, which is set
	 * separately.
	 */
	public void setCtime(long citem) {
		this.Ctime = citem;
	}
	public int getAnalystId() {
		return AnalystId;
	}
	public void setAnalystID(int analystId) {
		this.AnalystId = analystId;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	
	
}
