// Stand-in for the Fabric library (io.fabric.sdk.android), written from the app's callers.
package io.fabric.sdk.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.content.Context;

/**
 * Holds the kits the app starts. The first call to with() sets them up; later calls (every activity
 * calls it) return the same Fabric. Nothing is sent anywhere.
 */
public class Fabric {

	private static Fabric singleton;

	private final Context context;
	private final List<Kit> kits;

	private Fabric(Context context, List<Kit> kits) {
		this.context = context;
		this.kits = Collections.unmodifiableList(kits);
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null) {
			singleton = new Fabric(context.getApplicationContext(), new ArrayList<Kit>(Arrays.asList(kits)));
		}
		return singleton;
	}
}
