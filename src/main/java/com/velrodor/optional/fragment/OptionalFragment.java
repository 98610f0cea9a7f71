package com.velrodor.optional.fragment;

import android.support.v4.app.Fragment;

/**
 * Watchlist (自选) state shared by the screens that keep the watchlist in step with the server.
 */
public class OptionalFragment extends Fragment {

	/**
	 * Seconds after a watchlist change during which the local list counts as newest
	 * (stored as OPTIONA_OPTIME = now + SERVER_TIME_INTERVAL * 1000).
	 */
	public static final int SERVER_TIME_INTERVAL = 60;

	/** the watchlist type shown; -1 after a login change, until a type is chosen again */
	public static int STOCKTYPE = -1;

	/** set after a login change: the user differs from the one the list was loaded for */
	public static boolean isReLogin = false;

	/** set when the server watchlist must be merged into the local one */
	public static boolean isNeedSync = false;

	/** set when the local watchlist table changed and must be read again */
	public static boolean isDBSync = false;
}
