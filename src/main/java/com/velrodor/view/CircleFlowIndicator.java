/*
 * Draws one dot per page of the attached ViewFlow. The dot at currentPosition modulo the page
 * count is filled, and the others are outlined. setViewFlow and onSwitched store state and
 * invalidate; onMeasure and onDraw derive size and layout from the same radius.
 */
package com.velrodor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点页码指示器：共 viewFlow.getViewsCount() 个圆点，当前页实心，其他空心。
 */
public class CircleFlowIndicator extends View implements ViewFlow.FlowIndicator {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private ViewFlow viewFlow;
	private int currentPosition;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Radius is 3 dp in pixels; the stroke width below is 1 dp.
		radius = 3 * getResources().getDisplayMetrics().density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.WHITE);
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
		inactivePaint.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		this.viewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		invalidate();
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The width is count diameters plus (count - 1) gaps of one diameter each, plus 1 px. For
		// example, 3 dots with r = 6 give 36 + 24 + 1 = 61 plus padding. With no ViewFlow, count
		// is 0 and the gap term goes negative.
		int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
		int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		// resolveSize keeps the desired size unless the parent's spec limits it.
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		// Center-to-center spacing of 4r equals one diameter plus one diameter-wide gap, which
		// matches the width used in onMeasure.
		float spacing = radius * 4;
		float total = (count - 1) * spacing;
		// The row is centered in the full view width, ignoring padding.
		float startX = (getWidth() - total) / 2f;
		float cy = getHeight() / 2f;
		// The modulo folds positions past the page count back into range: position 5 with 3 dots
		// fills dot 2.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * spacing, cy, radius, i == active ? activePaint : inactivePaint);
		}
	}
}
