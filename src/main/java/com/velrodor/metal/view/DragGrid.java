package com.velrodor.metal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velrodor.metal.adapter.DragAdapter;

/**
 * The user's watchlist grid: a long press picks an item up, dragging moves its picture under the
 * finger and moves the item to the slot below it (DragAdapter.exchange), lifting the finger drops
 * it. Like OtherGridView it shows all rows, for use inside a ScrollView.
 */
public class DragGrid extends GridView {

	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	/** the last touch point, and the offset of that point inside the picked item */
	private int lastX, lastY, offsetX, offsetY;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	private boolean startDrag(View view, int position) {
		if (position == INVALID_POSITION || !(getAdapter() instanceof DragAdapter)) {
			return false;
		}
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		if (cache == null) {
			view.setDrawingCacheEnabled(false);
			return false;
		}
		dragBitmap = Bitmap.createBitmap(cache);
		view.setDrawingCacheEnabled(false);
		offsetX = lastX - view.getLeft();
		offsetY = lastY - view.getTop();
		dragPosition = position;
		((DragAdapter) getAdapter()).setHoldPosition(position);
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	/**
	 * Ends any drag started by the gesture that became a click, so the clicked item can be moved
	 * to the other grid.
	 */
	public void setOnItemClickFinished() {
		stopDrag();
	}

	private void stopDrag() {
		if (dragBitmap != null) {
			dragBitmap = null;
			dragPosition = INVALID_POSITION;
			if (getAdapter() instanceof DragAdapter) {
				((DragAdapter) getAdapter()).setHoldPosition(-1);
			}
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition(lastX, lastY);
			if (target != INVALID_POSITION && target != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, target);
				dragPosition = target;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			getParent().requestDisallowInterceptTouchEvent(false);
			// lets the list reset its touch state; after a long press the lift is no click
			super.onTouchEvent(ev);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
