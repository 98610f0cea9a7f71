// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Entry point of the sign-in platforms: initSDK before getPlatform, stopSDK when done.
 */
public class ShareSDK {

	private static Context appContext;
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static synchronized void stopSDK(Context context) {
		PLATFORMS.clear();
		appContext = null;
	}

	/** The platform of that name (QQ.NAME, Wechat.NAME, SinaWeibo.NAME), or null before initSDK or for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		if (appContext == null || name == null) {
			return null;
		}
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			if (QQ.NAME.equals(name)) {
				platform = new QQ(appContext);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(appContext);
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(appContext);
			} else {
				return null;
			}
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
