/*
 * Shows refresh-rate choices as a sectioned list. Positions 0 and 6 are fixed headers with their
 * own layout, and they cannot be clicked. Every other row shows a title and a check image chosen
 * by the item's imageName. The view-type methods and isHeader must agree, so that the ListView
 * hands each branch of getView only views inflated from the matching layout.
 */
package com.velrodor.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.personal.util.CenterListAdapter;

import java.util.List;

/**
 * 刷新频率列表：第0行和第6行是分组标题(移动网络/WIFI)，其余行是可选的刷新间隔，
 * 选中的行(imageName为"option_check")右侧显示勾选图标
 */
public class RefreshListAdapter extends CenterListAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_OPTION = 1;

	public RefreshListAdapter(Context context, List<CenterItem> list) {
		super(context, list);
	}

	/**
	 * The header positions are fixed. The list passed in must put its group titles at 0 and 6, or
	 * option items there would render as headers.
	 */
	private boolean isHeader(int position) {
		return position == 0 || position == 6;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep header and option views in separate recycle pools. That is why each
		// branch of getView can reuse convertView without checking its layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : TYPE_OPTION;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, which turns the two
		// headers into unclickable labels.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CenterItem item = mList.get(position);
		// Headers only set their title. Their item's imageName and value are not used.
		if (isHeader(position)) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.personal_refresh_header_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_refresh_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
		ImageView check = (ImageView) convertView.findViewById(R.id.item_check);
		// Uses the base class lookup, which returns 0 for an empty or unknown name. Such an option
		// row hides the check but keeps its space.
		int resId = getDrawableId(item.getImageName());
		if (resId != 0) {
			check.setImageResource(resId);
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
