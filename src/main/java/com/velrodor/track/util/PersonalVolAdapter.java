/*
 * Binds a list of PositionEntity holdings to list rows, reusing recycled row views through a Trade
 * holder kept in the view tag. Each row shows the security name and code, the current and cost
 * price, the balance with a unit, the volrange value and the profit figures with a percent suffix.
 * Three cells are colored by sign: change by getCys, range by getCyspercent, and the current price
 * by its difference from the cost price. Each of them picks the rise, fall or normal color.
 */
package com.velrodor.track.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.track.bean.PositionEntity;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

/**
 * Function: 持仓适配器
 * 
 */
public class PersonalVolAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PositionEntity> datalist;
	private String percentstr;
	private int risecolor;
	private int fallcolor;
	/**
	 * The third color choice, used for a zero value, so a row with no gain or loss gets neither
	 * the rise nor the fall color.
	 */
	private int normalcolor;
	private String unitstr;
	public PersonalVolAdapter(ArrayList<PositionEntity> datalist, Context context) {
		this.datalist = datalist;
		inflater = LayoutInflater.from(context);
		percentstr = context.getResources().getString(R.string.percent_text);
		risecolor = context.getResources().getColor(R.color.common_font_rise);
		fallcolor = context.getResources().getColor(R.color.common_font_fall);
		normalcolor = context.getResources().getColor(R.color.common_font_nomal);
		unitstr=context.getResources().getString(R.string.stock_unit);
	}

	/**
	 * Function:(设置数据源)
	 * 
	 * @param datalist
	 */
	public void setDatalist(ArrayList<PositionEntity> datalist) {
		this.datalist = datalist;
	}

	/**
	 * Function:(取得数据源)
	 * 
	 */
	public ArrayList<PositionEntity> getDatalist() {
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
		// The layout is inflated and its eight TextViews are looked up only for a new row; a
		// recycled row brings its holder back from getTag.
		if (convertView == null) {
			trade = new Trade();
			convertView = inflater.inflate(R.layout.track_personal_vol_item_layout,
					null);
			trade.name = (TextView) convertView
					.findViewById(R.id.track_personal_item_stock_name);
			trade.code = (TextView) convertView
					.findViewById(R.id.track_personal_item_stock_code);
			trade.price1 = (TextView) convertView
					.findViewById(R.id.track_personal_item_price1);
			trade.price2 = (TextView) convertView
					.findViewById(R.id.track_personal_item_price2);
			trade.vol = (TextView) convertView
					.findViewById(R.id.track_personal_item_vol);
			trade.volrange = (TextView) convertView
					.findViewById(R.id.track_personal_item_volrange);
			trade.change = (TextView) convertView
					.findViewById(R.id.track_personal_item_change);
			trade.range = (TextView) convertView
					.findViewById(R.id.track_personal_item_range);
			convertView.setTag(trade);
		} else {
			trade = (Trade) convertView.getTag();
		}
		PositionEntity entity = datalist.get(position);
		trade.name.setText(entity.getSecName());
		trade.code.setText(entity.getSecCode());
		// Both prices pass the entity's getTpflag() as the second rahToStr argument, while change
		// and range below pass a fixed 2.
		trade.price1.setText(DataUtils.rahToStr(entity.getNow(), entity.getTpflag(), (short) -1));
		trade.price2.setText(DataUtils.rahToStr(entity.getCostPrice(), entity.getTpflag(), (short) -1));
		trade.vol.setText(String.valueOf(entity.getSecBal())+unitstr);
		trade.volrange.setText(String.valueOf(DataUtils.rahToStr(entity.getVolrange(), entity.getTpflag(), (short) -1))+percentstr);
		// Each color block covers positive, negative and zero values, so a recycled row never
		// keeps the color of the item it showed before.
		if (entity.getCys()>0){
			trade.change.setTextColor(risecolor);
		}else if (entity.getCys()<0){
			trade.change.setTextColor(fallcolor);
		}else{
			trade.change.setTextColor(normalcolor);
		}
		if (entity.getCyspercent()>0){
			trade.range.setTextColor(risecolor);
		}else if (entity.getCyspercent()<0){
			trade.range.setTextColor(fallcolor);
		}else{
			trade.range.setTextColor(normalcolor);
		}
		// For example, a current price of 10.5 against a cost of 10.0 gives 0.5, so the current
		// price cell gets the rise color; equal prices give the normal color.
		if (entity.getNow()-entity.getCostPrice()>0){
			trade.price1.setTextColor(risecolor);
		}else if (entity.getNow()-entity.getCostPrice()<0){
			trade.price1.setTextColor(fallcolor);
		}else{
			trade.price1.setTextColor(normalcolor);
		}
		trade.change.setText(DataUtils.rahToStr(entity.getCys(), 2,(short)-1));
		trade.range.setText(new StringBuilder(String.valueOf(DataUtils.rahToStr(entity.getCyspercent(), 2,(short)-1))).append(
				percentstr).toString());
		return convertView;
	}

	class Trade {
		TextView name;
		TextView code;
		TextView price1;
		TextView price2;
		TextView vol;
		TextView volrange;
		TextView change;
		TextView range;
	}
}
