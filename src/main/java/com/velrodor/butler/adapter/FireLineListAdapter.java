/*
 * Supplies ListView rows for FireLineExpress entries, mixing divider rows and news rows.
 * getItemViewType returns the divider type when eid is 0 and the news type otherwise. getView
 * recycles or inflates the matching layout and fills it through setViewHold1Data or
 * setViewHold2Data. News labels get their background color from getColorByTid.
 */
package com.velrodor.butler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.butler.module.FireLineExpress;
import com.velrodor.metal.R;

import java.util.ArrayList;

public class FireLineListAdapter extends BaseAdapter {
	private ArrayList<FireLineExpress> datalist;
	private Context context;

	public FireLineListAdapter(Context context,ArrayList<FireLineExpress> feedbackList) {
		datalist=feedbackList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public FireLineExpress getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 hold1 = null;
		ViewHolder2 hold2 = null;
		// The type is read first so the tag is cast to the holder of the recycled view's layout.
		int type = getItemViewType(position);
		final FireLineExpress bean = getItem(position);
		if(convertView != null){
			switch(type){
			case 0:
				hold1 = (ViewHolder1) convertView.getTag();
				setViewHold1Data(hold1, bean,position);
				break;
			case 1:
				hold2 = (ViewHolder2) convertView.getTag();
				setViewHold2Data(hold2, bean,position);
				break;
			}
		}else{
			switch(type){
			case 0:
				hold1 = new ViewHolder1();
				// The inflater is fetched from the context on each inflate rather than cached.
				convertView = LayoutInflater.from(context).inflate(R.layout.fireline_devider_item, parent,false);
				hold1.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
				convertView.setTag(hold1);
				setViewHold1Data(hold1, bean,position);
				break;
			case 1:
				hold2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.fireline_item, parent,false);
				hold2.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
				hold2.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				hold2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(hold2);
				setViewHold2Data(hold2, bean,position);
				break;
			}
		}
		return convertView;
	}
	public int getColorByTid(int typeId){
		// The negative literals are packed ARGB ints, as setBackgroundColor takes them; typeId 1
		// and any unmatched id both return the first color.
		int color=-12155448;
		switch (typeId) {
		case 1:
			color=-12155448;
			break;
		case 2:
			color=-15225714;	
			break;
		case 3:
			color=-2081725;
			break;
		default:
			break;
		}
		
		return color;
	}
	@Override
	public int getViewTypeCount() {
		// Equals the two values getItemViewType yields, so ListView keeps separate recycle pools
		// for divider and news rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		FireLineExpress bean = datalist.get(position);
		// An eid of 0 marks a divider row that shows only the time.
		int type =  bean.getEid()==0 ? 0 : 1;
		return type;
	}

	private void setViewHold1Data(ViewHolder1 holder, FireLineExpress bean,final int position) {
		holder.tv_showtime.setText(bean.getShowTime());
	}
	private void setViewHold2Data(ViewHolder2 holder, final FireLineExpress bean,final int position) {
		holder.tv_label.setText(bean.getTname());
		// The tint is set on every bind, so a recycled label never keeps the previous entry's
		// color.
		holder.tv_label.setBackgroundColor(getColorByTid(bean.getTid()));
		holder.tv_date.setText(bean.getShowTime());
		holder.tv_content.setText(bean.getC());
	}


	/**
	 * Holds the single time view of the divider layout.
	 */
	private static class ViewHolder1{
		TextView tv_showtime;
	}
	private static class ViewHolder2{
		TextView tv_label;
		TextView tv_date;
		TextView tv_content;
	}
}
