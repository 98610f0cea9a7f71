/*
 * Builds rows for a list of AppItem entries. For each row it finds the icon drawable by name at
 * display time and shows the item's name and description, reusing recycled row views.
 */
package com.velrodor.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.personal.module.AppItem;

import java.util.List;

/**
 * 应用推荐列表：图标、名称和简介
 */
public class AppListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppItem> mList;
	private LayoutInflater mInflater;

	public AppListAdapter(Context context, List<AppItem> list) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView never asks getItem or getView for a
		// position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view. Every field below is set again on each
			// call, so no stale data from a previous row survives.
			convertView = mInflater.inflate(R.layout.personal_app_list_item, parent, false);
		}
		AppItem item = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
		// getIdentifier looks the icon name up among this package's drawables and returns 0 when
		// nothing matches.
		int resId = mContext.getResources().getIdentifier(item.getIcon(), "drawable", mContext.getPackageName());
		if (resId != 0) {
			icon.setImageResource(resId);
			icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so rows without an icon keep their text aligned
			// with the others. Setting it here also clears an icon left on a recycled view.
			icon.setVisibility(View.INVISIBLE);
		}
		((TextView) convertView.findViewById(R.id.item_title)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.item_value)).setText(item.getDesc());
		return convertView;
	}

}
