/*
 * Binds a list of FansTradeEntity trade records to list rows, reusing recycled row views through a
 * Trade holder kept in the view tag. getView fills each row from datalist.get(position). The deal
 * type and the amount are colored by whether the deal is a buy, and the timestamp is split onto
 * two lines. Price, volume and amount are turned into text. setDatalist only swaps the list
 * reference and does not call notifyDataSetChanged.
 */
package com.velrodor.track.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.track.bean.FansTradeEntity;
import com.velrodor.util.DataUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Function: 交易历史适配器
 * 
 */
public class PersonalTradeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<FansTradeEntity> datalist;
	/**
	 * Buy rows use the rise color and every other deal type uses the fall color; both colors are
	 * read once in the constructor.
	 */
	private int risecolor;
	private int fallcolor;
	/**
	 * Appended to the deal count, so the volume cell reads as the count followed by this unit
	 * text.
	 */
	private String unitstr;
	public PersonalTradeAdapter(ArrayList<FansTradeEntity> datalist,
			Context context) {
		this.datalist = datalist;
		inflater = LayoutInflater.from(context);
		risecolor = context.getResources().getColor(R.color.common_font_rise);
		fallcolor = context.getResources().getColor(R.color.common_font_fall);
		unitstr=context.getResources().getString(R.string.stock_unit);
	}

	/**
	 * Function:(设置数据源)
	 * 
	 * @param datalist
	 */
	public void setDatalist(ArrayList<FansTradeEntity> datalist) {
		this.datalist = datalist;
	}

	/**
	 * Function:(取得数据源)
	 * 
	 */
	public ArrayList<FansTradeEntity> getDatalist() {
		return datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Trade trade = null;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its seven TextViews are cached in a Trade holder; later binds of the same view skip
		// findViewById.
		if (convertView == null) {
			trade = new Trade();
			convertView = inflater.inflate(R.layout.track_personal_item_layout,
					null);
			trade.optext = (TextView) convertView
					.findViewById(R.id.track_personal_item_op_name);
			trade.time = (TextView) convertView
					.findViewById(R.id.track_personal_item_op_time);
			trade.stockname = (TextView) convertView
					.findViewById(R.id.track_personal_item_stock_name);
			trade.stockcode = (TextView) convertView
					.findViewById(R.id.track_personal_item_stock_code);
			trade.avg = (TextView) convertView
					.findViewById(R.id.track_personal_item_avg);
			trade.vol = (TextView) convertView
					.findViewById(R.id.track_personal_item_vol);
			trade.amount = (TextView) convertView
					.findViewById(R.id.track_personal_item_amount);
			convertView.setTag(trade);
		} else {
			trade = (Trade) convertView.getTag();
		}
		FansTradeEntity entity = datalist.get(position);
		// Both branches set both colors because a recycled row keeps the color of the item it
		// showed before. A deal type of exactly 买入 gets the rise color and anything else gets the
		// fall color.
		if (entity.getDealType().equals("买入")) {
			trade.optext.setTextColor(risecolor);
			trade.amount.setTextColor(risecolor);
		}else{
			trade.optext.setTextColor(fallcolor);
			trade.amount.setTextColor(fallcolor);
		}
		trade.optext.setText(entity.getDealType());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// If parsing fails, the exception is printed and date stays null, so the raw string is
			// shown unchanged below.
			date = sdf.parse(entity.getDatestr());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parsed value is formatted again with the same pattern and its single space is replaced
		// by a newline, which puts the date above the time in the cell.
		trade.time.setText(date == null ? entity.getDatestr() : sdf.format(date).replace(" ", "\n"));
		trade.stockname.setText(entity.getSecName());
		trade.stockcode.setText(entity.getSecCode());
		trade.avg.setText(DataUtils.rahToStr(entity.getDealPrice(), 2,
				(short) -1));
		trade.vol.setText(String.valueOf(entity.getDealCount())+unitstr);
		trade.amount.setText(String.valueOf(entity.getDealAmount()));
		return convertView;
	}

	class Trade {
		TextView optext;
		TextView time;
		TextView stockname;
		TextView stockcode;
		TextView avg;
		TextView vol;
		TextView amount;
	}
}
