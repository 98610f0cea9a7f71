package com.velrodor.metal.util;

import android.content.Context;

/**
 * Unit conversions for layout code.
 */
public class DataTools {

	/**
	 * Converts dp to pixels for the context's screen density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
