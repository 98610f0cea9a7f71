// Stand-in for the ShareSDK library (cn.sharesdk), written from the app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a platform action (e.g. Platform.showUser) ended; called on a background thread. */
public interface PlatformActionListener {
	/** res holds what the platform answered, e.g. the user's profile for showUser. */
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
