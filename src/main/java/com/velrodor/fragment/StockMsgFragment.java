/*
 * Shows a WebView page picked by the fragment's tag, inflating one of two layouts and starting the
 * page through WebViewUtil only when the intent's Quote code equals StockHelper.CODE_STR. For the
 * "资金" tag, a background thread repeatedly fetches flow data through StockHelper.client and hands
 * the decoded JSON to webUtil.queryDataDone. Three flags gate each fetch: pflag (set in onResume,
 * cleared in onPause), timeflag (trading-time check) and threadflag (cleared by destroyThread).
 * The thread sleeps on lockObj between rounds. A broadcast receiver either reloads the page or
 * refetches calendar data, and onDestroyView stops the thread before unregistering that receiver.
 */
package com.velrodor.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.activity.StockActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.HQResultData;
import com.velrodor.data.TimeData;
import com.velrodor.data.req.FlowsReq;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.FormatTransfer;

import java.io.File;

public class StockMsgFragment extends Fragment {

	public static final boolean TEST = false;

	private View rootview;
	private WebView mWebView;
	private String tag = "";
	private WebViewUtil webUtil = new WebViewUtil();

	public static final String TAG = "StockMsgFragment";
	public static int vHeight = 200;

	private Context mContext;
	private RefeshReceiver mReceiver;// 广播

	public Thread mthread;

	public final Object lockObj = new Object();
	public boolean threadflag;
	public boolean pflag = true;
	public boolean timeflag = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The tag the fragment was added with decides the layout, the WebViewUtil mode index and
		// whether the refresh thread may fetch.
		tag = getTag();
		// Only the "资金" tab arms the polling flags; other tabs clear pflag, so no loop round
		// fetches for them.
		if ("资金".equals(tag)) {
			threadflag = true;
			pflag = true;
			timeflag = true;
		} else {
			pflag = false;
		}

		// The inflated view is cached across view re-creations; a cached view is detached from its
		// old parent first, because Android refuses to add a child that still has a parent.
		if (rootview == null) {
			if ("渤海直播".equals(tag)) {
				rootview = inflater.inflate(R.layout.stock_bohai_live_msg,
						container, false);
			} else {
				rootview = inflater.inflate(R.layout.stock_message_fragment,
						container, false);
			}

			// Without a "bean" Quote whose code equals StockHelper.CODE_STR, reqdata is skipped
			// and mWebView stays null, so the receiver below does nothing.
			Quote quote = (Quote) getActivity().getIntent()
					.getSerializableExtra("bean");
			if (quote != null) {
				if (quote.getCode() != null
						&& quote.getCode().equals(StockHelper.CODE_STR)) {
					reqdata();
				}
			}
		} else {
			ViewGroup parent = (ViewGroup) rootview.getParent();
			if (parent != null) {
				parent.removeView(rootview);
			}
			// Only the re-creation path for "资金" calls autoRefeashZJ; it starts the loop, or does
			// a one-off fetch if a thread reference already exists.
			if ("资金".equals(tag)) {
				autoRefeashZJ();
			}
		}

		// Each onCreateView call builds and registers a new receiver and overwrites mReceiver, and
		// onDestroyView unregisters that latest one. An empty isResume reloads the page; otherwise
		// only the "银家路线" tab refetches calendar data for WebViewUtil.yjlxDate.
		mReceiver = new RefeshReceiver(new Reqable.ReqListener() {

			@Override
			public void listenerreqdata() {
				String isResume = mReceiver.getIsResume();
				if (mWebView != null) {
					if (StringUtils.isEmpty(isResume)) {
						mWebView.reload();
					} else {
						if ("银家路线".equals(tag)) {
							HttpTransportClient
									.getStockMsg(
											webUtil,
											"http://calendar.example/uprest/common/GetCalendarCPIData?date="
													+ WebViewUtil.yjlxDate);
						}
					}
				}
			}
		});
		// 实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
		// 注册广播
		CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);

		return rootview;

	}

	/**
	 * Creates the storage directory under external storage if it is absent; the result of mkdirs
	 * is not checked.
	 */
	private void fortest() {
		// 在sd卡存放数据
		File sdcardDir = Environment.getExternalStorageDirectory();// 取得sd卡文件路径
		// 生成存储文件名称
		String path = sdcardDir.getPath() + "/Android/data/com.up.upandroid/up_zx";
		File path1 = new File(path);
		// 如果不存在文件夹自动新建
		if (!path1.exists()) {
			path1.mkdirs();
		}
	}

	/**
	 * The mWebView null check makes repeat calls no-ops. The tag maps to mode 0, 1, 2, 3, 5, 7 or
	 * 8, and an unlisted tag leaves the WebView found but not initialised.
	 */
	public void reqdata() {
		mContext = getActivity();

		if (mWebView == null) {
			mWebView = (WebView) (rootview.findViewById(R.id.stock_webview));

			int groupType = webUtil.getGroupType();

			if ("资讯".equals(tag)) {
				webUtil.initview(mContext, mWebView, 0, groupType, this);
			} else if ("研报".equals(tag)) {
				webUtil.initview(mContext, mWebView, 1, groupType, this);
			} else if ("资金".equals(tag)) {
				webUtil.initview(mContext, mWebView, 2, groupType, this);
			} else if ("F10".equals(tag)) {
				webUtil.initview(mContext, mWebView, 3, groupType, this);
			} else if ("数据直击".equals(tag)) {
				webUtil.initview(mContext, mWebView, 5, groupType, this);
			} else if ("银家路线".equals(tag)) {
				webUtil.initview(mContext, mWebView, 7, groupType, this);
			} else if ("研究".equals(tag)) {
				// This local tag shadows the field and holds the resource title that StockUtils
				// turns into a channel id.
				String tag = mContext.getResources().getString(
						R.string.metal_all_title);
				String channelId = StockUtils.initChannelId(mContext,
						tag);
				webUtil.setChannelId(channelId);
				webUtil.initview(mContext, mWebView, 8, groupType, this);
			}
		}
	}

	/**
	 * Requests one flow record (num 1, offset 0, period 1) for the current code; parseInt throws
	 * NumberFormatException if SETCODE_STR is not numeric. Any reply other than HQResultData
	 * passes null JSON on to queryDataDone.
	 */
	private void reqZJdata() {

		FlowsReq req = new FlowsReq();
		req.setCode(StockHelper.CODE_STR);
		req.setNum(1);
		req.setOffset(0);
		req.setPeriod(1);
		req.setResrv(0);
		req.setSetcode(Integer.parseInt(StockHelper.SETCODE_STR));

		HQResultData hqRD = null;
		int mainID = DataUtils.getConstCount();
		// Math.random() is in [0, 1), so assID lies in 1000..9999, e.g. 0.5 gives 1000 + 4500 =
		// 5500.
		int assID = (int) (1000 + Math.random() * 9000);

		Object obj = StockHelper.client.reqFlowsJSON(mainID, assID, req);
		String jsonstr = null;
		if (obj instanceof HQResultData) {
			hqRD = (HQResultData) obj;
			byte[] buffer = hqRD.getAnsBuf();
			jsonstr = FormatTransfer.bytesToString(buffer);
		}
		webUtil.queryDataDone(jsonstr);

	}

	public void autoRefeashZJ() {

		if (mthread == null) {
			mthread = new Thread(new Runnable() {

				@Override
				public void run() {

					// The identity check stops a thread whose reference destroyThread has already
					// dropped, even before threadflag is read as false.
					while (threadflag && mthread == Thread.currentThread()) {

						synchronized (lockObj) {
							try {

								// The fetch runs while lockObj is held, so destroyThread blocks
								// until a fetch in progress finishes. timeflag comes from the
								// previous round, so the first round always fetches if pflag is
								// true.
								if (pflag && timeflag) {
									reqZJdata();
								}

								if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
									timeflag = false;
								} else {
									timeflag = true;
								}

								int timeinterval = StockUtils
										.getRefreshInterval(mContext);
								// An interval of 0 ends the loop but leaves mthread set, so later
								// autoRefeashZJ calls only do one-off fetches.
								if (timeinterval == 0) {
									break;
								}

								// The interval is in seconds, e.g. 5 waits 5000 ms; the notify in
								// destroyThread ends the wait early.
								lockObj.wait(timeinterval * 1000);

							} catch (InterruptedException e) {

								e.printStackTrace();
							}
						}

					}

				}
			});
			mthread.start();
		} else {
			// A thread is already known, so only a single fetch runs, on its own thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					reqZJdata();
				}
			}).start();

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The thread is stopped before unregistering; unregisterReceiver throws if the receiver is
		// not registered, and that case is only logged.
		destroyThread();
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogUtils.d("StockMsgFragment unregister receiver");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses fetching; the loop keeps waking on its interval without requesting.
		pflag = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		pflag = "资金".equals(tag);
	}

	/**
	 * Clearing threadflag and calling notify under the lock wakes a waiting loop so it exits
	 * without waiting out the full interval.
	 */
	public void destroyThread() {
		threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	public int getViewHeight() {
		// Casts the host to StockActivity, so hosting this fragment in any other activity throws
		// ClassCastException.
		StockActivity mainActivity = (StockActivity) getActivity();
		int height = mainActivity.getQuoteheight();

		return height;
	}

	public int getStockViewHeight() {
		StockActivity mainActivity = (StockActivity) getActivity();
		int height = mainActivity.getStockViewHeight();

		return height;
	}

	public void scrollTop() {
		StockActivity mainActivity = (StockActivity) getActivity();
		mainActivity.scrollTop();
	}
}
