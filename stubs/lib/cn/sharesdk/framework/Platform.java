// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A sign-in platform (QQ, Wechat, SinaWeibo). The stand-in reaches no platform server: signing in
 * uses this device's local account for the platform (its user id is made once and kept in the
 * SharedPreferences "cn_sharesdk_local_accounts"), and the profile answered is that account's.
 * Listener calls come on a background thread, as the real SDK's do.
 */
public abstract class Platform {

	/** the action of showUser */
	public static final int ACTION_USER_INFOR = 8;

	protected final Context context;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
		this.db = new PlatformDb(context, getName());
	}

	/** The platform's name, e.g. "QQ". */
	public abstract String getName();

	/** The platform's profile fields for the signed-in account. */
	protected abstract HashMap<String, Object> userInfo(String userId, String userName, String userIcon);

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs the account out of this app (the next showUser signs in again). */
	public void removeAccount() {
		db.removeAccount();
	}

	/** As removeAccount(); the stand-in keeps no web cookies, so removeCookie changes nothing. */
	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	/**
	 * Signs in when not signed in, then answers the profile of account (null: the signed-in user)
	 * to the listener's onComplete with ACTION_USER_INFOR.
	 */
	public void showUser(final String account) {
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (db.getUserId() == null) {
						signIn();
					}
					String userId = account != null ? account : db.getUserId();
					HashMap<String, Object> res = userInfo(userId, db.getUserName(), db.getUserIcon());
					if (l != null) {
						l.onComplete(Platform.this, ACTION_USER_INFOR, res);
					}
				} catch (RuntimeException e) {
					if (l != null) {
						l.onError(Platform.this, ACTION_USER_INFOR, e);
					}
				}
			}
		}, "ShareSDK " + getName()).start();
	}

	/** Puts this device's local account for the platform into the db. */
	private void signIn() {
		SharedPreferences accounts = context.getSharedPreferences("cn_sharesdk_local_accounts", Context.MODE_PRIVATE);
		String userId = accounts.getString(getName() + ".id", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			accounts.edit().putString(getName() + ".id", userId).commit();
		}
		String userName = accounts.getString(getName() + ".name", getName() + "_" + userId.substring(0, 6));
		String userIcon = accounts.getString(getName() + ".icon", "");
		db.putAccount(userId, userName, userIcon);
	}
}
