/*
 * Getter-only holder of an article body. News replies fill the single-letter fields, company-news
 * replies fill author and content, and any field left out reads as null.
 */
package com.velrodor.information.module;

/**
 * 资讯正文：t 标题、c 内容、s 来源、d 日期；公司动态返回 author 和 content。
 */
public class MessageContent {
	private String t;
	private String c;
	private String s;
	private String d;
	private String author;
	private String content;

	public String getT() {
		return t;
	}

	public String getC() {
		return c;
	}

	public String getS() {
		return s;
	}

	public String getD() {
		return d;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}
}
