/*
 * Adds a click-debounce check to CommonUtils. The check keeps one static timestamp that every
 * caller shares, whatever interval each one passes.
 */
package com.velrodor.trade.util;

import com.velrodor.util.CommonUtils;

/**
 * 公共工具: CommonUtils 的方法, 另加可指定间隔的防重复点击判断。
 */
public class CommonUtil extends CommonUtils {
	private static long lastClickTime;

	/**
	 * 距上一次(未被判为重复的)点击不到 interval 毫秒时返回 true。
	 */
	public static boolean isFastDoubleClick(int interval) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The first call is never fast, because the time is measured against 0. A gap of 0 ms, or
		// a clock that went back, is also not counted as fast and resets the timestamp. Example:
		// with interval 500, clicks at 1000 and then 1300 make the second one return true, and
		// lastClickTime stays 1000.
		if (0 < timeD && timeD < interval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
