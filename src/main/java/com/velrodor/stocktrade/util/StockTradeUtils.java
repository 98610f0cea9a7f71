package com.velrodor.stocktrade.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velrodor.activity.StockHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.HolderEntity;
import com.velrodor.stocktrade.entity.ShareEntity;

import java.util.ArrayList;

/**
 * Helpers shared by the securities-trading screens.
 */
public class StockTradeUtils {

	/** 上海市场 */
	private static final int SETCODE_SH = 1;
	/** 深圳市场 */
	private static final int SETCODE_SZ = 0;

	/**
	 * Builds the quote key the market socket expects: the set code as two digits, then the code
	 * padded to six characters with trailing spaces. A negative set code is taken from the code
	 * itself (Shanghai or Shenzhen), e.g. (-1, "600000") gives "01600000".
	 */
	public static String buildSetCode(int setcode, String code) {
		if (code == null) {
			code = "";
		}
		if (setcode < 0) {
			setcode = getMarket(code);
		}
		StringBuilder sb = new StringBuilder();
		if (setcode < 10) {
			sb.append('0');
		}
		sb.append(setcode);
		sb.append(code);
		for (int i = code.length(); i < 6; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Requests the quotes of all holdings in one combined request (tag 16) on a worker thread.
	 */
	public static void reqdataQuote(Context context, ArrayList<ShareEntity> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		StringBuilder keys = new StringBuilder();
		for (ShareEntity entity : list) {
			keys.append(buildSetCode(-1, entity.getZQDM()));
		}
		TradeRunnable runnable = new TradeRunnable(context);
		runnable.setSocClient(StockHelper.client);
		runnable.setREQ_TAG(16);
		runnable.setStr(keys.toString());
		runnable.setWantnum(list.size());
		new Thread(runnable).start();
	}

	/**
	 * Shows (open true) or hides the system keyboard for the given view.
	 */
	public static void openOrCloseInptKeyboard(Context context, View view, boolean open) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null || view == null) {
			return;
		}
		if (open) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Picks the shareholder account that trades the code's market: JYSM "1" for Shanghai, "2" for
	 * Shenzhen. Returns null when there is none.
	 */
	public static HolderEntity getHoler(ArrayList<HolderEntity> holers, String code) {
		if (holers == null || code == null) {
			return null;
		}
		String jysm = getMarket(code) == SETCODE_SH ? "1" : "2";
		for (HolderEntity holder : holers) {
			if (jysm.equals(holder.getJYSM())) {
				return holder;
			}
		}
		return null;
	}

	/**
	 * Text of a buy/sell flag: "1" buy, "2" sell; any other flag gives "--".
	 */
	public static String setTradeMark(Context context, String bsfg) {
		if ("1".equals(bsfg)) {
			return context.getString(R.string.stock_trade_mark_buy);
		} else if ("2".equals(bsfg)) {
			return context.getString(R.string.stock_trade_mark_sale);
		}
		return "--";
	}

	/**
	 * Market of a stock code: Shanghai (1) or Shenzhen (0).
	 */
	private static int getMarket(String code) {
		return StockUtils.getSetCode(code) == 1 ? SETCODE_SH : SETCODE_SZ;
	}
}
