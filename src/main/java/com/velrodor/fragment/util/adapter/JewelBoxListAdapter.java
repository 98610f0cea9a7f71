/*
 * Shows each AppItem as a row with an icon and a name. Row views are reused through a ViewHolder
 * kept as the view's tag. The icon is looked up at bind time, using the item's icon string as a
 * drawable name in this app's package.
 */
package com.velrodor.fragment.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.personal.module.AppItem;

import java.util.ArrayList;

/**
 * The rows of the jewel box (宝盒) list: the item's icon, found by its drawable name, and its
 * name.
 */
public class JewelBoxListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AppItem> datas;
	private LayoutInflater inflater;

	public JewelBoxListAdapter(Context context, ArrayList<AppItem> datas) {
		this.mContext = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with the parent for layout params but not attached; the ListView adds the
			// row itself.
			convertView = inflater.inflate(R.layout.jewel_box_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.jewel_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.jewel_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppItem item = datas.get(position);
		holder.name.setText(item.getName());
		// getIdentifier returns 0 when no drawable has that name.
		int resid = mContext.getResources().getIdentifier(item.getIcon(), "drawable",
				mContext.getPackageName());
		if (resid != 0) {
			holder.icon.setImageResource(resid);
		} else {
			// Clearing the icon keeps a recycled row from showing the previous item's image.
			holder.icon.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
