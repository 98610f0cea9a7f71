/*
 * Binds HardenBean records to stock_pool_harden_item rows, reusing recycled rows through a
 * HoldView tag. Each bind colors the name and code by the bean's red and yellow flags. It then
 * shows the day change, the percent gain since the chosen price, the chosen day and time of day,
 * and the current and chosen prices. A zero current price replaces every numeric column with --,
 * and setTextViewColor then colors the gain, the change and the current price by sign.
 */
package com.velrodor.stockpool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stockpool.bean.HardenBean;
import com.velrodor.util.DataUtils;

import java.util.List;

public class HardenAdapter extends BaseAdapter {

	class HoldView {
		TextView name;
		TextView code;
		TextView change;
		TextView choseUp;
		TextView choseDay;
		TextView choseTime;
		TextView nowPrice;
		TextView chosePrice;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<HardenBean> list;

	public HardenAdapter(Context mContext, List<HardenBean> list) {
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
			v = mInflater.inflate(R.layout.stock_pool_harden_item, null);

			h.name = (TextView) v.findViewById(R.id.name);
			h.code = (TextView) v.findViewById(R.id.code);
			h.change = (TextView) v.findViewById(R.id.day_up);
			h.choseUp = (TextView) v.findViewById(R.id.chose_up);
			h.choseDay = (TextView) v.findViewById(R.id.day);
			h.choseTime = (TextView) v.findViewById(R.id.time);
			h.nowPrice = (TextView) v.findViewById(R.id.now_price);
			h.chosePrice = (TextView) v.findViewById(R.id.chose_price);
			v.setTag(h);
		} else {
			h = (HoldView) v.getTag();
		}

		HardenBean bs = list.get(position);
		// isRed is checked first, so a bean flagged both red and yellow shows red.
		if (bs.isRed()) {
			h.name.setTextColor(getColor(R.color.stock_pool_red));
			h.code.setTextColor(getColor(R.color.stock_pool_red));
		} else if (bs.isYellow()) {
			h.name.setTextColor(getColor(R.color.stock_pool_yellow));
			h.code.setTextColor(getColor(R.color.stock_pool_yellow));
		} else {
			h.name.setTextColor(getColor(R.color.stock_pool_normal));
			h.code.setTextColor(getColor(R.color.stock_pool_normal_9));
		}

		h.name.setText(bs.getName().toString());
		h.code.setText(bs.getCode().toString());

		Double up = Double.parseDouble(bs.getChange() + "");
		h.change.setText(DataUtils.amount2Str2(Double.parseDouble("" + up), 2)
				+ "%");

		// Chosenprice is text, so non-numeric text throws NumberFormatException.
		double chosePrice = Double.parseDouble(bs.getChosenprice());

		// change since the stock was chosen, in percent
		Double choseUp = ((bs.getNow() - chosePrice) / chosePrice) * 100;
		String choseUpStr = DataUtils.amount2Str2(Double.parseDouble("" + choseUp), 2);
		// A small loss can round to -0.00; dropping the minus shows it as 0.00.
		if (choseUpStr.startsWith("-0.00")) {
			choseUpStr = choseUpStr.replaceFirst("-", "");
		}
		h.choseUp.setText(choseUpStr + "%");
		String ymd = bs.getYmd();
		// Ymd is expected as an eight-character YYYYMMDD string. Dashes at 4 and then 7 (after the
		// first shift) give YYYY-MM-DD.
		StringBuffer sb = new StringBuffer(ymd);
		sb.insert(4, "-");
		sb.insert(7, "-");
		h.choseDay.setText(sb.toString());

		// chosen time is given in minutes; split into hours and minutes
		float hh0 = Float.parseFloat(bs.getChosenTime()) / 60;
		// Example: 570 minutes gives hh0 = 9.5 and mins = "30.0", which is trimmed to "30". An hh0
		// below 10 gets a leading zero, so the text is 09:30. For 605 minutes, mins is 5.0, padded
		// to "05.0" and trimmed to "05", and hh0 of about 10.08 floors to 10, giving 10:05.
		String mins = Float.parseFloat(bs.getChosenTime()) % 60 + "";
		if (Float.parseFloat(mins) < 10) {
			mins = "0" + mins;
		}
		if (mins.endsWith(".0")) {
			mins = mins.replace(".0", "");
			if ("50.0".equalsIgnoreCase(mins)) {
				mins = "50";
			}
		}
		String h0 = "";
		if (hh0 < 10) {
			h0 = "0" + String.valueOf(Math.floor(hh0)).replace(".0", "") + ":" + mins;
		} else if (hh0 > 24) {
			// Above 24 hours, 24 is subtracted and a zero is prefixed, so 1500 minutes (hh0 = 25)
			// shows 01:00. Exactly 24 falls through to the last branch.
			h0 = "0" + String.valueOf(Math.floor(hh0 - 24)).replace(".0", "") + ":" + mins;
		} else {
			h0 = String.valueOf(Math.floor(hh0)).replace(".0", "") + ":" + mins;
		}
		h.choseTime.setText(h0);

		h.nowPrice.setText(DataUtils.amount2Str2(
				Double.parseDouble(bs.getNow() + ""), 2));
		h.chosePrice.setText(DataUtils.amount2Str2(
				Double.parseDouble(bs.getChosenprice()), 2));
		// A zero now price such as 0.0 blanks every column with --.
		if (String.valueOf(bs.getNow()).matches("0\\.0+")) {
			h.change.setText("--");
			h.choseUp.setText("--");
			h.choseDay.setText("--");
			h.choseTime.setText("--");
			h.nowPrice.setText("--");
			h.chosePrice.setText("--");
		}
		setTextViewColor(h.choseUp, choseUp);
		setTextViewColor(h.change, up);
		// The current price is colored by the day change, not by its own value.
		setTextViewColor(h.nowPrice, up);
		return v;
	}

	private int getColor(int id) {
		int color = mContext.getResources().getColor(id);
		return color;
	}

	/**
	 * Takes the two-decimal text from amount2Str2 first, so any value whose text is 0.00 or -0.00
	 * counts as zero and shows grey. Otherwise the sign of the unrounded num picks green for
	 * negative and red for positive.
	 */
	private void setTextViewColor(TextView tv, double num) {
		String str = DataUtils.amount2Str2(Double.parseDouble(num + ""), 2);
		double rounded = Double.parseDouble(str);
		if (0.00 == rounded) {
			tv.setTextColor(getColor(R.color.stock_pool_normal_9));
		} else if (0.00 > num) {
			tv.setTextColor(getColor(R.color.stock_pool_green));
		} else {
			tv.setTextColor(getColor(R.color.stock_pool_red));
		}
	}

}
