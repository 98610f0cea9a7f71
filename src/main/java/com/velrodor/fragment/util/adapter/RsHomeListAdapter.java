/*
 * Binds RsBean news items to rows of title and time. rs_home_list_item is inflated once per row
 * view, and its two TextViews are cached in an RsItem tag for reuse. The time text is rebuilt on
 * every bind from the item's createTime string.
 */
package com.velrodor.fragment.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.research.bean.RsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The news rows of the home page (a plain ListView): title and a short time, HH:mm for today's
 * items and MM-dd for older ones. The list is held by reference, so after setDatalist the caller
 * must call notifyDataSetChanged.
 */
public class RsHomeListAdapter extends BaseAdapter {
	private ArrayList<RsBean> datalist;
	private LayoutInflater inflater;

	public RsHomeListAdapter(ArrayList<RsBean> datalist, Context context) {
		this.datalist = datalist;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<RsBean> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<RsBean> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RsItem item;
		if (convertView == null) {
			item = new RsItem();
			convertView = inflater.inflate(R.layout.rs_home_list_item, parent, false);
			item.title = (TextView) convertView.findViewById(R.id.rs_item_title);
			item.time = (TextView) convertView.findViewById(R.id.rs_item_time);
			convertView.setTag(item);
		} else {
			item = (RsItem) convertView.getTag();
		}
		RsBean bean = datalist.get(position);
		item.title.setText(bean.getTitle());
		// The time is cleared first, so a recycled row never keeps the previous item's time when
		// createTime is null or fails to parse.
		item.time.setText("");
		String time = bean.getCreateTime();
		if (time != null) {
			// createTime must use the yyyy-MM-dd HH:mm:ss pattern; any other text throws
			// ParseException, which is printed and leaves the time empty.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dayformat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date fdata = formatter.parse(time);
				SimpleDateFormat sdf;
				// Compares the calendar date, year included, with today's in the default time
				// zone. An item from today at 09:30:00 shows 09:30, and an item from any other day
				// shows month and day only.
				if (dayformat.format(fdata).equals(dayformat.format(new Date()))) {
					sdf = new SimpleDateFormat("HH:mm");
				} else {
					sdf = new SimpleDateFormat("MM-dd");
				}
				item.time.setText(sdf.format(fdata));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class RsItem {
		TextView title;
		TextView time;
	}
}
