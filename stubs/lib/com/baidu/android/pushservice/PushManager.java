// Stand-in for the Baidu push library (com.baidu.android.pushservice), written from the app's callers.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Starts the push service for the app's api key. The stand-in connects to no push server: it only
 * keeps the start, so no message ever arrives through it.
 */
public class PushManager {

	private static volatile String startedApiKey;
	private static volatile int startedLoginType;

	private PushManager() {
	}

	/**
	 * @param loginType 0: log in with the api key
	 * @param apiKey the key from the manifest's api_key meta-data
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		startedLoginType = loginType;
		startedApiKey = apiKey;
	}
}
