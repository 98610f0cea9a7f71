/*
 * Shows the five-level sell and buy order book for the Quote passed in the intent. onCreateView
 * computes a group type from the set code and code; groups 0 and 5 get no rows. Groups 1, 2 and 4
 * show one sell row and one buy row, and any other group shows all rows. onStart registers the
 * fragment with StockHelper.mHandler and pulls current values from the QuoteFragment at
 * R.id.top_msgfragment. updateview formats the prices and volumes and colours each price by its
 * sign against a reference close.
 */
package com.velrodor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.activity.StockHelper;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

public class TradeFragment extends Fragment {

	private String[] selltitle, buytitle, sell, sellv, buy, buyv;
	LinearLayout sellview, buyview;

	private int grouptype;

	private int risecolor, fallcolor, normalcolor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stock_trade_fragment, container,
				false);

		Quote bean = (Quote) getActivity().getIntent().getSerializableExtra(
				"bean");
		// The "bean" extra must be present; a missing Quote throws NullPointerException here.
		int setcode = bean.getSetcode() ;
		grouptype = StockUtils.getGroupType(setcode,bean.getCode());
		
		risecolor = getResources().getColor(R.color.common_font_rise);
		fallcolor = getResources().getColor(R.color.common_font_fall);
		normalcolor = getResources().getColor(R.color.common_font_nomal);

		// For groups 5 and 0, sellview and buyview stay null; updateview returns early for those
		// groups before touching them.
		if (grouptype == 5 || grouptype == 0) {

		} else {
			sellview = (LinearLayout) view
					.findViewById(R.id.stock_trade_fragment_sell);
			buyview = (LinearLayout) view
					.findViewById(R.id.stock_trade_fragment_buy);

			initSellView();
			initBuyView();
		}

		return view;
	}

	// 卖五
	private void initSellView() {
		sellview.removeAllViews();

		selltitle = getResources().getStringArray(R.array.tradeselltitle);
		for (int i = 0; i < selltitle.length; i++) {
			View itemview = getActivity().getLayoutInflater().inflate(
					R.layout.stock_trade_item, sellview, false);

			TextView title = (TextView) itemview
					.findViewById(R.id.stock_trade_item_title);
			title.setText(selltitle[i]);

			// For groups 1, 2 and 4, all five sell rows are added but only the last stays visible,
			// so the block keeps the height of five rows.
			if ((grouptype == 1 || grouptype == 4 || grouptype == 2)
					&& i != (selltitle.length - 1)) {
				itemview.setVisibility(View.INVISIBLE);
			}

			sellview.addView(itemview);
		}
	}

	// 买五
	private void initBuyView() {
		buyview.removeAllViews();

		buytitle = getResources().getStringArray(R.array.tradebuytitle);
		for (int i = 0; i < buytitle.length; i++) {
			View itemview = getActivity().getLayoutInflater().inflate(
					R.layout.stock_trade_item, buyview, false);

			TextView title = (TextView) itemview
					.findViewById(R.id.stock_trade_item_title);
			title.setText(buytitle[i]);

			// For groups 1, 2 and 4, the method returns after the first buy row, so buyview holds
			// a single child, unlike the sell side.
			if ((grouptype == 1 || grouptype == 4 || grouptype == 2)
					&& i != 0) {
				return;
			}

			buyview.addView(itemview);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// 交易
		StockHelper.mHandler.setTradefragment(this);

		QuoteFragment quoteFragment = (QuoteFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.top_msgfragment);
		if (quoteFragment != null) {
			updateview(quoteFragment);
		}
	}

	public void updateview(QuoteFragment quoteFragment) {

		Quote quote = quoteFragment.quote;
		// Reads QuoteFragment's public quote field; a null quote or group 5 or 0 leaves the rows
		// untouched.
		if (quote == null || grouptype == 5 || grouptype == 0) {
			return;
		}

		// Sell levels run from 4 down to 0, so the bottom row (the one still visible for groups 1,
		// 2 and 4) is level 0. Buy levels run from 0 up to 4, so the top row is level 0.
		sell = new String[] {
				DataUtils.rahToStr(quote.getSellp4(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getSellp3(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getSellp2(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getSellp1(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getSellp0(), quote.getTpflag(),
						quote.getSetcode()), };
		sellv = new String[] { DataUtils.formatVolStr2(quote.getSellv4(), (2)),
				DataUtils.formatVolStr2(quote.getSellv3(), (2)),
				DataUtils.formatVolStr2(quote.getSellv2(), (2)),
				DataUtils.formatVolStr2(quote.getSellv1(), (2)),
				DataUtils.formatVolStr2(quote.getSellv0(), (2)), };
		buy = new String[] {
				DataUtils.rahToStr(quote.getBuyp0(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getBuyp1(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getBuyp2(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getBuyp3(), quote.getTpflag(),
						quote.getSetcode()),
				DataUtils.rahToStr(quote.getBuyp4(), quote.getTpflag(),
						quote.getSetcode()), };
		buyv = new String[] { DataUtils.formatVolStr2(quote.getBuyv0(), 2),
				DataUtils.formatVolStr2(quote.getBuyv1(), 2),
				DataUtils.formatVolStr2(quote.getBuyv2(), 2),
				DataUtils.formatVolStr2(quote.getBuyv3(), 2),
				DataUtils.formatVolStr2(quote.getBuyv4(), 2), };

		int setcode = quote.getSetcode();
		
		float close = quote.getClose();
		// The reference is the current close, except for groups 1, 2 and 4 outside set codes 9 to
		// 12, which use yesterday's close.
		if ((grouptype == 1 || grouptype == 4 || grouptype == 2)
				&& setcode != 9 && setcode != 10 && setcode != 11&& setcode != 12) {
			close = quote.getYclose();
		}

		// A price above the reference is coloured as a rise, e.g. 10.5 against 10.2 gives +0.3; a
		// price below it as a fall; an equal one stays normal.
		int[] sellcolor = new int[] { getcolor(quote.getSellp4() - close),
				getcolor(quote.getSellp3() - close),
				getcolor(quote.getSellp2() - close),
				getcolor(quote.getSellp1() - close),
				getcolor(quote.getSellp0() - close), };
		int[] buycolor = new int[] { getcolor(quote.getBuyp0() - close),
				getcolor(quote.getBuyp1() - close),
				getcolor(quote.getBuyp2() - close),
				getcolor(quote.getBuyp3() - close),
				getcolor(quote.getBuyp4() - close), };

		// The loops follow each container's child count, five sell rows and one or five buy rows,
		// so the five-element arrays always cover them.
		for (int i = 0; i < sellview.getChildCount(); i++) {
			View itemview = sellview.getChildAt(i);
			TextView price = (TextView) itemview
					.findViewById(R.id.stock_trade_item_price);
			TextView vol = (TextView) itemview
					.findViewById(R.id.stock_trade_item_vol);
			// A value that formats as "", "0" or "0.00" leaves the cell's earlier text and colour
			// unchanged instead of clearing it.
			if (("".equals(sell[i]) || "0".equals(sell[i]) || "0.00"
					.equals(sell[i]))) {
			} else {
				price.setText(sell[i]);
				price.setTextColor(sellcolor[i]);
			}
			if (("".equals(sellv[i]) || "0".equals(sellv[i]) || "0.00"
					.equals(sellv[i]))) {
			} else {
				vol.setText(sellv[i]);
			}
		}
		for (int i = 0; i < buyview.getChildCount(); i++) {
			View itemview = buyview.getChildAt(i);
			TextView price = (TextView) itemview
					.findViewById(R.id.stock_trade_item_price);
			TextView vol = (TextView) itemview
					.findViewById(R.id.stock_trade_item_vol);
			if (("".equals(buy[i]) || "0".equals(buy[i]) || "0.00"
					.equals(buy[i]))) {
			} else {
				price.setText(buy[i]);
				price.setTextColor(buycolor[i]);
			}
			if (("".equals(buyv[i]) || "0".equals(buyv[i]) || "0.00"
					.equals(buyv[i]))) {
			} else {
				vol.setText(buyv[i]);
			}
		}
	}

	/**
	 * A NaN difference fails both comparisons and gets the normal colour.
	 */
	private int getcolor(float val) {
		int color = normalcolor;
		if (val > 0) {
			color = risecolor;
		} else if (val < 0) {
			color = fallcolor;
		} else {
			color = normalcolor;
		}

		return color;
	}
}
