package com.velrodor.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host part: external storage is mounted, as on a phone (Robolectric's Environment shadow reports it removed).
 * Named in robolectric.properties.
 */
@Implements(Environment.class)
public class MountedStorage extends ShadowEnvironment {
	@Implementation
	protected static String getExternalStorageState() {
		return Environment.MEDIA_MOUNTED;
	}
}
