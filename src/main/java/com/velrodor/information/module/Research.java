/*
 * Has no accessors, so its fields are reachable only through a parser that writes fields directly.
 */
package com.velrodor.information.module;

/**
 * 研究列表项，列表原样交给页面显示，这里只用来解析和计数。
 */
public class Research {
	private String Id;
	private String Title;
	private String CreatedTime;
	private String ContentUrl;
}
