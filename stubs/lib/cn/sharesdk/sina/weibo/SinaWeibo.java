// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.sina.weibo;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Sina Weibo sign-in; its profile gives gender as "m"/"f". */
public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(String userId, String userName, String userIcon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		res.put("screen_name", userName);
		res.put("gender", "m");
		res.put("province", "");
		res.put("city", "");
		res.put("profile_image_url", userIcon);
		return res;
	}
}
