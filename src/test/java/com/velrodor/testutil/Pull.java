package com.velrodor.testutil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/** What a user's pull on a pull-to-refresh list does: the list refreshes and tells its listener. */
public final class Pull {
	private Pull() {
	}

	/** Pulls the list down (refresh). */
	public static void down(PullToRefreshBase<?> view) {
		pull(view, true);
	}

	/** Pulls the list up (more). */
	public static void up(PullToRefreshBase<?> view) {
		pull(view, false);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pull(PullToRefreshBase view, boolean down) {
		try {
			view.setRefreshing(false);
			Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			two.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 listener2 = (PullToRefreshBase.OnRefreshListener2) two.get(view);
			if (listener2 != null) {
				if (down) {
					listener2.onPullDownToRefresh(view);
				} else {
					listener2.onPullUpToRefresh(view);
				}
				return;
			}
			Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			one.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) one.get(view)).onRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
