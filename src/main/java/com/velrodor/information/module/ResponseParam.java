/*
 * Getter-only carrier for the parameters a page sends back. Every field is a string, including
 * numeric ones such as height, page size, start row and count, so callers must parse them
 * themselves and must handle null for any field the sending funid left out.
 */
package com.velrodor.information.module;

/**
 * 页面通过 up_java.Android_SendData 传回的参数（paramValue 为此对象的 JSON 数组）。
 * 不同的 funid 只用到其中一部分字段，其余为 null。
 */
public class ResponseParam {
	/** viewheight：页面高度 */
	private String h;
	/** 列表每页条数 */
	private String ps;
	/** 资讯/事件id */
	private String id;
	/** F10 类型 */
	private String type;
	/** 日期 yyyy-MM-dd */
	private String date;
	/** sjjd：日历序号，"主序号" 或 "主序号_子序号" */
	private String num;
	/** setalarm：事件公布时间 */
	private String dateline;
	/** opencl：跳转地址 */
	private String url;
	/** 栏目id */
	private String channelId;
	/** 列表起始行 */
	private String rowIndex;
	/** 列表条数 */
	private String selectNumber;
	/** 资讯栏目 */
	private String u;
	/** 资讯分类 */
	private String c;
	/** 内容地址 */
	private String contentUrl;
	/** 创建时间 */
	private String createdTime;
	/** 标题 */
	private String t;
	/** addmsg：文章时间 */
	private String articleTime;
	/** addmsg：文章标题 */
	private String title;
	/** addmsg：文章来源 */
	private String articleSource;

	/**
	 * Height arrives as text, for example "600", and becomes a number only where the caller parses
	 * it.
	 */
	public String getH() {
		return h;
	}

	/**
	 * Page size arrives as text, for example "20"; a missing value is null, and a non-numeric
	 * value fails wherever the caller parses it.
	 */
	public String getPs() {
		return ps;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	/**
	 * Expected as yyyy-MM-dd, for example "2020-01-31"; no format check is made here.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * For "3_1" the main index is 3 and the sub index is 1; a plain "3" carries only a main index.
	 */
	public String getNum() {
		return num;
	}

	public String getDateline() {
		return dateline;
	}

	public String getUrl() {
		return url;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Start row and count are used together for paging, for example start row "0" with count "20"
	 * for the first page.
	 */
	public String getRowIndex() {
		return rowIndex;
	}

	public String getSelectNumber() {
		return selectNumber;
	}

	public String getU() {
		return u;
	}

	public String getC() {
		return c;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getT() {
		return t;
	}

	public String getArticleTime() {
		return articleTime;
	}

	public String getTitle() {
		return title;
	}

	public String getArticleSource() {
		return articleSource;
	}
}
