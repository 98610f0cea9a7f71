/*
 * Holds one process-wide listener behind a lazily created, synchronized singleton. notifyChanged
 * calls that listener on the caller's thread, or does nothing once it is removed.
 */
package com.velrodor.activity.adapter;

/**
 * 行情列表页的行情更新观察者：列表页注册监听，离开时移除，之后的行情更新不再通知到该页。
 */
public class StockObserver {
	private static StockObserver observer = null;
	private OnQuoteChangedListener listener;

	public interface OnQuoteChangedListener {
		void onQuoteChanged();
	}

	public static synchronized StockObserver getObserver() {
		if (observer == null) {
			observer = new StockObserver();
		}
		return observer;
	}

	public void setListener(OnQuoteChangedListener listener) {
		// Only one listener is kept, so registering a second page drops the first.
		this.listener = listener;
	}

	public void removeListener() {
		this.listener = null;
	}

	/**
	 * 通知当前监听者行情已更新
	 */
	public void notifyChanged() {
		if (listener != null) {
			listener.onQuoteChanged();
		}
	}
}
