/*
 * Binds BSBean records to rows whose columns after name and code are built in code: five star
 * images, the percent change, a stacked date and day count, and a state label. Each row holds a
 * horizontal StockHScrollView. When a row is first inflated, a listener is added to the header's
 * scroll view, so scrolling the header smooth-scrolls that row to the same offset. setmHead must
 * therefore be called with the header layout before the first getView, or the lookup on mHead
 * fails. Column sizes come from the constructor's LayoutParams and width, and colors come from
 * color resources.
 */
package com.velrodor.stockpool.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stockpool.bean.BSBean;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.view.StockHScrollView;

import java.util.List;

public class FiveStarAdapter extends BaseAdapter {

	/**
	 * Holds the views for one row. Stars, change, time, last and state are created in code, not
	 * found in the layout.
	 */
	class HoldView {
		LinearLayout childViews;
		StockHScrollView scrollview;
		LinearLayout timeLayout;
		LinearLayout starLayout;

		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		TextView name;
		TextView code;
		TextView time;
		TextView last;
		TextView state;
		TextView change;
		ColorStateList stateColor;
	}

	private LayoutInflater mInflater;
	private List<BSBean> list;
	private LinearLayout.LayoutParams mParams; // 每列的布局参数
	private LinearLayout mHead;
	private Context mContext;
	/**
	 * Wrap-content params applied to every star image on each bind.
	 */
	private LinearLayout.LayoutParams p;
	/**
	 * Base width for the date column; its date and day-count lines are each mWidth + 20 pixels
	 * wide.
	 */
	private int mWidth;

	/**
	 * params is shared by the star column and by the change and state columns.
	 */
	public FiveStarAdapter(Context mContext, LinearLayout.LayoutParams params,
			int mWidth, List<BSBean> list) {
		this.mContext = mContext;
		this.list = list;
		this.mParams = params;
		this.mWidth = mWidth;
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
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
		// Read before inflating; the star count is applied to every row, new or reused.
		BSBean bs = list.get(position);
		if (v == null) {
			h = new HoldView();
			v = mInflater.inflate(R.layout.stock_pool_trade_five_star_item,
					null);

			h.scrollview = (StockHScrollView) v
					.findViewById(R.id.five_star_list_scroll);
			h.childViews = (LinearLayout) v
					.findViewById(R.id.five_star_list_layout);
			h.name = (TextView) v.findViewById(R.id.name);
			h.code = (TextView) v.findViewById(R.id.code);
			// Views built here are added to childViews in a fixed order: stars at 0, change at 1,
			// the date stack at 2 and state at 3. The styling loop picks its settings by these
			// indices, so changing the order means changing the loop as well.
			h.starLayout = new LinearLayout(mContext);
			h.change = new TextView(mContext);
			h.timeLayout = new LinearLayout(mContext);
			h.time = new TextView(mContext);
			h.last = new TextView(mContext);
			h.state = new TextView(mContext);

			h.timeLayout.setOrientation(LinearLayout.VERTICAL);
			h.timeLayout.addView(h.time);
			h.timeLayout.addView(h.last);

			h.iv1 = new ImageView(mContext);
			h.iv2 = new ImageView(mContext);
			h.iv3 = new ImageView(mContext);
			h.iv4 = new ImageView(mContext);
			h.iv5 = new ImageView(mContext);

			h.starLayout.addView(h.iv1);
			h.starLayout.addView(h.iv2);
			h.starLayout.addView(h.iv3);
			h.starLayout.addView(h.iv4);
			h.starLayout.addView(h.iv5);

			h.childViews.addView(h.starLayout);
			h.childViews.addView(h.change);
			h.childViews.addView(h.timeLayout);
			h.childViews.addView(h.state);

			// Index 0 is cast to LinearLayout and indices 1 and 3 to TextView, so a different view
			// type at those positions would make the cast fail.
			for (int i = 0; i < h.childViews.getChildCount(); i++) {
				if (i == 0) {
					LinearLayout ll = (LinearLayout) h.childViews
							.getChildAt(i);
					ll.setLayoutParams(mParams);
					ll.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 靠左，垂直居中
					ll.setPadding(10, 10, 0, 10);
				} else if (2 == i) {
					LinearLayout times = (LinearLayout) h.childViews
							.getChildAt(i);
					times.setPadding(0, 10, 0, 10);
					TextView tv = (TextView) times.getChildAt(0);
					tv.setTextAppearance(mContext,
							R.style.TextAppearance_AppCompat_Base_Widget_PopupMenu_Large);

					// The date on top gets large text and the day count below gets small text,
					// both centered in boxes mWidth + 20 wide that fill the parent's height.
					LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(
							mWidth + 20, LinearLayout.LayoutParams.FILL_PARENT);
					tv.setLayoutParams(tl);
					tv.setGravity(Gravity.CENTER);

					tv = (TextView) times.getChildAt(1);
					tv.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(
							mWidth + 20, LinearLayout.LayoutParams.FILL_PARENT);
					tv.setLayoutParams(l1);
					tv.setTextAppearance(mContext,
							R.style.TextAppearance_AppCompat_Base_Widget_PopupMenu_Small);
				} else {
					TextView tv = (TextView) h.childViews.getChildAt(i);
					tv.setLayoutParams(mParams);
					tv.setTextAppearance(mContext,
							R.style.TextAppearance_AppCompat_Base_Widget_PopupMenu_Large);
					if (i == h.childViews.getChildCount() - 1) {// 最后一列的索引id
						tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						tv.setPadding(0, 10, 10, 10);
					} else {
						tv.setGravity(Gravity.CENTER);
						tv.setPadding(0, 10, 0, 10);
					}
				}
			}

			// keep this row's horizontal scroll in sync with the header
			StockHScrollView mscrollview = (StockHScrollView) mHead
					.findViewById(R.id.list_topscroll);
			// This runs only for newly inflated rows, so each row view registers one listener on
			// the header however often it is recycled.
			mscrollview
					.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
							h.scrollview));

			// Captured after the loop has applied the text appearance, so recycled rows can
			// restore that color for F5 values outside 1–3.
			h.stateColor = h.state.getTextColors();
			v.setTag(h);
		} else {
			h = (HoldView) v.getTag();
		}

		if (StringUtils.isNotEmpty(bs.getF2())) {
			// F2 is parsed as a whole number, so non-numeric text throws. The first starNum stars
			// are shown and the rest hidden: 3 shows iv1–iv3 and hides iv4 and iv5, 5 or more
			// shows all of them, and 0 or less shows none. INVISIBLE keeps the width of the empty
			// slots, so the columns stay aligned.
			int starNum = Integer.parseInt(bs.getF2());
			for (int i = 0; i < h.starLayout.getChildCount(); i++) {
				ImageView iv = (ImageView) h.starLayout.getChildAt(i);
				iv.setLayoutParams(p);
				// The star drawable and params are reapplied on every bind, not only when the row
				// is inflated.
				Resources res = mContext.getResources();
				iv.setBackground(res.getDrawable(R.drawable.stub_star));
				if (i < starNum)
					iv.setVisibility(View.VISIBLE);
				else
					iv.setVisibility(View.INVISIBLE);
			}
		} else {
			// An F2 that fails isNotEmpty hides all five stars.
			for (int i = 0; i < h.starLayout.getChildCount(); i++)
				h.starLayout.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		if (bs.getName() != null) {
			h.name.setText(bs.getName().toString());
			h.code.setText(bs.getCode().toString());
			// The change is parsed through its string form. Above zero uses the red resource,
			// below zero green, and exactly zero normal_9.
			Double up = Double.parseDouble(bs.getChange() + "");
			Double zero = 0.00;

			if (zero < up) {
				h.change.setTextColor(getColor(R.color.stock_pool_red));
			} else if (zero > up) {
				h.change.setTextColor(getColor(R.color.stock_pool_green));
			} else {
				h.change.setTextColor(getColor(R.color.stock_pool_normal_9));
			}

			h.change.setText(DataUtils.amount2Str2(up, 2) + "%");

			if (StringUtils.isNotEmpty(bs.getF4())) {
				// F4 holds the year as an offset from 1900 followed by MMDD
				int year = Integer.parseInt(bs.getF4().substring(0, 3)) + 1900;
				// F4 needs at least seven characters. The four-digit year plus MMDD gives
				// YYYYMMDD, and the dashes at 4 and then 7 (the second placed after the first has
				// shifted the text) give YYYY-MM-DD.
				String date1 = String.valueOf(year)+bs.getF4().substring(3, 7);
				StringBuffer sb = new StringBuffer(date1);
				String date = sb.insert(4, "-").insert(7, "-").toString();

				h.time.setText(date);
			}
			h.last.setText(bs.getF3() + "天");
			String state = bs.getF5();
			// A null F5 throws here. Values other than 1, 2 or 3 keep their own text in the color
			// saved in stateColor.
			if (state.equalsIgnoreCase("1")) {
				state = "未确立";
				h.state.setTextColor(getColor(R.color.stock_pool_yellow));
			} else if (state.equalsIgnoreCase("2")) {
				state = "已确立";
				h.state.setTextColor(getColor(R.color.stock_pool_red));
			} else if (state.equalsIgnoreCase("3")) {
				state = "已结束";
				h.state.setTextColor(getColor(R.color.stock_pool_normal));
			} else {
				h.state.setTextColor(h.stateColor);
			}
			h.state.setText(state);
		} else {
			h.name.setText("");
			h.code.setText("");
			h.change.setText("");
			h.time.setText("");
			h.last.setText("");
			h.state.setText("");
		}

		// Outside the name check, so it applies to every row. It runs last so that "--" replaces
		// the change text; only a zero price such as 0.0 matches.
		if(String.valueOf(bs.getNow()).matches("0\\.0+")){
			h.change.setText("--");
			h.change.setTextColor(Color.parseColor("#999999"));
		}

		return v;
	}

	/**
	 * Resolves a color resource id to a color value through the adapter's Context.
	 */
	private int getColor(int id) {
		int color = mContext.getResources().getColor(id);
		return color;
	}

	/**
	 * Forwards each header scroll to one row's scroll view. l and t are the header's new offsets;
	 * the old offsets are ignored.
	 */
	class OnScrollChangedListenerImp implements StockHScrollView.OnScrollChangedListener {
		StockHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(StockHScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	};

	/**
	 * Supplies the header whose list_topscroll view drives the horizontal scroll of every row. It
	 * has to be set before any row is created.
	 */
	public void setmHead(LinearLayout mHead) {
		this.mHead = mHead;
	}

}
