// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** WeChat sign-in; its profile gives sex as 1 (male) or 0, and a country. */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(String userId, String userName, String userIcon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", userId);
		res.put("nickname", userName);
		res.put("sex", 1);
		res.put("country", "");
		res.put("province", "");
		res.put("city", "");
		res.put("headimgurl", userIcon);
		return res;
	}
}
