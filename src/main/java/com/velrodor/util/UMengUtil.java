/*
 * Records a custom analytics event through MobclickAgent, swallowing any exception it throws.
 */
package com.velrodor.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计的自定义事件。
 */
public class UMengUtil {

	/**
	 * 记录一次事件(事件 id 为 "0154" 这类编号)。
	 */
	public static void onEvent(Context context, String eventId) {
		// Any exception from the analytics call is printed and dropped, so callers never see a
		// failure.
		try {
			MobclickAgent.onEvent(context, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
