/*
 * Shows each OneKeyStockBean as a row of name, code, price and percent change. Price and change
 * are coloured red above zero, green below zero and neutral at zero. Views are inflated once and
 * kept in a HoldView tag, and every branch of getView sets all four texts.
 */
package com.velrodor.choose.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.choose.bean.OneKeyStockBean;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.List;

public class OneKeyChooseDetailAdapter extends BaseAdapter{
	private Context mContext;
	private List<OneKeyStockBean> list;							
	private LayoutInflater mInflater;
	public OneKeyChooseDetailAdapter(Context mContext, List<OneKeyStockBean> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HoldView h;
		if (v == null) {
			h = new HoldView();
			v = mInflater.inflate(R.layout.onekey_choose_detail_item, null);
			h.name = (TextView) v.findViewById(R.id.name);
			h.code = (TextView) v.findViewById(R.id.code);
			h.price = (TextView) v.findViewById(R.id.price);
			h.up = (TextView) v.findViewById(R.id.up_down);
			v.setTag(h);
		} else {
			h = (HoldView) v.getTag();
		}

		OneKeyStockBean bean=list.get(position);
		// A bean with a null name clears the row, so a recycled view shows no earlier row's text.
		if(bean.getName() != null){
			// Change and price are turned into strings before parsing, so a null value becomes the
			// text null and Double.parseDouble throws NumberFormatException. A NaN change fails
			// both comparisons below and lands in the zero branch.
			Double up=Double.parseDouble(""+bean.getChange());
			h.name.setText(bean.getName().toString());
			h.code.setText(bean.getCode().toString());
			h.price.setText(""+DataUtils.amount2Str2(Double.parseDouble(""+(bean.getPrice())), 2));
			h.up.setText(DataUtils.amount2Str2(Double.parseDouble(up+""), 2)+"%");
			if(0.00 < up){
				h.up.setTextColor(getColor(R.color.stock_pool_red));
				h.price.setTextColor(getColor(R.color.stock_pool_red));
			}else if(0.00 > up){
				h.up.setTextColor(getColor(R.color.stock_pool_green));
				h.price.setTextColor(getColor(R.color.stock_pool_green));
			}else{
				h.up.setTextColor(getColor(R.color.stock_pool_normal));
				h.price.setTextColor(getColor(R.color.stock_pool_normal));
				h.price.setText("--");
				h.up.setText("--");
			}
		}else{
			h.name.setText("");
			h.code.setText("");
			h.price.setText("");
			h.up.setText("");
		}
		return v;
	}


	/**
	 * Resolves a colour resource through the stored context on each call.
	 */
	private int getColor(int id){
		return mContext.getResources().getColor(id);
	}
	
	
	
	class HoldView {
		TextView name, code,price,up;
	}


}
