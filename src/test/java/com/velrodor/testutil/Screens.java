package com.velrodor.testutil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.SocClient;
import com.velrodor.servers.QuoteServer;
import com.velrodor.servers.Servers;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Screens a test opens (left again afterwards, as a user leaves them) and what they show. */
public final class Screens {
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private Screens() {
	}

	/** What the start does for the quote socket: the quote server's address and the shared handler. */
	public static void connectQuotes() {
		SocClient.host = Servers.address();
		SocClient.port = QuoteServer.port();
		SocClient.mContext = RuntimeEnvironment.getApplication();
		StockHelper.mRunnable.setmHandler(StockHelper.mHandler);
		StockHelper.mHandler.setContext(RuntimeEnvironment.getApplication());
	}

	/** Starts a screen (intent may be null). */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The user leaves the screen for another and comes back to it. */
	public static void comeBack(Activity screen) {
		for (ActivityController<?> c : opened) {
			if (c.get() == screen) {
				c.pause().stop().restart().resume();
			}
		}
	}

	/** The screen is turned (rotated): the system saves it, destroys it and builds it anew from the saved state. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreate(T screen) {
		for (ActivityController<?> c : opened) {
			if (c.get() == screen) {
				return (T) c.recreate().get();
			}
		}
		throw new IllegalArgumentException("not opened: " + screen);
	}

	/** Pauses and destroys the screens still open, so their polling threads end. */
	public static void leaveAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
		opened.clear();
	}

	/** The data rows of a pull-to-refresh list (its adapter without the pull header). */
	public static ListAdapter rows(View list) {
		return ((HeaderViewListAdapter) ((PullToRefreshListView) list).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The last shown fragment of the class (Fragment: any) among the fragments and their children. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
		T found = null;
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				if (f == null || f.isHidden() || f.getView() == null) {
					continue;
				}
				if (type.isInstance(f)) {
					found = (T) f;
				} else if (shown(f.getChildFragmentManager(), type) != null) {
					found = shown(f.getChildFragmentManager(), type);
				}
			}
		}
		return found;
	}
}
