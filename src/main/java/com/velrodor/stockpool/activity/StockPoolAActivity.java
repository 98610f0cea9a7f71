/*
 * Base activity for the stock pool screens, with helpers for subclasses. They swap the fragment
 * shown in R.id.fragment_content, turn SH/SZ stock code prefixes into numeric ones, and highlight
 * one footer tab while showing its content view. onCreate sets no layout, so a subclass must set
 * one that contains fragment_content before calling setDefaultFragment.
 */
package com.velrodor.stockpool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velrodor.metal.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StockPoolAActivity extends FragmentActivity {
	public static Date d = new Date();
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formatted once when the class loads, so systemTime keeps that day's date for as long as the
	 * process lives.
	 */
	public static String systemTime = sdf.format(d);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置默认的fragment
	 * 
	 * @param fragment
	 */
	public void setDefaultFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_content, fragment);
		// Allowing state loss lets the replace commit even after the activity state was saved,
		// though then the change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 给接口使用的字符串加前缀
	 * 
	 * @param stockCode
	 * @return
	 */
	public static String setPrefix(String stockCode) {
		// 在股票代码前加上前缀，使前缀和后面的代码共包括8位
		if (stockCode.startsWith("SH", 0)) {
			// String.replace changes every "SH" in the code, not only the prefix. "SH600000"
			// becomes "01600000" and "SZ000001" becomes "00000001", while codes with neither
			// prefix are returned unchanged.
			stockCode = stockCode.replace("SH", "01");
		} else if (stockCode.startsWith("SZ", 0)) {
			stockCode = stockCode.replace("SZ", "00");
		}
		return stockCode;
	}

	/**
	 * 设置底部footbar的字体颜色
	 */
	public void setTextColor(List<TextView> mTextViewList,
			List<View> mContentView, int positionCurrent) {
		// Tab i pairs with content view i, so mContentView needs at least as many entries as
		// mTextViewList. With three tabs and positionCurrent 1, only tab 1 takes the check color
		// and stays visible, and the other two are hidden.
		for (int i = 0; i < mTextViewList.size(); i++) {
			if (positionCurrent == i) {
				mTextViewList.get(i).setTextColor(
						(StockPoolAActivity.this.getResources()
								.getColor(R.color.stock_font_check_color)));
				mContentView.get(i).setVisibility(View.VISIBLE);
			} else {
				mTextViewList
						.get(i)
						.setTextColor(
								(StockPoolAActivity.this.getResources()
										.getColor(R.color.stock_font_uncheck_color)));
				mContentView.get(i).setVisibility(View.GONE);
			}
		}
	}

}
