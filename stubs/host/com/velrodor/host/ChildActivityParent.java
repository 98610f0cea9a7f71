package com.velrodor.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: Robolectric's Activity shadow answers getParent() from a field of its own that only tests set, so the
 * child activities that LocalActivityManager starts (the stock pager's pages) had no parent. This shadow answers
 * the parent that the framework's attach gave the activity, as on a device (named in robolectric.properties).
 */
@Implements(Activity.class)
public class ChildActivityParent extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = reflector(Real.class, real).getParent();
		return parent != null ? parent : super.getParent();
	}

	@ForType(Activity.class)
	interface Real {
		@Direct
		Activity getParent();
	}
}
