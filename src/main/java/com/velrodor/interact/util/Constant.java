/*
 * Holds app-wide constants: the page size used for paged network requests and a set of fixed
 * endpoint URLs that all share one host and the api/live path. The values are compile-time
 * constants, so code that uses them has the values built in when it is compiled.
 */
package com.velrodor.interact.util;

public class Constant {

	public static final int PAGESIZE = 20;											//网络交互的分页的数据大小
	/**
	 * Each URL is a complete absolute address with no query part; callers pass it as it stands.
	 */
	public static final String GETANALYSTINFOBYID = "http://interact.example/api/live/getanalystinfobyid";
	public static final String GETALLANALYSTINFOBYMARKET = "http://interact.example/api/live/getallanalystinfobymarket";
	public static final String GETLIVEBYANALYSTID = "http://interact.example/api/live/getlivebyanalystid";
	public static final String GETLIVEFORMOB = "http://interact.example/api/live/getliveformob";
	public static final String GETMORELIVEBYANALYSTID = "http://interact.example/api/live/getmorelivebyanalystid";
	
	public static final String GETCALLBYANALYSTID = "http://interact.example/api/live/getcallbyanalystid";
	public static final String GETCALLFORMOB = "http://interact.example/api/live/getcallformob";
	public static final String GETMORECALLBYANALYSTID = "http://interact.example/api/live/getmorecallbyanalystid";
	
	public static final String GETANALYSTINFOBYROOM = "http://interact.example/api/live/getanalystinfobyroom";
}
