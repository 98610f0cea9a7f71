// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), written from the app's callers.
package antistatic.spinnerwheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * A picker showing its current item in the middle of VISIBLE_ITEMS rows with its neighbours above and
 * below (dimmed). Dragging moves one item per row height; a tap on a neighbour selects it. A cyclic
 * wheel wraps around at its ends. Layouts name it by its real library's class, WheelVerticalView.
 */
public class AbstractWheel extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;
	private static final float NEIGHBOUR_ALPHA = 0.4f;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragged;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to item index (wrapped when the wheel is cyclic; ignored when out of range otherwise) and
	 * tells the changing listeners. The move is immediate whether animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Lays out the rows around the current item. */
	private void rebuild() {
		removeAllViews();
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2;
		for (int offset = -half; offset <= half; offset++) {
			int index = currentItem + offset;
			boolean empty = false;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// an unseen row keeps the current item in the middle
				index = 0;
				empty = true;
			}
			View item = viewAdapter.getItem(index, null, this);
			if (item == null) {
				continue;
			}
			item.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
			item.setAlpha(offset == 0 ? 1f : NEIGHBOUR_ALPHA);
			// each row gets an equal share of the wheel's height
			addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	/** The row height used to turn drags and taps into item steps. */
	private float rowLength() {
		int rows = Math.max(getChildCount(), 1);
		return Math.max((float) getHeight() / rows, 1f);
	}

	/** Moves by steps items: clamped at the ends unless cyclic. */
	private void moveBy(int steps) {
		int count = itemsCount();
		if (count == 0 || steps == 0) {
			return;
		}
		int target = currentItem + steps;
		if (!cyclic) {
			target = Math.max(0, Math.min(count - 1, target));
		}
		setCurrentItem(target);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			dragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float step = rowLength();
			if (Math.abs(y - downY) > touchSlop) {
				dragged = true;
			}
			// dragging down brings earlier items into the middle
			while (y - lastY >= step) {
				moveBy(-1);
				lastY += step;
			}
			while (lastY - y >= step) {
				moveBy(1);
				lastY -= step;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int row = (int) (y / rowLength());
				moveBy(row - VISIBLE_ITEMS / 2);
				performClick();
			}
			return true;
		default:
			return true;
		}
	}
}
