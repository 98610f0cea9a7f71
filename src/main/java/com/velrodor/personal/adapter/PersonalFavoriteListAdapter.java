/*
 * Adapter for a checkable, reorderable list of Optional entries. Rows come from super.getView and
 * are filled from mList; tapping the top area or top button sends message 1005 with the row
 * position to the parent Handler. Toggling a checkbox records the row's state in the
 * position-keyed map, rebuilds the selection list from that map, then sends 1006. setList swaps in
 * new data and clears the selection, which callers read through getSelectedOptionals and
 * getSelectSize.
 */
package com.velrodor.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.optional.module.Optional;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 自选股Adapter 继承ArrayAdapter
 */
public class PersonalFavoriteListAdapter extends ArrayAdapter {

	public static final String TAG = "DragListAdapter";

	/**
	 * Keys are row positions, not items, so the map must be rebuilt whenever the row order
	 * changes.
	 */
	private Map<Integer, Boolean> mIsCheckedMap;
	public boolean isSelected;
	private LayoutInflater mInflater;
	private Handler mParentHandler;
	private Context mContext;
	/**
	 * Static, so every instance shares one selection list, and setList on any instance clears it
	 * for all of them.
	 */
	private static List<Optional> mSelectedList = new ArrayList<Optional>();
	private List<Optional> mList = new ArrayList<Optional>();
	public boolean isHidden;

	public PersonalFavoriteListAdapter(Context context, int retViewResID,
			List<Optional> optional, Map<Integer, Boolean> isCheckeMap,
			Handler handler) {
		super(context, retViewResID, R.id.name, optional);
		Log.e("DragListAdapter", "DragListAdapter create..");
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mIsCheckedMap = isCheckeMap;
		this.mParentHandler = handler;

	}

	/**
	 * A null list is ignored entirely, so the previous map is kept as well; a non-null list also
	 * replaces the map, even with null.
	 */
	public void setList(ArrayList<Optional> list,
			Map<Integer, Boolean> isCheckedMap) {
		if (list != null) {
			this.mList = list;
			this.mIsCheckedMap = isCheckedMap;
			mSelectedList.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 列表的实现，返回当前该显示的结果
	 * 
	 * @param position
	 *            当前的位置
	 * @param convertView
	 *            当前之前显示的结果，也就是刷新的UI
	 * @param parent
	 *            最外层的parent
	 * @return 整个列表展示的结果
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 首先获取结果
		View view = super.getView(position, convertView, parent);
		// With no data the row from super is returned without being bound or given listeners.
		if (mList == null || mList.size() == 0) {
			return view;
		}
		ViewHolder viewHolder = null;
		// A view different from convertView was just inflated and needs a new holder; a recycled
		// view already carries one in its tag.
		if (view != convertView && view != null) {
			viewHolder = new ViewHolder();
			viewHolder.commodityName = (TextView) view
					.findViewById(R.id.name);
			viewHolder.commodityCode = (TextView) view
					.findViewById(R.id.code);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.select_checkbox);
			viewHolder.topBtn = (ImageView) view.findViewById(R.id.top_btn);
			viewHolder.dragBtn = (ImageView) view
					.findViewById(R.id.drag_handle);
			viewHolder.topLayout = (LinearLayout) view
					.findViewById(R.id.top_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		try {
			// Listeners are reattached on every bind because a recycled row shows a different
			// position, and each closure captures the position it was bound with.
			viewHolder.topLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					UMengUtil.onEvent(mContext, "0209");
					Message message = mParentHandler
							.obtainMessage();
					message.arg1 = position;
					message.what = 1005;
					mParentHandler.sendMessage(message);
				}
			});
			viewHolder.topBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					UMengUtil.onEvent(mContext, "0209");
					Message message = mParentHandler
							.obtainMessage();
					message.arg1 = position;
					message.what = 1005;
					mParentHandler.sendMessage(message);
				}
			});
			if (!StringUtils.isEmpty(mList.get(position).getSzName())) {
				viewHolder.commodityName.setText(mList.get(position)
						.getSzName() + "");
			} else {
				viewHolder.commodityName.setText("--");
			}
			viewHolder.commodityCode.setText(mList.get(position)
					.getSzLable());
			// The listener is attached before setChecked below. Setting the checked state fires it
			// only when the state actually changes, for example when a recycled checked row is
			// rebound to a position whose map value is false; it then writes that value and also
			// sends 1006.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(final CompoundButton buttonView,
								final boolean isChecked) {
							try {
								if (isChecked) {
									mIsCheckedMap.put(position, true);
								} else {
									mIsCheckedMap.put(position, false);
								}
								Set<Integer> keySet = mIsCheckedMap.keySet();
								Iterator<Integer> iterator = keySet.iterator();
								while (iterator.hasNext()) {
									Integer next = iterator.next();
									// A key mapped to null throws on unboxing here; the outer
									// catch then prints the error, and no 1006 message is sent.
									if (mIsCheckedMap.get(next)) {
										if (!mSelectedList.contains(mList
												.get(next))) {
											mSelectedList.add(mList.get(next));
										}
									} else {
										if (mSelectedList.contains(mList
												.get(next))) {
											mSelectedList.remove(mList
													.get(next));
										}
									}
								}
								Message message = mParentHandler
										.obtainMessage();
								message.arg1 = position;
								message.what = 1006;
								mParentHandler.sendMessage(message);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			if (mIsCheckedMap != null) {
				try {
					// A position missing from the map returns null, and unboxing it throws; the
					// catch shows such rows unchecked.
					viewHolder.checkBox
							.setChecked(mIsCheckedMap.get(position));
				} catch (Exception e) {
					e.printStackTrace();
					viewHolder.checkBox.setChecked(false);
				}
			} else {
				viewHolder.checkBox.setChecked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	class ViewHolder {
		TextView commodityName;
		TextView commodityCode;
		CheckBox checkBox;
		ImageView topBtn;
		ImageView dragBtn;
		LinearLayout topLayout;
	}

	@Override
	public int getCount() {
		// Count, items and ids come from mList rather than the list given to the constructor, so
		// setList alone decides what is shown.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public List<Optional> getSelectedOptionals() {
		// Returns the shared static list itself, so later toggles or a setList call change what
		// the caller holds.
		return mSelectedList;
	}

	public int getSelectSize() {
		if (mSelectedList != null) {
			return mSelectedList.size();
		} else {
			return 0;
		}
	}
}
