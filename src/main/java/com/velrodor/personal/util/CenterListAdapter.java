/*
 * Adapts a list of CenterItem rows to a ListView, with an icon, a title and a right-hand value in
 * each row. getView reuses recycled rows through a ViewHolder stored in the view's tag. Subclasses
 * either rewrite the value after calling super.getView, or use the protected list, inflater and
 * getDrawableId with their own layouts. The list is read directly, so changes need
 * notifyDataSetChanged.
 */
package com.velrodor.personal.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.trade.util.StringUtils;

import java.util.List;

/**
 * 个人中心、设置列表的Adapter：每行显示图标、标题和右侧的值
 */
public class CenterListAdapter extends BaseAdapter {

	/**
	 * Protected so that subclasses can read resources, items and the inflater directly.
	 */
	protected Context mContext;
	protected List<CenterItem> mList;
	protected LayoutInflater mInflater;

	public CenterListAdapter(Context context, List<CenterItem> list) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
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
		ViewHolder holder;
		// The holder is created only with a fresh inflate, so its three findViewById lookups
		// happen once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_center_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.value = (TextView) convertView.findViewById(R.id.item_value);
			convertView.setTag(holder);
		} else {
			// Every recycled view of this adapter carries a holder from the branch above. A
			// subclass that hands this method a view built from another layout would break this
			// cast.
			holder = (ViewHolder) convertView.getTag();
		}
		CenterItem item = mList.get(position);
		holder.title.setText(item.getTitle());
		// Null shows as empty text, and the text is always reset so a recycled row does not keep
		// an old value.
		holder.value.setText(item.getValue() == null ? "" : item.getValue());
		int resId = getDrawableId(item.getImageName());
		if (resId != 0) {
			holder.icon.setImageResource(resId);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the icon's space, so rows without an icon shift their text left. Setting
			// it here also clears an icon left on a recycled view.
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 按名称查找图标，找不到时返回0
	 */
	protected int getDrawableId(String imageName) {
		// An empty or null name skips the resource lookup and returns 0 directly.
		if (StringUtils.isEmpty(imageName)) {
			return 0;
		}
		// Searches this package's drawables by name and returns 0 when none matches. Callers treat
		// 0 as "no image".
		return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
	}

	/**
	 * Holds the row's three child views so that rebinding skips findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView value;
	}

}
