/*
 * Records app events such as login, share and search to the Android debug log under one tag, with
 * no network access or settings. A single static flag gates everything: record drops each event
 * unless startCountly has run and stopCountly has not run since. initCountly only clears that
 * flag, so calling it after startCountly silences logging until the next start. Each log line is
 * the event name followed by its segments, joined with '|'.
 */
package com.velrodor.util;

import android.content.Context;
import android.util.Log;

/**
 * 行为统计(Countly 的替身): 不连任何服务器, 会话开始(startCountly)后把事件写到本机日志。
 */
public class CountlyUtil {
	private static final String TAG = "CountlyUtil";
	/**
	 * Process-wide and false until startCountly runs, so events before that are lost.
	 */
	private static boolean started = false;

	/**
	 * 准备记录(本地替身无需连接或配置)。
	 */
	public static void initCountly(Context context) {
		// The context is not used; the call only puts the flag back to false.
		started = false;
	}

	public static void startCountly() {
		// The flag is set before recording so that session_start itself gets logged.
		started = true;
		record("session_start");
	}

	public static void stopCountly() {
		// Recorded before the flag is cleared; reversing the two lines would drop session_end.
		record("session_end");
		started = false;
	}

	private static void record(String name, String... segments) {
		if (!started) {
			return;
		}
		StringBuilder sb = new StringBuilder(name);
		// A null segment is appended as the text "null", so exitEvent(null) logs "exit|null".
		for (String s : segments) {
			sb.append('|').append(s);
		}
		Log.d(TAG, sb.toString());
	}

	/** 打开应用 */
	public static void openEvent() {
		record("open");
	}

	/** 退出应用 */
	public static void exitEvent(String uid) {
		record("exit", uid);
	}

	/** 点击第三方登录(平台) */
	public static void aloginEvent(String platform, String uid) {
		record("alogin", platform, uid);
	}

	/** 第三方登录成功 */
	public static void cloginEvent(String platform, String openId, String uid) {
		record("clogin", platform, openId, uid);
	}

	/** 登录成功 */
	public static void loginEvent(String platform, String uid) {
		record("login", platform, uid);
	}

	/** 注册成功 */
	public static void registerEvent(String platform, String uid, String username, String type) {
		record("register", platform, uid, username, type);
	}

	/** 点击注册 */
	public static void cregisterEvent(String action, String platform) {
		record("cregister", action, platform);
	}

	/** 搜索 */
	public static void cSearchEvent(String uid) {
		record("csearch", uid);
	}

	/** 收藏文章 */
	public static void collectionEvent(String uid, String url) {
		record("collection", uid, url);
	}

	/** 分享资讯 */
	public static void zxshareEvent(String uid, String url) {
		record("zxshare", uid, url);
	}

	/** 分享财经日历 */
	public static void cjrlshareEvent(String uid, String time) {
		record("cjrlshare", uid, time);
	}

	/** 分享行情 */
	public static void hqshareEvent(String uid, String code, String setcode) {
		record("hqshare", uid, code, setcode);
	}

	/** 设置行情预警 */
	public static void hqwarnEvent(String uid, String code, String setcode) {
		record("hqwarn", uid, code, setcode);
	}
}
