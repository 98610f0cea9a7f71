package com.velrodor.metal.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen helpers.
 */
public class BaseTools {

	/**
	 * @return the width in pixels of the activity's window display
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
