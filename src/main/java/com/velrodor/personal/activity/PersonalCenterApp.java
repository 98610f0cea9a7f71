/*
 * Keeps the logged-in user in a static field and saves its uid to shared preferences under
 * CURRENT_USER, so a uid-only user can be rebuilt later.
 */
package com.velrodor.personal.activity;

import android.content.Context;

import com.velrodor.personal.module.User;
import com.velrodor.shareperfence.SharePerfenceUtil;

public class PersonalCenterApp {

	public static User USER;

	public static User getUSER() {
		User user;
		// With no user set, each call builds a fresh visitor-flagged placeholder.
		if (USER == null) {
			user = new User();
			user.setIs_visitor(1);
			user.setUid("您还未登录");
		} else {
			user = USER;
		}
		return user;
	}

	public static User getSharePerfenceUSER(Context context) {
		String uid = SharePerfenceUtil.getInstance(context).getStringValue("CURRENT_USER");
		User u = new User();
		u.setUid(uid);
		return u;
	}

	public static void setUSER(Context context, User uSER) {
		USER = uSER;
		SharePerfenceUtil.getInstance(context).setStringValue("CURRENT_USER", uSER.getUid());
	}


}
