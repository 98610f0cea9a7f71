// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account of one platform (user id, name, icon), kept in SharedPreferences so it lasts
 * until the account is removed.
 */
public class PlatformDb {

	private static final String KEY_USER_ID = "userID";
	private static final String KEY_USER_NAME = "nickname";
	private static final String KEY_USER_ICON = "icon";

	private final String platformName;
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		this.platformName = platformName;
		this.prefs = context.getSharedPreferences("cn_sharesdk_weibodb_" + platformName, Context.MODE_PRIVATE);
	}

	/** The platform's name, e.g. "QQ", "Wechat", "SinaWeibo". */
	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return prefs.getString(KEY_USER_ID, null);
	}

	public String getUserName() {
		return prefs.getString(KEY_USER_NAME, null);
	}

	public String getUserIcon() {
		return prefs.getString(KEY_USER_ICON, null);
	}

	void putAccount(String userId, String userName, String userIcon) {
		prefs.edit().putString(KEY_USER_ID, userId).putString(KEY_USER_NAME, userName)
				.putString(KEY_USER_ICON, userIcon).commit();
	}

	void removeAccount() {
		prefs.edit().clear().commit();
	}
}
