/*
 * Binds a list of Quote objects to market list rows, each row a name/code block plus a
 * horizontally scrolling strip of value columns. getView builds the strip's TextViews once per
 * inflated row and caches them in a StockBean tag. It then calls setViewText and setViewColor on
 * every bind. The constructor's typetag and landscape flags decide which columns exist and what
 * each one shows. Landscape rows also hook their scroll view to the header scroll view given
 * through setmHead, so setmHead must run before the first landscape getView. setViewColor rewrites
 * the quote's dval, so it runs after setViewText has read it.
 */
package com.velrodor.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;
import com.velrodor.view.StockHScrollView;

import java.util.ArrayList;

/**
 * 行情专用
 * 
 */
public class StockListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list, read by getCount, getItem and getView with no null check, so it must be
	 * non-null.
	 */
	private ArrayList<Quote> stocklists;
	/**
	 * Header row holding the top scroll view; dereferenced once for each row inflated in
	 * landscape.
	 */
	private LinearLayout mHead;
	/**
	 * Right padding in pixels, applied only to the last column of a newly inflated row.
	 */
	private float padding;
	private int normalcolor;
	private int risecolor;
	private int fallcolor;
	/**
	 * Fixed color for columns that the per-typetag rules paint without regard to price direction.
	 */
	private int buycolor;
	private boolean landscape;
	/**
	 * Pixel width given to every value column and to the name/code block through one shared
	 * LayoutParams.
	 */
	private int width;
	/**
	 * Selects the column set and formatting; 0 to 5 have dedicated branches in at least one of
	 * getView, setViewColor or setViewText, and other values take the default branches.
	 */
	private int typetag;
	/**
	 * Placeholder shown for a null name and for price columns of quotes whose now value is 0.
	 */
	private String defaultVal;
	private String percentstr;

	/**
	 * Must be called before getView runs in landscape, because row inflation looks up the top
	 * scroll view through mHead.
	 */
	public void setmHead(LinearLayout mHead) {
		this.mHead = mHead;
	}

	/**
	 * Resolves the strings, colors and padding once here, so binding rows does no resource
	 * lookups.
	 */
	public StockListAdapter(Context context, ArrayList<Quote> stocklists,
			int width, boolean landscape, int typetag) {
		super();
		this.context = context;
		this.stocklists = stocklists;
		this.width = width;
		this.landscape = landscape;
		this.typetag = typetag;
		this.defaultVal = context.getResources().getString(
				R.string.stock_quote_defaultval);
		this.risecolor = context.getResources().getColor(
				R.color.common_font_rise);
		this.fallcolor = context.getResources().getColor(
				R.color.common_font_fall);
		this.normalcolor = context.getResources().getColor(
				R.color.common_font_nomal);
		this.buycolor = this.context.getResources().getColor(
				R.color.stock_list_buy_color);
		percentstr = this.context.getResources()
				.getString(R.string.percent_text);
		this.padding = context.getResources().getDimension(
				R.dimen.stock_list_layout_padding);
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged.
	 */
	public void setStocklists(ArrayList<Quote> stocklists) {
		this.stocklists = stocklists;
	}

	public ArrayList<Quote> getStocklists() {
		return stocklists;
	}

	@Override
	public int getCount() {
		return stocklists.size();
	}

	@Override
	public Object getItem(int position) {
		return stocklists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a quote when the list is replaced
		// or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the recycle check because, for typetag 2, this row's setcode decides whether
		// expand3 is created.
		final Quote entity = stocklists.get(position);
		StockBean bean;
		if (null == convertView) {
			bean = new StockBean();
			// Inflated with no parent, so root layout params from the XML are not applied; the
			// shared params below set sizing instead.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.stock_list_item, null);
			bean.name = (TextView) convertView.findViewById(R.id.stock_list_name);
			bean.code = (TextView) convertView.findViewById(R.id.stock_list_code);
			bean.otherviews = (LinearLayout) convertView
					.findViewById(R.id.stock_list_scrollcontent);
			bean.scrollview = (StockHScrollView) convertView
					.findViewById(R.id.stock_list_scroll);
			LinearLayout nameLayout = (LinearLayout) convertView.findViewById(R.id.stock_item_namecode);
			// range is always created but only attached in landscape; in portrait it still
			// receives a color but is never displayed.
			bean.now = new TextView(context);
			bean.change = new TextView(context);
			bean.range = new TextView(context);
			bean.otherviews.addView(bean.now);
			bean.otherviews.addView(bean.change);
			// Children are added in this order, which fixes the on-screen column order that
			// setViewText fills.
			if (landscape) {
				bean.turnovertrade = new TextView(context);
				bean.high = new TextView(context);
				bean.low = new TextView(context);
				bean.avol = new TextView(context);
				bean.amount = new TextView(context);
				bean.close = new TextView(context);
				bean.open = new TextView(context);
				bean.otherviews.addView(bean.range);
				bean.otherviews.addView(bean.turnovertrade);
				bean.otherviews.addView(bean.avol);
				bean.otherviews.addView(bean.amount);
				bean.otherviews.addView(bean.close);
				bean.otherviews.addView(bean.open);
				bean.otherviews.addView(bean.high);
				bean.otherviews.addView(bean.low);

				// typetag 0 and 3 add nothing beyond the landscape base columns.
				if (typetag == 0) {

				} else if (typetag == 1) {
					bean.expand1 = new TextView(context);
					bean.expand2 = new TextView(context);
					bean.otherviews.addView(bean.expand1);
					bean.otherviews.addView(bean.expand2);
				} else if (typetag == 2) {
					bean.expand1 = new TextView(context);
					bean.expand2 = new TextView(context);
					bean.otherviews.addView(bean.expand1);
					bean.otherviews.addView(bean.expand2);
					// expand3 exists only if the quote at inflation time has setcode 8. Recycled
					// rows keep the shape they were first built with, which is why later code
					// null-checks expand3.
					if (8 == entity.getSetcode()) {
						bean.expand3 = new TextView(context);
						bean.otherviews.addView(bean.expand3);
					}
				} else if (typetag == 4) {
					bean.expand1 = new TextView(context);
					bean.expand2 = new TextView(context);
					bean.otherviews.addView(bean.expand1);
					bean.otherviews.addView(bean.expand2);
				} else if (typetag == 3) {

				}
			}

			// One params instance is shared by every column and the name block, so all of them get
			// width pixels and full height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;

			for (int i = 0; i < bean.otherviews.getChildCount(); i++) {
				TextView view = (TextView) bean.otherviews.getChildAt(i);
				view.setLayoutParams(params);
				view.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				view.setTextAppearance(context,
						android.R.style.TextAppearance_Medium);
				// Only the final column gets right padding, keeping its right-aligned text off the
				// row edge.
				if (i == (bean.otherviews.getChildCount() - 1)) {
					view.setPadding(0, 0, (int) padding, 0);
				}
			}

			// Each newly inflated landscape row adds one more listener to the header scroll view,
			// so header scrolling drives every such row.
			if (landscape) {
				StockHScrollView mscrollview = (StockHScrollView) mHead
						.findViewById(R.id.stock_list_topscroll);
				mscrollview
						.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
								bean.scrollview));
			}
			nameLayout.setLayoutParams(params);
			convertView.setTag(bean);
		} else {
			// Recycled row: its cached views already match the layout built when it was first
			// inflated.
			bean = (StockBean) convertView.getTag();
		}
		// Text first, then color: setViewColor overwrites the quote's dval, and setViewText reads
		// dval for several columns.
		setViewText(bean, entity);
		setViewColor(bean, entity);
		return convertView;
	}

	/**
	 * Maps the sign of a difference to a color. For example, open 10.3 against base 10.0 gives
	 * 0.3, which selects risecolor; exactly 0 selects normalcolor.
	 */
	private int getcolor(float val) {
		int normalcolor = this.normalcolor;
		int fontcolor;
		if (val > 0) {
			fontcolor = this.risecolor;
		} else if (val < 0) {
			fontcolor = this.fallcolor;
		} else {
			fontcolor = this.normalcolor;
		}
		return fontcolor;
	}

	private void setViewColor(StockBean bean, Quote entity) {
		int fontcolor = normalcolor; // 字体颜色

		// Base price for the per-column colors below; typetags 1, 2 and 4 switch it to yclose
		// unless setcode is 9 to 12.
		float close = entity.getClose();
		if (typetag == 1 || typetag == 4 || typetag == 2) {
			if (entity.getSetcode() != 9 && entity.getSetcode() != 10
					&& entity.getSetcode() != 11 && entity.getSetcode() != 12) {
				close = entity.getYclose();
				// Overwrites the stored change with now minus yclose, e.g. 10.5 - 10.0 = 0.5, so
				// later binds of this Quote see it too.
				entity.setDval(entity.getNow() - entity.getYclose());
			}
		}
		// The formatted string is parsed back, so the sign tested and stored in dval is that of
		// the formatted value rather than the raw difference.
		String temp = DataUtils.rahToStr(entity.getDval(),
				entity.getTpflag(), entity.getSetcode()); // 价格类型相关
		try {
			entity.setDval(Float.parseFloat(temp));
			if (entity.getDval() > 0) {
				fontcolor = risecolor;
			} else if (entity.getDval() < 0) {
				fontcolor = fallcolor;
			} else {
				fontcolor = normalcolor;
			}
		} catch (Exception e) {
			LogUtils.d("", e);
		}

		// A quote with no current price is never shown as rising or falling.
		if (entity.getNow() == 0) {
			fontcolor = normalcolor;
		}

		bean.now.setTextColor(fontcolor);
		bean.change.setTextColor(fontcolor);
		bean.range.setTextColor(fontcolor);
		if (landscape) {
			if (typetag == 1) {
				bean.turnovertrade.setTextColor(fontcolor);
				bean.avol.setTextColor(fontcolor);
				bean.amount.setTextColor(buycolor);
				bean.close.setTextColor(normalcolor);
				bean.open.setTextColor(buycolor);
				// In typetag 1 the high column shows open, low shows max and expand1 shows min, so
				// each one is colored against the base price.
				bean.high.setTextColor(getcolor(entity.getOpen() - close));
				bean.low.setTextColor(getcolor(entity.getMax() - close));
				if (null != bean.expand1)
					bean.expand1.setTextColor(getcolor(entity.getMin() - close));
				if (null != bean.expand2)
					bean.expand2.setTextColor(normalcolor);
			} else if (typetag == 2) {
				bean.turnovertrade.setTextColor(fontcolor);
				bean.high.setTextColor(getcolor(entity.getOpen() - close));
				bean.low.setTextColor(normalcolor);
				bean.avol.setTextColor(fontcolor);
				bean.close.setTextColor(getcolor(entity.getMax() - close));
				bean.open.setTextColor(getcolor(entity.getMin() - close));
				bean.amount.setTextColor(normalcolor);
				if (null != bean.expand1)
					bean.expand1.setTextColor(normalcolor);
				if (null != bean.expand2)
					bean.expand2.setTextColor(normalcolor);
				if (8 == entity.getSetcode() && null != bean.expand3)
					bean.expand3.setTextColor(normalcolor);
			} else if (typetag == 5) {
				bean.turnovertrade.setTextColor(normalcolor);
				bean.high.setTextColor(fontcolor);
				bean.low.setTextColor(fontcolor);
				bean.avol.setTextColor(buycolor);
				bean.close.setTextColor(fontcolor);
				bean.open.setTextColor(fontcolor);
				bean.amount.setTextColor(normalcolor);
			} else if (typetag == 4) {
				bean.turnovertrade.setTextColor(buycolor);
				bean.avol.setTextColor(normalcolor);
				bean.amount.setTextColor(normalcolor);
				bean.close.setTextColor(buycolor);
				bean.open.setTextColor(normalcolor);
				bean.high.setTextColor(fontcolor);
				bean.low.setTextColor(fontcolor);
				if (null != bean.expand1)
					bean.expand1.setTextColor(fontcolor);
				if (null != bean.expand2)
					bean.expand2.setTextColor(normalcolor);
			} else if (typetag == 3) {
				bean.turnovertrade.setTextColor(buycolor);
				bean.avol.setTextColor(normalcolor);
				bean.amount.setTextColor(normalcolor);
				bean.close.setTextColor(fontcolor);
				bean.open.setTextColor(fontcolor);
				bean.high.setTextColor(fontcolor);
				bean.low.setTextColor(fontcolor);
			} else {
				bean.turnovertrade.setTextColor(normalcolor);
				bean.high.setTextColor(fontcolor);
				bean.low.setTextColor(fontcolor);
				bean.avol.setTextColor(buycolor);
				bean.close.setTextColor(normalcolor);
				bean.open.setTextColor(fontcolor);
				bean.amount.setTextColor(normalcolor);
				if (null != bean.expand1)
					bean.expand1.setTextColor(buycolor);
				if (null != bean.expand2)
					bean.expand2.setTextColor(buycolor);
				if (null != bean.expand3)
					bean.expand3.setTextColor(buycolor);
			}
		}

		// Final color for the change column, replacing the one set above: typetag 0 puts its head
		// name there in buycolor.
		switch (typetag) {
		case 0:
			bean.change.setTextColor(buycolor);
			break;

		default:
			bean.change.setTextColor(fontcolor);
			break;
		}

	}

	private void setViewText(StockBean bean, Quote entity) {
		// A null name falls back to the placeholder; the code is shown as given.
		bean.name.setText(entity.getName() == null ? defaultVal : entity
				.getName());
		bean.code.setText(entity.getCode());

		// typetag 0 shows the change percentage in the now column and the head name in the change
		// column.
		if (typetag == 0) {
			if (entity.getNow() == 0) {
				bean.now.setText(defaultVal);
				bean.change.setText(defaultVal);
			} else {
				bean.now.setText(DataUtils.rahToStr(entity.getChange(), 2,
						entity.getSetcode()) + percentstr);
				bean.change.setText(entity.getHeadname());
			}
		} else if (landscape && typetag == 1) {
			if (entity.getNow() == 0) {
				bean.now.setText(defaultVal);
				bean.change.setText(defaultVal);
			} else {
				bean.now.setText(DataUtils.rahToStr(entity.getNow(),
						entity.getTpflag(), entity.getSetcode()));
				bean.change.setText(DataUtils.rahToStr(entity.getTax(),
						entity.getTpflag(), entity.getSetcode()));
			}
		} else {
			if (entity.getNow() == 0) {
				bean.now.setText(defaultVal);
				bean.change.setText(defaultVal);
			} else {
				bean.now.setText(DataUtils.rahToStr(entity.getNow(),
						entity.getTpflag(), entity.getSetcode()));
				if (typetag == 1 || typetag == 4 || typetag == 2) {
					if (entity.getSetcode() != 9 && entity.getSetcode() != 10
							&& entity.getSetcode() != 11
							&& entity.getSetcode() != 12) {
						// Percent change from yclose, e.g. now 10.5 and yclose 10.0 give 5.0. A
						// yclose of 0 yields Infinity or NaN in float arithmetic rather than an
						// exception.
						float chage = (entity.getNow() - entity.getYclose())
								/ entity.getYclose() * 100;
						bean.change.setText(DataUtils.rahToStr(chage, 2,
								entity.getSetcode()) + percentstr);
					} else {
						// For setcode 9 to 12 the supplied change value is shown instead of a
						// computed one.
						bean.change.setText(DataUtils.rahToStr(entity
								.getChange(), 2, entity.getSetcode())
								+ percentstr);
					}
				} else {
					bean.change.setText(DataUtils.rahToStr(entity.getChange(),
							2, entity.getSetcode())
							+ percentstr);
				}
			}
		}

		// When now is 0, every landscape column, including change, is reset to the placeholder.
		// Branches below mostly fill only when now is nonzero, so recycled rows never keep stale
		// numbers.
		if (landscape) {
			if (entity.getNow() == 0) {
				bean.range.setText(defaultVal);
				bean.change.setText(defaultVal);
				bean.turnovertrade.setText(defaultVal);
				bean.avol.setText(defaultVal);
				bean.amount.setText(defaultVal);
				bean.open.setText(defaultVal);
				bean.high.setText(defaultVal);
				bean.low.setText(defaultVal);
				bean.close.setText(defaultVal);
				if (null != bean.expand1)
					bean.expand1.setText(defaultVal);
				if (null != bean.expand2)
					bean.expand2.setText(defaultVal);
				if (null != bean.expand3)
					bean.expand3.setText(defaultVal);
			}

			// typetag 0 mapping: range shows price, turnovertrade dval, avol fhsl as a percent,
			// amount/close/open the block counts, high volume and low amount.
			if (typetag == 0) {
				if (entity.getNow() != 0) {
					bean.range.setText(DataUtils.rahToStr(entity.getNow(),
							entity.getTpflag(), entity.getSetcode()));
					bean.turnovertrade.setText(DataUtils.rahToStr(
							entity.getDval(), entity.getTpflag(), entity
									.getSetcode()));
					bean.avol.setText(DataUtils.rahToStr(entity.getFhsl(),
							entity.getTpflag(), entity.getSetcode())
							+ percentstr);
					bean.amount.setText(String.valueOf(entity.getBlocknum()));
					bean.close.setText(String.valueOf(entity.getBlockrise()));
					bean.open.setText(String.valueOf(entity.getBlockfall()));
					bean.high.setText(DataUtils.formatVolStr2(
							entity.getVolume(), 2));
					bean.low.setText(DataUtils.amount2Str(entity.getAmount(), 2));
				}
			} else if (typetag == 1) {
				// typetag 1 mapping: range shows the percent change, turnovertrade now minus
				// yclose, then nowvol, volume and volInStock, followed by open, max and min.
				if (entity.getNow() != 0) {
					// 涨跌幅
					float scope = (entity.getNow() - entity.getYclose())
							/ entity.getYclose() * 100;
					bean.range.setText(DataUtils.rahToStr(scope, 2,
							entity.getSetcode())
							+ percentstr);
					// 涨跌
					bean.turnovertrade.setText(DataUtils.rahToStr(entity
							.getNow()
							- entity.getYclose(), entity.getTpflag(),
							entity.getSetcode()));
					bean.avol.setText(DataUtils.formatVolStr2(
							entity.getNowvol(), 2));
					bean.amount.setText(DataUtils.formatVolStr2(
							entity.getVolume(), 2));
					bean.close.setText(DataUtils.formatVolStr2(
							entity.getVolInStock(), 2));
					// The day's change in volInStock, narrowed to int before formatting, e.g. 1500
					// - 1200 gives 300.
					bean.open
							.setText(DataUtils
									.formatVolStr2(
											(int) (entity.getVolInStock() - entity
													.getYvolinstock()), 2));
					bean.high
							.setText(DataUtils.rahToStr(entity.getOpen(),
									entity.getTpflag(), entity.getSetcode()));
					bean.low.setText(DataUtils.rahToStr(entity.getMax(),
							entity.getTpflag(), entity.getSetcode()));
					bean.expand1.setText(DataUtils.rahToStr(entity.getMin(),
							entity.getTpflag(), entity.getSetcode()));
				}
				// Written even when now is 0, so this column shows yclose instead of the
				// placeholder.
				bean.expand2.setText(DataUtils.rahToStr(entity.getYclose(),
						entity.getTpflag(), entity.getSetcode()));
			} else if (typetag == 2) {
				// typetag 2 mapping: range shows dval, then buy and sell price, amplitude as a
				// percent, max, min, open and close.
				if (entity.getNow() != 0) {
					bean.range
							.setText(DataUtils.rahToStr(entity.getDval(),
									entity.getTpflag(), entity.getSetcode()));
					bean.turnovertrade.setText(DataUtils.rahToStr(
							entity.getBuyp0(), entity.getTpflag(), entity
									.getSetcode()));
					bean.avol.setText(DataUtils.rahToStr(entity.getSellp0(),
							entity.getTpflag(), entity.getSetcode()));
					bean.amount.setText(DataUtils.rahToStr(entity
							.getAmplitude(), 2, entity.getSetcode())
							+ percentstr);
					bean.close.setText(DataUtils.rahToStr(entity.getMax(),
							entity.getTpflag(), entity.getSetcode()));
					bean.open.setText(DataUtils.rahToStr(entity.getMin(),
							entity.getTpflag(), entity.getSetcode()));
					bean.high.setText(DataUtils.rahToStr(entity.getOpen(),
							entity.getTpflag(), entity.getSetcode()));
					bean.low.setText(DataUtils.rahToStr(entity.getClose(),
							entity.getTpflag(), entity.getSetcode()));
					// Setcode 8 replaces range with now minus yclose, puts yclose in expand1 and
					// moves price unit and currency to expand2 and expand3.
					if (8 == entity.getSetcode()) {
						bean.range.setText(DataUtils.rahToStr(entity.getNow()
								- entity.getYclose(), entity.getTpflag(),
								entity.getSetcode()));
						bean.expand1.setText(DataUtils.rahToStr(entity
								.getYclose(), entity.getTpflag(), entity
								.getSetcode()));
						bean.expand2.setText(StockUtils.getPriceUint(entity
								.getSetcode(), entity.getCode()));
						// expand3 exists only if this row was first inflated for a setcode 8
						// quote.
						if (null != bean.expand3)
							bean.expand3.setText(StockUtils.getCurrency(entity
									.getSetcode(), entity.getCode()));
					} else {
						// Other setcodes show price unit and currency in expand1 and expand2.
						bean.expand1
								.setText(StockUtils.getPriceUint(entity
										.getSetcode(), entity.getCode()));
						bean.expand2.setText(StockUtils.getCurrency(entity
								.getSetcode(), entity.getCode()));
					}
				}
			} else if (typetag == 4) {
				// typetag 4 mapping: range shows now minus yclose, then volume, amount, volInStock
				// and its change, close, open, max, min and yclose.
				if (entity.getNow() != 0) {
					bean.range.setText(DataUtils.rahToStr(entity.getNow()
							- entity.getYclose(), entity.getTpflag(), entity
							.getSetcode()));
					bean.turnovertrade
							.setText(DataUtils.formatVolStr2(entity.getVolume(), 2));
					bean.avol.setText(DataUtils.amount2Str(entity.getAmount(), 2));
					bean.amount.setText(DataUtils.formatVolStr2(entity
							.getVolInStock(), 2));
					bean.close
							.setText(DataUtils
									.formatVolStr2(
											(int) (entity.getVolInStock() - entity
													.getYvolinstock()), 2));
					bean.open.setText(DataUtils.rahToStr(entity.getClose(),
							entity.getTpflag(), entity.getSetcode()));
					bean.high.setText(DataUtils.rahToStr(entity.getOpen(),
							entity.getTpflag(), entity.getSetcode()));
					bean.low.setText(DataUtils.rahToStr(entity.getMax(),
							entity.getTpflag(), entity.getSetcode()));
					bean.expand1.setText(DataUtils.rahToStr(entity.getMin(),
							entity.getTpflag(), entity.getSetcode()));
					bean.expand2.setText(DataUtils.rahToStr(entity.getYclose(),
							entity.getTpflag(), entity.getSetcode()));
				}
			} else if (typetag == 3) {
				// typetag 3 mapping: dval, volume, amount, close, open, max, min and average
				// price.
				if (entity.getNow() != 0) {
					bean.range
							.setText(DataUtils.rahToStr(entity.getDval(), entity
									.getTpflag(), entity.getSetcode()));
					bean.turnovertrade
							.setText(DataUtils.formatVolStr2(entity.getVolume(), 2));
					bean.avol.setText(DataUtils.amount2Str(entity.getAmount(), 2));
					bean.amount.setText(DataUtils.rahToStr(entity.getClose(),
							entity.getTpflag(), entity.getSetcode()));
					bean.close.setText(DataUtils.rahToStr(entity.getOpen(),
							entity.getTpflag(), entity.getSetcode()));
					bean.open.setText(DataUtils.rahToStr(entity.getMax(),
							entity.getTpflag(), entity.getSetcode()));
					bean.high.setText(DataUtils.rahToStr(entity.getMin(),
							entity.getTpflag(), entity.getSetcode()));
					bean.low.setText(DataUtils.rahToStr(entity
							.getAverageprice(), entity.getTpflag(), entity
							.getSetcode()));
				}
			} else if (typetag == 5) {
				// Same as typetag 3 except that amount and volume swap columns.
				if (entity.getNow() != 0) {
					bean.range
							.setText(DataUtils.rahToStr(entity.getDval(), entity
									.getTpflag(), entity.getSetcode()));
					bean.turnovertrade.setText(DataUtils.amount2Str(entity.getAmount(), 2));
					bean.avol
							.setText(DataUtils.formatVolStr2(entity.getVolume(), 2));
					bean.amount.setText(DataUtils.rahToStr(entity.getClose(),
							entity.getTpflag(), entity.getSetcode()));
					bean.close.setText(DataUtils.rahToStr(entity.getOpen(),
							entity.getTpflag(), entity.getSetcode()));
					bean.open.setText(DataUtils.rahToStr(entity.getMax(),
							entity.getTpflag(), entity.getSetcode()));
					bean.high.setText(DataUtils.rahToStr(entity.getMin(),
							entity.getTpflag(), entity.getSetcode()));
					bean.low.setText(DataUtils.rahToStr(entity
							.getAverageprice(), entity.getTpflag(), entity
							.getSetcode()));
				}
			} else {
				// Default mapping for other typetags: dval, fhsl as a percent, volume, amount,
				// close, open, max and min.
				if (entity.getNow() != 0) {
					bean.range
							.setText(DataUtils.rahToStr(entity.getDval(), entity
									.getTpflag(), entity.getSetcode()));
					bean.turnovertrade.setText(DataUtils.rahToStr(
							entity.getFhsl(), entity.getTpflag(), entity
									.getSetcode())
							+ percentstr);
					bean.avol
							.setText(DataUtils.formatVolStr2(entity.getVolume(), 2));
					bean.amount.setText(DataUtils.amount2Str(entity.getAmount(), 2));
					bean.close.setText(DataUtils.rahToStr(entity.getClose(),
							entity.getTpflag(), entity.getSetcode()));
					bean.open.setText(DataUtils.rahToStr(entity.getOpen(),
							entity.getTpflag(), entity.getSetcode()));
					bean.high.setText(DataUtils.rahToStr(entity.getMax(),
							entity.getTpflag(), entity.getSetcode()));
					bean.low.setText(DataUtils.rahToStr(entity.getMin(),
							entity.getTpflag(), entity.getSetcode()));
				}
			}
		}

	}

	/**
	 * Makes one row's scroll view follow the header scroll view that this listener is registered
	 * on.
	 */
	class OnScrollChangedListenerImp implements StockHScrollView.OnScrollChangedListener {
		StockHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(StockHScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Moves to the header's new offset with smoothScrollTo, so rows animate to the
			// header's scroll offset instead of jumping.
			mScrollViewArg.smoothScrollTo(l, t);
		}

	}

	/**
	 * View holder stored as the row tag; the expand fields stay null in rows whose typetag or
	 * setcode did not create them.
	 */
	class StockBean {
		TextView name, code, now, change, range, turnovertrade, high, low,
				avol, amount, close, open, expand1, expand2, expand3;
		LinearLayout otherviews;
		StockHScrollView scrollview;
	}

}
