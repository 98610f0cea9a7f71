package com.velrodor.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

/**
 * Helpers for the push service.
 */
public class Utils {

	/**
	 * Reads a meta-data value of the application element of the manifest (e.g. api_key).
	 * 
	 * @return the value as text, or null when the context is null or the key is missing
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai == null ? null : ai.metaData;
			if (metaData != null && metaData.get(metaKey) != null) {
				apiKey = String.valueOf(metaData.get(metaKey));
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
}
