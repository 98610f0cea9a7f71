package com.velrodor.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: Robolectric's own TabHost shadow keeps tabs in a list of its own, never puts the indicators into the
 * TabWidget and finds the TabWidget only in an activity's content. This shadow hands every call on to the
 * framework's real TabHost, so tab screens run as on a device (named in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowTabHost {
	@RealObject
	private TabHost real;

	@Implementation
	@Override
	protected TabHost.TabSpec newTabSpec(String tag) {
		return reflector(Real.class, real).newTabSpec(tag);
	}

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec tabSpec) {
		reflector(Real.class, real).addTab(tabSpec);
	}

	@Implementation
	@Override
	protected void setCurrentTab(int index) {
		reflector(Real.class, real).setCurrentTab(index);
	}

	@Implementation
	@Override
	protected void setCurrentTabByTag(String tag) {
		reflector(Real.class, real).setCurrentTabByTag(tag);
	}

	@Implementation
	@Override
	protected int getCurrentTab() {
		return reflector(Real.class, real).getCurrentTab();
	}

	@Implementation
	@Override
	protected String getCurrentTabTag() {
		return reflector(Real.class, real).getCurrentTabTag();
	}

	@Implementation
	@Override
	protected void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		reflector(Real.class, real).setOnTabChangedListener(listener);
	}

	@Implementation
	@Override
	protected View getCurrentView() {
		return reflector(Real.class, real).getCurrentView();
	}

	@Implementation
	@Override
	protected TabWidget getTabWidget() {
		return reflector(Real.class, real).getTabWidget();
	}

	@ForType(TabHost.class)
	interface Real {
		@Direct
		TabHost.TabSpec newTabSpec(String tag);

		@Direct
		void addTab(TabHost.TabSpec tabSpec);

		@Direct
		void setCurrentTab(int index);

		@Direct
		void setCurrentTabByTag(String tag);

		@Direct
		int getCurrentTab();

		@Direct
		String getCurrentTabTag();

		@Direct
		void setOnTabChangedListener(TabHost.OnTabChangeListener listener);

		@Direct
		View getCurrentView();

		@Direct
		TabWidget getTabWidget();
	}
}
