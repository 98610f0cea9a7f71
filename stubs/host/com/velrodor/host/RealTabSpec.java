/*
 * Each setter and getTag is handed to the framework's real TabSpec through @Direct calls, unlike
 * Robolectric's own ShadowTabSpec, which keeps the tag, indicator and content in fields of its
 * own.
 */
package com.velrodor.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Host part, with RealTabHost: a tab's indicator and content go to the framework's real TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec extends ShadowTabHost.ShadowTabSpec {
	@RealObject
	private TabHost.TabSpec real;

	@Implementation
	@Override
	protected String getTag() {
		return reflector(Real.class, real).getTag();
	}

	@Implementation
	@Override
	protected TabHost.TabSpec setIndicator(View view) {
		return reflector(Real.class, real).setIndicator(view);
	}

	@Implementation
	@Override
	protected TabHost.TabSpec setIndicator(CharSequence label) {
		return reflector(Real.class, real).setIndicator(label);
	}

	@Implementation
	@Override
	protected TabHost.TabSpec setIndicator(CharSequence label, Drawable icon) {
		return reflector(Real.class, real).setIndicator(label, icon);
	}

	@Implementation
	@Override
	protected TabHost.TabSpec setContent(Intent intent) {
		return reflector(Real.class, real).setContent(intent);
	}

	@Implementation
	@Override
	protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
		return reflector(Real.class, real).setContent(factory);
	}

	@Implementation
	@Override
	protected TabHost.TabSpec setContent(int viewId) {
		return reflector(Real.class, real).setContent(viewId);
	}

	@ForType(TabHost.TabSpec.class)
	interface Real {
		@Direct
		String getTag();

		@Direct
		TabHost.TabSpec setIndicator(View view);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label);

		@Direct
		TabHost.TabSpec setIndicator(CharSequence label, Drawable icon);

		@Direct
		TabHost.TabSpec setContent(Intent intent);

		@Direct
		TabHost.TabSpec setContent(TabHost.TabContentFactory factory);

		@Direct
		TabHost.TabSpec setContent(int viewId);
	}
}
