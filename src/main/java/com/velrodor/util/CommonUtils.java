/*
 * Small helpers: a click debounce kept in one static timestamp, a random UUID string, a
 * null-or-empty list test, and receiver registration that picks its overload by API level.
 */
package com.velrodor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;
import java.util.UUID;

/**
 * 公共工具类
 * 
 */
public class CommonUtils {
	private static long lastClickTime;

	/**
	 * Returns true for a call less than 800 ms after the last call that returned false, because
	 * only false results update lastClickTime. After an accepted call at 0 ms, a call at 500
	 * returns true and a call at 900 returns false.
	 */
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

	/**
	 * 注册只收本应用广播的接收器：API 33起须标明RECEIVER_NOT_EXPORTED（目标34时不标会抛异常）
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
