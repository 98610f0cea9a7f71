/*
 * Lists market servers by name and puts a check mark beside the one whose current flag is 1. The
 * list is read directly on each getView call, so the caller must call notifyDataSetChanged after
 * it changes the entries.
 */
package com.velrodor.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.home.bean.ServerEntity;
import com.velrodor.metal.R;

import java.util.List;

/**
 * 行情服务器列表：显示服务器名称，当前使用的服务器右侧打勾
 */
public class ServerListAdapter extends BaseAdapter {

	private List<ServerEntity> mList;
	private LayoutInflater mInflater;

	public ServerListAdapter(Context context, List<ServerEntity> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never reached for it.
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
			// Reuses the refresh option row layout, which has a title and a check image.
			convertView = mInflater.inflate(R.layout.personal_refresh_list_item, parent, false);
		}
		ServerEntity server = mList.get(position);
		((TextView) convertView.findViewById(R.id.item_title)).setText(server.getName());
		ImageView check = (ImageView) convertView.findViewById(R.id.item_check);
		// Only current == 1 marks a row; any other value hides the check. Visibility is set on
		// both paths because a recycled view may still show another row's check.
		if (server.getCurrent() == 1) {
			check.setImageResource(R.drawable.option_check);
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
