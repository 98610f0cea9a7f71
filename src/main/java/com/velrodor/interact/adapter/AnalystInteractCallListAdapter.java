/*
 * Binds AnalystLive entries to call-list rows that show the time, the content rendered from HTML,
 * and one line with the take-profit and stop-loss prices. Rows are recycled through a ViewHolder
 * stored as the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.velrodor.interact.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.interact.module.AnalystLive;
import com.velrodor.metal.R;

import java.util.ArrayList;

public class AnalystInteractCallListAdapter extends BaseAdapter
{
	private ArrayList<AnalystLive> datalist;
	
	
	public ArrayList<AnalystLive> getDatalist()
	{
		return datalist;
	}




	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDatalist(ArrayList<AnalystLive> datalist)
	{
		this.datalist = datalist;
	}
	
	private LayoutInflater inflater;
	
	
	
	

	public AnalystInteractCallListAdapter(ArrayList<AnalystLive> datalist, Context context)
	{
		this.datalist = datalist;
		inflater = LayoutInflater.from(context);
	}


	

	@Override
	public int getCount()
	{
		// datalist must be non-null, since it is read directly on every call.
		return datalist.size();
	}

	@Override
	public AnalystLive getItem(int position)
	{
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are simply positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.interact_call_list_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_stoploss = (TextView) convertView.findViewById(R.id.tv_stoploss);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AnalystLive item = getItem(position);

		viewHolder.tv_showtime.setText(item.getShowTime());
		// Content is parsed as HTML, so any tags in it are rendered rather than shown as text.
		viewHolder.tv_content.setText(Html.fromHtml(item.getContent()));
		
		viewHolder.tv_stoploss.setText("止盈价格:" + item.getStopProfit()+ "        止损价格:" + item.getStopLoss());
		
		
		return convertView;
	}
	
	
	
	private static class ViewHolder
	{
		TextView tv_showtime;
		TextView tv_content;
		TextView tv_stoploss;
		
	}

}
