/*
 * A zoomable, draggable chart: callers change how many bars it shows, and receive button taps,
 * crosshair moves and requests for earlier data through three listeners.
 */
package com.velrodor.view;

import com.velrodor.entity.KLineEntity;

import java.util.List;

/**
 * 可缩放、可拖动的图表（K线图、分时图）
 */
public interface IZoomable {

	/** 放大：显示更少的K线 */
	void zoomIn();

	/** 缩小：显示更多的K线 */
	void zoomOut();

	void setOnScrossListener(OnScrossListener listener);

	void setOnBtnClickListener(OnBtnClickListener listener);

	void setOnSlipGetDataListener(OnSlipGetDataListerer listener);

	/**
	 * 图表上按钮（指标切换、复权等）的点击
	 */
	interface OnBtnClickListener {
		void onClickBtn(int viewIndex);
	}

	/**
	 * 十字线移动：perentity为前一根，entity为当前一根，yclose为昨收
	 */
	interface OnScrossListener {
		void onScross(KLineEntity perentity, KLineEntity entity, float yclose);

		/** 十字线消失 */
		void afterScross();
	}

	/**
	 * 拖动到最左端时请求更早的数据：lines为已有数据，num为再请求的数量
	 */
	interface OnSlipGetDataListerer {
		/**
		 * Because num is a short, one request asks for at most 32767 more bars.
		 */
		void reqData(List<KLineEntity> lines, short num);
	}
}
