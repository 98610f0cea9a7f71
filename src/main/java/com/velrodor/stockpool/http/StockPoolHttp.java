/*
 * Builds GET requests to a stock-pool server and hands each raw response body to the screen or
 * fragment that asked for it. Each method creates its own xUtils HttpUtils and sends
 * asynchronously, so no request state is shared between calls. A URL is the server root, then an
 * endpoint constant, then name=value pairs joined by hand with "&". Failure handling differs by
 * method: some only log, some show a toast through mOnFailure, and getBsData passes the message to
 * its fragment.
 */
package com.velrodor.stockpool.http;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.choose.OneKeyChooseActivity;
import com.velrodor.choose.OneKeyChooseDetailActivity;
import com.velrodor.fragment.KLineFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.activity.StockPoolHardenActivity;
import com.velrodor.stockpool.activity.StockPoolStubActivity;
import com.velrodor.stockpool.activity.StockPoolWinActivity;

public class StockPoolHttp {
	private static final String TAG = "StockPoolHttp:  ";
	/**
	 * The host is read once, when the class loads, from the system property
	 * velrodor.stockpool.host, with a built-in default; the trailing slash lets endpoint names be
	 * appended directly, and each endpoint name ends in "?" so the first parameter follows with no
	 * separator.
	 */
	private static final String STOCK_POOL_URL = "http://" + System.getProperty("velrodor.stockpool.host", "203.0.113.10") + "/";
	/* 股池算法协议 */
	private static final String CONFIG_DATA = "getConfig?";// 指标的配置数据
	private static final String TODAY_DATA = "getToday?";// 实时刷新的指标数据
	private static final String HISTORY_DATA = "getHistoryData?";// 股池算法获取历史数据
	private static final String SINGAL_DATA = "getSingal?";// 根据订阅条件获取的数据
	private static final String BS_DATA = "getBSData?";
	/**
	 * Used by both getBSHistoryData and getBsData, with different parameter sets.
	 */
	private static final String FIVE_STAR_LINE = "getBSHistoryData?";

	/**** 五星订阅 ****/
	public static void getBSHistoryData(String gscode, final String f) {
		// f is appended right after gscode with no separator, so the caller must pass it already
		// starting with "&name="; the body is only printed and is not passed to any caller.
		HttpUtils http = new HttpUtils();
		String url = STOCK_POOL_URL + FIVE_STAR_LINE + "gscode="
				+ gscode + f;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				System.out.println("getBSHistoryData --" + e);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				if (rep == null || rep.result == null)
					return;
				System.out.println("getBSHistoryData-" + rep.result);
			}
		});
	}

	/*** 技术雷达 *****/
	public static void getTodayData(final StockPoolHardenActivity mContext,
			String gscode, String ymd) {
		// On a non-null body the raw string goes to the activity's getDayDataDone; failures are
		// only printed.
		HttpUtils http = new HttpUtils();
		String url = STOCK_POOL_URL + TODAY_DATA + "gscode=" + gscode
				+ "&ymd=" + ymd;
		System.out.println("-----getTodayData----" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				System.out.println("getTodayData --" + e);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				if (rep == null || rep.result == null)
					return;
				System.out.println("getTodayData-" + rep.result);
				mContext.getDayDataDone(rep.result);

			}
		});
	}

	/*** 胜率算法 *****/
	public static void getTodayData(final StockPoolStubActivity mContext,
			String gscode, String ymd) {
		// Same request as the overload above; only the receiving activity class differs, so the
		// caller's static type picks which getDayDataDone runs.
		HttpUtils http = new HttpUtils();
		String url = STOCK_POOL_URL + TODAY_DATA + "gscode=" + gscode
				+ "&ymd=" + ymd;
		System.out.println("-----getTodayData-----" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				System.out.println("getTodayData --" + e);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				if (rep == null || rep.result == null)
					return;
				System.out.println("getTodayData-" + rep.result);
				mContext.getDayDataDone(rep.result);
			}
		});
	}

	/*** 历史数据 *****/
	public static void getHisData(Context mContext, String gscode,
			String startymd, String endymd, int pageno, int pagesize) {
		HttpUtils http = new HttpUtils();
		// The date range goes out as ymdstart and ymd, with pageno and pagesize written as decimal
		// digits; the response is only printed.
		String url = STOCK_POOL_URL + HISTORY_DATA + "gscode="
				+ gscode + "&ymdstart=" + startymd + "&ymd=" + endymd
				+ "&pageno=" + pageno + "&pagesize=" + pagesize;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				System.out.println("getHisData-" + rep.result);
			}
		});
	}

	/*** 技术雷达5星线 历史数据 *****/
	public static void getBsData(Context mContext, String gscode, String gpcode,
			int pageno, int pagesize, String star, String startymd,
			String endymd, final String psp, final KLineFragment fragment) {
		HttpUtils http = new HttpUtils();
		// Adds gpcode, star and a range named ymdstart/ymdend plus paging, and reports to the
		// KLineFragment instead of an activity.
		String url = STOCK_POOL_URL + FIVE_STAR_LINE + "gscode="
				+ gscode + "&gpcode=" + gpcode + "&star=" + star + "&ymdstart="
				+ startymd + "&ymdend=" + endymd + "&pageno=" + pageno
				+ "&pagesize=" + pagesize;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The fragment hears of a failure only when the library supplies a non-empty
				// message; otherwise the failure passes silently.
				if (msg != null && !"".equals(msg)) {
					fragment.onfailure(msg);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				// An empty body is dropped, so fragment.onSuccess is called only with content.
				if (rep == null || "".equals(rep.result)) {
					return;
				}
				fragment.onSuccess(rep.result);
			}
		});
	}

	/*** 技术雷达 历史数据 *****/
	public static void getMoreBsData(Context mContext, String gscode,
			int startymd, int endymd) {
		HttpUtils http = new HttpUtils();
		// The int dates are concatenated as decimal digits into ymdstart and ymd on the BS_DATA
		// endpoint.
		String url = STOCK_POOL_URL + BS_DATA + "gscode=" + gscode
				+ "&ymdstart=" + startymd + "&ymd=" + endymd;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				System.out.println("getMoreBsData-" + rep.result);
			}
		});
	}

	/*** 胜率算法 *****/
	public static void getWinBsData(final StockPoolWinActivity mContext,
			String gscode) {
		HttpUtils http = new HttpUtils();
		// The endpoint path is written literally here; success passes the body to getWinBSDone,
		// and failure shows the shared toast.
		String url = STOCK_POOL_URL + "getBS?" + "gscode=" + gscode;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				mOnFailure(mContext);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				System.out.println("getWinBsData-" + rep.result);
				mContext.getWinBSDone(rep.result);
			}
		});
	}

	/*** 随身的一键选股订阅列表 *****/
	public static void getTypeData(final OneKeyChooseActivity mContext,
			String type) {
		HttpUtils http = new HttpUtils();
		// The configuration list is requested by type alone, and the body goes to reqDone.
		String url = STOCK_POOL_URL + CONFIG_DATA + "type=" + type;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				mOnFailure(mContext);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				if (rep == null || rep.result == null)
					return;
				mContext.reqDone(rep.result);

			}
		});
	}

	/*** 一键选股数据 *****/
	public static void getOneKeyData(final OneKeyChooseDetailActivity mContext,
			String gscode, final String f) {
		HttpUtils http = new HttpUtils();
		// Here f is sent as its own f= parameter, unlike in getBSHistoryData.
		String url = STOCK_POOL_URL + SINGAL_DATA + "gscode="
				+ gscode + "&f=" + f;
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg1) {
				mOnFailure(mContext);
			}

			@Override
			public void onSuccess(ResponseInfo<String> rep) {
				if (rep == null || rep.result == null)
					return;
				System.out.println("-----getOneKeyData----" + rep.result);
				mContext.reqOneKeyDataDone(rep.result);

			}
		});
	}

	/**
	 * Shared failure toast: connectivity is checked through the application context, giving
	 * openaccount_timeout when there is no network and openaccount_idverify_timeout when there is
	 * one.
	 */
	public static void mOnFailure(Context mContext) {
		if (!StockUtils.isNetWorkConnected(mContext.getApplicationContext())) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.openaccount_timeout), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.openaccount_idverify_timeout),
					Toast.LENGTH_SHORT).show();
		}
	}
}
