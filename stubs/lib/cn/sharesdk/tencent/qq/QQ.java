// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** QQ sign-in; its profile gives gender as "男"/"女". */
public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(String userId, String userName, String userIcon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", userName);
		res.put("gender", "男");
		res.put("province", "");
		res.put("city", "");
		res.put("figureurl_qq_2", userIcon);
		return res;
	}
}
