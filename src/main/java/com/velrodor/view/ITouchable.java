/*
 * A chart reports when a touch on it begins and ends through one listener.
 */
package com.velrodor.view;

/**
 * 可触控的图表：触控开始/结束时通知外部（例如禁止父容器滚动）
 */
public interface ITouchable {

	void setOnViewTouchListener(OnViewTouchListener listener);

	interface OnViewTouchListener {
		/**
		 * @param touching true表示正在触控图表，false表示触控结束
		 */
		void onViewTouch(boolean touching);
	}
}
