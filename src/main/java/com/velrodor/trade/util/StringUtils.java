package com.velrodor.trade.util;

/**
 * 字符串工具: 在 StringUtil 之上加入非空判断与去空白。
 */
public class StringUtils extends StringUtil {

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null 得到 "", 其他去掉首尾空白。
	 */
	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}
}
