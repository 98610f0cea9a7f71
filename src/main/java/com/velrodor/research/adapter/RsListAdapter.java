/*
 * Binds research items to list rows that show each item's title and a creation time shortened by
 * age. Rows are recycled through a holder stored as the view tag. setDatalist swaps the list that
 * is shown, and the caller must then call notifyDataSetChanged.
 */
package com.velrodor.research.adapter;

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

public class RsListAdapter extends BaseAdapter {
	private ArrayList<RsBean>datalist;
	private LayoutInflater inflater;
	
	
	
	public ArrayList<RsBean> getDatalist() {
		return datalist;
	}

	/**
	 * Stores the reference as given. The fragment passes its own growing list, so items appended
	 * to it appear after the next change notification.
	 */
	public void setDatalist(ArrayList<RsBean> datalist) {
		this.datalist = datalist;
	}

	public RsListAdapter(ArrayList<RsBean> datalist,Context context) {
		this.datalist=datalist;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	// Positions from the pull-to-refresh list include its header row
	@Override
	public Object getItem(int position) {
		return datalist.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RsItem item;
		// A new row looks up its two text views once and keeps them in the holder, and a recycled
		// row takes them back from its tag.
		if(convertView==null){
			item=new RsItem();
			convertView=inflater.inflate(R.layout.rs_list_item_layout, parent,false);
			item.title=(TextView) convertView.findViewById(R.id.rs_item_title);
			item.time=(TextView) convertView.findViewById(R.id.rs_item_time);
			convertView.setTag(item);
		}else{
			item=(RsItem) convertView.getTag();
		}
		
		RsBean bean=datalist.get(position);
		String time=bean.getCreateTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");  
		try {
			Date fdata=formatter.parse(time);
			Date nowdate=new Date();
			SimpleDateFormat sdf;
			// Show the time for today's items, otherwise the date
			if(!formatter2.format(formatter2.parse(time)).equals(formatter2.format(nowdate))){
				sdf=new SimpleDateFormat("MM-dd");
			}else{
				sdf=new SimpleDateFormat("HH:mm");
			}
			item.time.setText(sdf.format(fdata));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		item.title.setText(bean.getTitle());
		return convertView;
	}

	class RsItem{
		TextView title;
		TextView time;
	}
	
}
