// Stand-in for the Android-SlideExpandableListView library (com.tjerkw.slideexpandable), written from the app's callers.
package com.tjerkw.slideexpandable.library;

import java.util.WeakHashMap;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter: in each row, a click on the toggle view shows or hides the row's expandable
 * view. One row is open at a time; opening another closes it. The open row stays open when rows are
 * recycled.
 */
public class SlideExpandableListAdapter implements WrapperListAdapter {

	private final ListAdapter wrapped;
	private final int toggleButtonId;
	private final int expandableViewId;

	/** the position whose expandable view is open, -1 for none */
	private int lastOpenPosition = -1;
	private View lastOpenView;
	/** expandable view -> the position it now shows */
	private final WeakHashMap<View, Integer> positions = new WeakHashMap<View, Integer>();

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		this.wrapped = wrapped;
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		View toggle = view.findViewById(toggleButtonId);
		View expandable = view.findViewById(expandableViewId);
		if (toggle != null && expandable != null) {
			enableFor(toggle, expandable, position);
		}
		return view;
	}

	private void enableFor(View toggle, final View expandable, final int position) {
		positions.put(expandable, position);
		if (position == lastOpenPosition) {
			expandable.setVisibility(View.VISIBLE);
			lastOpenView = expandable;
		} else {
			expandable.setVisibility(View.GONE);
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expandable.getVisibility() == View.VISIBLE) {
					expandable.setVisibility(View.GONE);
					lastOpenPosition = -1;
					lastOpenView = null;
				} else {
					if (lastOpenView != null && lastOpenView != expandable) {
						Integer shown = positions.get(lastOpenView);
						if (shown != null && shown == lastOpenPosition) {
							lastOpenView.setVisibility(View.GONE);
						}
					}
					expandable.setVisibility(View.VISIBLE);
					lastOpenPosition = position;
					lastOpenView = expandable;
				}
			}
		});
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}
