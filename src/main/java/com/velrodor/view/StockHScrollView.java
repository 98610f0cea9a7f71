package com.velrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情列表的横向滚动视图：表头滚动时把位置通知给各行，使整张表一起横向滚动
 */
public class StockHScrollView extends HorizontalScrollView implements IScrollable {

	/**
	 * 与 IScrollable.OnScrollChangedListener 为同一接口
	 */
	public interface OnScrollChangedListener extends IScrollable.OnScrollChangedListener {
	}

	private final List<IScrollable.OnScrollChangedListener> listeners = new ArrayList<IScrollable.OnScrollChangedListener>();

	public StockHScrollView(Context context) {
		super(context);
	}

	public StockHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void AddOnScrollChangedListener(IScrollable.OnScrollChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (IScrollable.OnScrollChangedListener listener : listeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
