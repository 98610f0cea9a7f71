package com.velrodor.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part for screens that host child activities (LocalActivityManager, e.g. the stock pager): Robolectric's
 * ActivityThread has no system context and its package manager cannot answer the SDK-sandbox check that
 * ActivityThread.performLaunchActivity makes; no app activity is an SDK-sandbox activity. Named in robolectric.properties.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
