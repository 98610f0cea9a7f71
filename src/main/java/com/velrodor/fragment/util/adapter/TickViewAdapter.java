/*
 * Binds a list of Tick records to the rows of a trade-tick list, each row showing time, price,
 * volume and a direction column. getView reuses row views through the TickClass holder kept in
 * each view's tag. It colours the price against the close value given to setClose, and lets
 * grouptype and setcode decide how the volume and direction columns look. The price precision
 * tpflag is state shared across rows: setTpflag seeds it, and any tick with a positive tpflag
 * overwrites it for its own row and every row drawn after it. getType builds an HTML font span
 * that Html.fromHtml turns into coloured direction text.
 */
package com.velrodor.fragment.util.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.entity.Tick;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class TickViewAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 动态布局映射

	private ArrayList<Tick> ticks;

	private Context context;

	/**
	 * Chooses the layout branch in getView: 1, 2 and 4 have their own cases, and any other value
	 * uses the buy/sell layout.
	 */
	private int grouptype;

	/**
	 * Passed to DataUtils.rahToStr with tpflag for every price string; in group 2 a value of 8
	 * switches the direction column from price deltas to direction labels.
	 */
	private short setcode;

	private int tpflag;

	/**
	 * Reference price for the row colours; it stays 0 until setClose is called.
	 */
	private float close;

	private int risecolor;

	private int fallcolor;

	private int normalcolor;

	private int bcolor1, bcolor2; // 渤海的买卖颜色

	private String[] inoutflags; // 买卖方向

	/**
	 * @param ticks
	 *            the ticks to set
	 */
	public void setTicks(ArrayList<Tick> ticks) {
		this.ticks = ticks;
	}

	/**
	 * @param tpflag
	 *            the tpflag to set
	 */
	public void setTpflag(int tpflag) {
		this.tpflag = tpflag;
	}

	public void setClose(float close) {
		this.close = close;
	}

	/**
	 * Resolves all colours and the direction label array once, so getView and getType never touch
	 * resources for them.
	 */
	public TickViewAdapter(Context context, ArrayList<Tick> ticks, int grouptype, short setcode) {
		this.inflater = LayoutInflater.from(context);
		this.ticks = ticks;
		this.grouptype = grouptype;
		this.context = context;
		this.setcode = setcode;
		risecolor = context.getResources().getColor(R.color.common_font_rise);
		fallcolor = context.getResources().getColor(R.color.common_font_fall);
		normalcolor = context.getResources().getColor(R.color.common_font_nomal);
		bcolor1 = context.getResources().getColor(R.color.tick_bohai_color1);
		bcolor2 = context.getResources().getColor(R.color.tick_bohai_color2);
		inoutflags = context.getResources().getStringArray(R.array.tick_inoutflag_title);
	}

	@Override
	public int getCount() {
		return ticks.size();
	}

	@Override
	public Object getItem(int position) {
		return ticks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false makes every row unselectable and unclickable, so the list serves only as a
	 * display.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		TickClass htc = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// four TextViews are looked up once and cached in a TickClass.
		if (convertView == null) {
			htc = new TickClass();
			// 获得布局文件
			convertView = inflater.inflate(R.layout.stock_trade_tick_item, null);
			// 时间字段
			htc.minutes = (TextView) convertView.findViewById(R.id.stock_tick_time);
			// 价格字段
			htc.price = (TextView) convertView.findViewById(R.id.stock_tick_price);
			// 成交字段
			htc.vol = (TextView) convertView.findViewById(R.id.stock_tick_vol);
			// 买卖盘方向字段
			htc.inout = (TextView) convertView.findViewById(R.id.stock_tick_sellbuy);
			// The holder is stored in the tag so a recycled row can skip findViewById on later
			// calls.
			convertView.setTag(htc);
		} else {
			htc = (TickClass) convertView.getTag();
		}
		htc.minutes.setText(DataUtils.mToTime(ticks.get(position).getMinute()));
		// A zero or negative tpflag on a tick keeps the precision used by the row drawn before it.
		if (ticks.get(position).getTpflag() > 0) {
			tpflag = ticks.get(position).getTpflag();
		}
		float now = ticks.get(position).getNow();
		htc.price.setText(DataUtils.rahToStr(now, tpflag, setcode));
		// 根据当前数据涨跌设置颜色
		if ((now - close) > 0) {
			// For example, with close 10.0, now 10.5 gives a difference of 0.5 and the rise
			// colour, 9.8 gives the fall colour, and exactly 10.0 gives normalcolor.
			htc.price.setTextColor(risecolor);
		} else if ((now - close) < 0) {
			htc.price.setTextColor(fallcolor);
		} else {
			htc.price.setTextColor(normalcolor);
		}
		int inputflag = ticks.get(position).getInoutflag();
		int nowvol = ticks.get(position).getNowvol();
		switch (grouptype) {
			// Groups 1 and 4 show the formatted volume and a coloured direction label taken from
			// getType.
			case 1:
				htc.vol.setText(DataUtils.formatVolStr2(nowvol, 2));
				htc.inout.setText(Html.fromHtml(getType(inputflag)));
				break;
			case 2:
				htc.vol.setText(DataUtils.formatVolStr2(nowvol, 2));
				if (setcode == 8) {
					htc.inout.setText(Html.fromHtml(getType(inputflag)));
				} else {
					// The last row has no entry at position + 1 to compare with, so its direction
					// cell is blank.
					if (position + 1 < ticks.size()) {
						float pernow = ticks.get(position + 1).getNow();
						// Both prices are formatted to display precision and parsed back before
						// subtracting, so the delta is taken between the values as shown rather
						// than the raw floats.
						float num = Float.parseFloat(DataUtils.rahToStr(now, tpflag, setcode)) - Float.parseFloat(DataUtils.rahToStr(pernow, tpflag, setcode)); // 取得当前分时成交的价格和之前的做差比较
						// A positive delta shows as the delta plus an up arrow in the rise colour,
						// a negative one with a down arrow in the fall colour, and zero as an
						// empty cell.
						if (num > 0) {
							htc.inout.setText(DataUtils.rahToStr(num, tpflag, setcode) + "↑");
							htc.inout.setTextColor(risecolor);
						} else if (num < 0) {
							htc.inout.setText(DataUtils.rahToStr(num, tpflag, setcode) + "↓");
							htc.inout.setTextColor(fallcolor);
						} else {
							htc.inout.setText("");
						}
					} else {
						htc.inout.setText("");
					}
				}
				// In group 2 the volume column is hidden and the direction column carries either
				// labels or price deltas.
				htc.vol.setVisibility(View.GONE);
				break;
			case 4:
				htc.vol.setText(DataUtils.formatVolStr2(nowvol, 2));
				htc.inout.setText(Html.fromHtml(getType(inputflag)));
				break;
			default:
				// The direction column's weight is set to 0.3 through its LinearLayout params, so
				// this branch assumes the row's parent is a LinearLayout.
				LinearLayout.LayoutParams ol = (LinearLayout.LayoutParams) htc.inout.getLayoutParams();
				ol.weight = 0.3f;
				htc.inout.setLayoutParams(ol);
				// A zero volume shows as "--" instead of a formatted zero.
				if (nowvol == 0) {
					htc.vol.setText("--");
				} else {
					htc.vol.setText(DataUtils.formatVolStr2(nowvol, 2));
				}
				// Flag 0 is shown as buy in bcolor1 and any other flag as sell in bcolor2.
				htc.inout.setText(inputflag == 0 ? context.getResources().getString(R.string.stock_tick_buy) : context.getResources().getString(R.string.stock_tick_sell));
				htc.inout.setTextColor(inputflag == 0 ? bcolor1 : bcolor2);
				break;
		}
		return convertView;
	}

	// 根据设定的买卖盘方向对其着色
	private String getType(int inoutflag) {
		// Flags 0, 1, 2 and 6 open the span with bcolor1, and flags 3, 4, 5 and 7 with bcolor2;
		// the label itself comes from the tick_inoutflag_title array indexed by the flag.
		String result = "<font color=\'";
		switch (inoutflag) {
			case 0:
				result += bcolor1 + "'>";
				break;
			case 1:
				result += bcolor1 + "'>";
				break;
			case 2:
				result += bcolor1 + "'>";
				break;
			case 3:
				result += bcolor2 + "'>";
				break;
			case 4:
				result += bcolor2 + "'>";
				break;
			case 5:
				result += bcolor2 + "'>";
				break;
			case 6:
				result += bcolor1 + "'>";
				break;
			case 7:
				result += bcolor2 + "'>";
				break;
			default:
				break;
		}
		result += inoutflags[inoutflag] + "</font>";
		return result;
	}

	/**
	 * View holder for one row, so recycled rows reuse their looked-up TextViews.
	 */
	public final class TickClass {
		public TextView minutes;

		public TextView price;

		public TextView vol;

		public TextView inout;
	}

}
