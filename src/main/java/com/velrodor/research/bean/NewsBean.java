/*
 * Holds one article body as a Serializable bean whose field names match the reply keys; only
 * Title, Content and CreatedTime have setters.
 */
package com.velrodor.research.bean;

import java.io.Serializable;

/**
 * 资讯正文。研究所接口返回 Title、Content、CreatedTime（可能为 /Date(毫秒)/）；
 * 消息中心接口返回 t、c、d，取出后再写入 Title、Content、CreatedTime。
 */
public class NewsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Title;
	private String Content;
	private String CreatedTime;
	/**
	 * t, c and d have no setters, so only field-level parsing fills them.
	 */
	private String t;
	private String c;
	private String d;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public String getT() {
		return t;
	}

	public String getC() {
		return c;
	}

	public String getD() {
		return d;
	}
}
