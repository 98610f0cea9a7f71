package com.velrodor.util;

import java.util.List;
import java.util.UUID;

/**
 * 公共工具类
 * 
 */
public class CommonUtils {
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 返回UUID
	 * 
	 * @return
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
	/**
	 * 集合判空
	 * @param list
	 * @return
	 */
	public static boolean isArrayEmpty(List<?> list){
		return list==null || list.isEmpty();
	}
}
