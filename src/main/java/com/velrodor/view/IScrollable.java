/*
 * A scrolling view passes its scroll offsets to registered listeners, so other views can follow.
 */
package com.velrodor.view;

/**
 * 可横向滚动、并把滚动位置通知给其他视图的控件（列表表头与各行的联动）
 */
public interface IScrollable {

	void AddOnScrollChangedListener(OnScrollChangedListener listener);

	interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
