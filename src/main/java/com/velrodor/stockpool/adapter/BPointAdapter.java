/*
 * Binds a list of BSBean records to rows of a list widget, inflating stock_pool_trade_bpoint_item
 * for each new row. getView reuses recycled rows through a HoldView stored as the view's tag. It
 * then fills in the name, the code, a date built from F4, F3 with a day suffix, a state label from
 * F5 and a colored percent change. Rows whose name is null are cleared. getCount and getItem read
 * the list passed to the constructor on every call.
 */
package com.velrodor.stockpool.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stockpool.bean.BSBean;
import com.velrodor.util.DataUtils;

import java.util.List;

public class BPointAdapter extends BaseAdapter{

	/**
	 * Caches one row's child views so that a recycled row skips the findViewById lookups.
	 */
	class HoldView {
		TextView name;
		TextView code;
		TextView time;
		TextView last;
		TextView state;
		TextView change;
		/**
		 * Default text colors read from the layout at inflation. They restore the state column for
		 * F5 values outside 1–3 when a recycled row was recolored by an earlier bind.
		 */
		ColorStateList stateColor;
	}

	private LayoutInflater mInflater;
	private List<BSBean> list;

	public BPointAdapter(Context mContext, List<BSBean> bsList) {
		this.list = bsList;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		HoldView h;
		// A null v means there is no row to recycle, so a new row is inflated and its holder
		// built. Otherwise the holder set by an earlier call is read back from the tag.
		if (v == null) {
			h = new HoldView();
			v = mInflater.inflate(R.layout.stock_pool_trade_bpoint_item, null);
			h.name = (TextView) v.findViewById(R.id.name);
			h.code = (TextView) v.findViewById(R.id.code);
			h.change = (TextView) v.findViewById(R.id.day_up);
			h.time = (TextView) v.findViewById(R.id.time);
			h.last = (TextView) v.findViewById(R.id.last);
			h.state = (TextView) v.findViewById(R.id.state);
			h.stateColor = h.state.getTextColors();
			v.setTag(h);
		} else {
			h = (HoldView) v.getTag();
		}

		BSBean bs = list.get(position);
		if (bs.getName() != null) {
			h.name.setText(bs.getName().toString());
			h.code.setText(bs.getCode().toString());

			// F4 holds the year as an offset from 1900 followed by MMDD
			int year = Integer.parseInt(bs.getF4().substring(0, 3)) + 1900;
			// F4 needs at least seven characters, or substring throws. The computed year and the
			// four characters after it make an eight-character YYYYMMDD string.
			String date1 = String.valueOf(year)+bs.getF4().substring(3, 7);
			StringBuffer sb = new StringBuffer(date1);
			// The second dash goes in at 7 because the first dash has already shifted the text by
			// one, so YYYYMMDD becomes YYYY-MM-DD.
			String date = sb.insert(4, "-").insert(7, "-").toString();

			h.time.setText(date);
			// F3 is shown with the day character appended and is always grey.
			h.last.setText(bs.getF3() + "天");
			h.last.setTextColor(Color.parseColor("#999999"));
			String state = bs.getF5();
			// Only states 1, 2 and 3 are mapped; any other F5 text is shown as is in the layout's
			// default color.
			if (state.equalsIgnoreCase("1")) {
				state = "未确立";
				h.state.setTextColor(Color.parseColor("#ffba00"));
			} else if (state.equalsIgnoreCase("2")) {
				state = "已确立";
				h.state.setTextColor(Color.parseColor("#fe0000"));
			} else if (state.equalsIgnoreCase("3")) {
				state = "已结束";
				h.state.setTextColor(Color.parseColor("#333333"));
			} else {
				h.state.setTextColor(h.stateColor);
			}
			h.state.setText(state);

			// The change is parsed through its string form, so non-numeric text throws. Above zero
			// shows red, below zero green, and exactly zero grey.
			Double up = Double.parseDouble(""
					+ bs.getChange());
			Double zero = 0.00;

			if (zero < up) {
				h.change.setTextColor(Color.parseColor("#df4c3a"));
			} else if (zero > up) {
				h.change.setTextColor(Color.parseColor("#55a32c"));
			} else {
				h.change.setTextColor(Color.parseColor("#999999"));
			}
			h.change.setText(DataUtils.amount2Str2(up, 2) + "%");
			// Runs after the change text is set so it replaces it; only a zero price such as 0.0
			// matches.
			if(String.valueOf(bs.getNow()).matches("0\\.0+")){
				h.change.setText("--");
				h.change.setTextColor(Color.parseColor("#999999"));
			}
		} else {
			// A null name means the bean has no data, so every text column is cleared.
			h.name.setText("");
			h.code.setText("");
			h.time.setText("");
			h.last.setText("");
			h.state.setText("");
			h.change.setText("");
		}

		return v;
	}

}
