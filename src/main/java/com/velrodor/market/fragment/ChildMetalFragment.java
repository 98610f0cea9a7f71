/*
 * Shows three metal index tiles and keeps them current by polling. A background thread repeatedly
 * asks the shared StockHelper runnable for the metal index quotes, and each reply returns through
 * StockHelper.mHandler to refeshIndex. The loop sends only while the fragment is in the foreground
 * (pflag) and the metal trading-time check passes (timeflag). It waits on lockObj for the user's
 * refresh interval and ends when threadflag is cleared or mthread no longer points at it.
 * Pull-to-refresh and the refresh broadcast both start the loop or send one extra request, and
 * tapping a tile opens the quote screen at that tile's position.
 */
package com.velrodor.market.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

/**
 * 贵金属行情界面fragment: the three metal indexes of StockHelper.MARKET_METAL_INDEX (request tag
 * 21, answered through StockHandler case 25 to refeshIndex), polled like ChildBoHaiFragment.
 */
public class ChildMetalFragment extends Fragment implements Reqable {
	/**
	 * The polling thread. A running loop exits once this field stops pointing at it, so nulling or
	 * replacing the field retires the old loop.
	 */
	public Thread mthread;
	public boolean pflag = true;// 前台运行标志位
	/**
	 * Result of the last trading-time check; while it is false the loop keeps waiting but sends
	 * nothing.
	 */
	private boolean timeflag = true;
	/**
	 * Cleared by destroyThread to end the loop, and set again in onCreateView.
	 */
	public boolean threadflag;
	private View rootview;
	private LayoutInflater inflater;
	private LinearLayout indexlayout;
	/**
	 * The last list shown, indexed by tile position so the click listener can open the right
	 * quote.
	 */
	private ArrayList<Quote> quotelist;
	private int mWidth;
	private int normalcolor, bgrisecolor, bgfallcolor;
	private String percentstr, defaultval;
	private RefeshReceiver mReceiver;
	public PullToRefreshScrollView mPullRefreshScrollView;

	private final Object lockObj = new Object();// 线程轮询时用于等待的锁对象

	/**
	 * Tiles get their position tag only in refeshIndex, so taps made before the first data arrives
	 * are ignored.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null && quotelist != null) {
				int position = (Integer) v.getTag();
				StockUtils.startStock(getActivity(), quotelist, position);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// All flags are reset because a recreated view must poll again after destroyThread cleared
		// threadflag.
		threadflag = true;
		pflag = true;
		timeflag = true;
		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.market_child_metal_layout,
				container, false);
		// Colors and strings must be loaded before refeshIndex formats any values.
		initdata();
		initview();
		UMengUtil.onEvent(getActivity(), "0304");// 统计类型
		return rootview;
	}

	private void initdata() {
		normalcolor = getResources().getColor(R.color.stock_bg_nomal);
		bgrisecolor = getResources().getColor(R.color.stock_bg_rise);
		bgfallcolor = getResources().getColor(R.color.stock_bg_fall);
		percentstr = getResources().getString(R.string.percent_text);
		defaultval = getResources().getString(R.string.stock_quote_defaultval);
	}

	private void initview() {
		mPullRefreshScrollView = (PullToRefreshScrollView) rootview
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						reqdata();
					}
				});
		indexlayout = (LinearLayout) rootview.findViewById(R.id.index_layout);
		mWidth = StockUtils.getScreenParam(getActivity())[0];
		// Builds exactly three tiles, each a third of the screen width, and refeshIndex accepts
		// only a list of that size. For example, a width of 1080 px gives 360 px per tile; integer
		// division drops any remainder.
		for (int i = 0; i < 3; i++) {
			LinearLayout indexchild = (LinearLayout) inflater.inflate(
					R.layout.market_child_stock_indexlayout, indexlayout, false);
			ViewGroup.LayoutParams childparams = indexchild.getLayoutParams();
			childparams.width = mWidth / 3;
			indexchild.setLayoutParams(childparams);
			indexlayout.addView(indexchild);
			indexchild.setOnClickListener(mOnClickListener);
		}
		// Registers this fragment with the shared handler so that replies reach refeshIndex.
		StockHelper.mHandler.setMetalfragment(this);
	}

	/**
	 * Points the shared StockHelper runnable at the metal index keys with tag 21, then runs it on
	 * a new short-lived thread rather than on the polling thread.
	 */
	private void sendreq() {
		StockHelper.mRunnable.setKeyStr(StockHelper.MARKET_METAL_INDEX);
		StockHelper.mRunnable.setReqtag(21);
		new Thread(StockHelper.mRunnable).start();
	}

	/**
	 * Needs both a network and a live quote connection; without them it only ends the
	 * pull-to-refresh spinner. With no live polling thread it starts one, and with one alive it
	 * sends a single extra request now instead of waiting for the next tick.
	 */
	private void reqdata() {
		if (StockUtils.isNetWorkConnected(getActivity())
				&& StockHelper.CONNECT_RESULT) {
			if (mthread == null || !mthread.isAlive()) {
				mthread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The identity check against the current thread lets a replaced or nulled
						// mthread stop this loop even while threadflag stays true.
						while (threadflag && mthread == Thread.currentThread()) {
							synchronized (lockObj) {
								// The first pass sends at once because both flags start true; each
								// later pass depends on the time check made at the end of the pass
								// before.
								if (pflag && timeflag) {
									sendreq();
								}
								try {
									// Rechecked on every pass, so sending pauses outside metal
									// trading hours and resumes when they return.
									timeflag = DataUtils.checktime(TimeData.TIMES_METAL_GJ);
									int timeinterval = StockUtils
											.getRefreshInterval(getActivity());
									// An interval of 0 turns auto refresh off, and the loop exits
									// after this single request. Otherwise it waits, for example 5
									// becomes up to 5000 ms, and the notify in destroyThread can
									// wake it early.
									if (timeinterval == 0) {
										break;
									} else {
										lockObj.wait(timeinterval * 1000);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			} else {
				sendreq();
			}
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * Shows the three metal indexes; a list of another size is ignored.
	 */
	public void refeshIndex(ArrayList<Quote> quotelist) {
		// The spinner is ended before validation so that a rejected reply still clears the refresh
		// state.
		mPullRefreshScrollView.onRefreshComplete();
		if (quotelist == null || indexlayout == null
				|| quotelist.size() != indexlayout.getChildCount()) {
			return;
		}
		this.quotelist = quotelist;
		for (int i = 0; i < indexlayout.getChildCount(); i++) {
			Quote quote = quotelist.get(i);
			// Change and percent are measured against yesterday's close. For example, now 390.5
			// and close 388.0 give a change of 2.5 and a percent of 2.5 / 388.0 * 100, about
			// 0.64%.
			float close = quote.getYclose();
			float now = quote.getNow();
			LinearLayout childlayout = (LinearLayout) indexlayout.getChildAt(i);
			TextView indexname = (TextView) childlayout.findViewById(R.id.index_name);
			TextView nowview = (TextView) childlayout.findViewById(R.id.index_now);
			TextView rangeview = (TextView) childlayout.findViewById(R.id.index_range);
			TextView rangepercentview = (TextView) childlayout
					.findViewById(R.id.index_range_percent);
			indexname.setText(quote.getName());
			// A zero price or zero close shows placeholders in the normal color; the zero-close
			// check also keeps the percent division from dividing by zero.
			if (now == 0 || close == 0) {
				nowview.setText(defaultval);
				rangeview.setText(defaultval);
				rangepercentview.setText(defaultval);
				nowview.setTextColor(normalcolor);
				rangeview.setTextColor(normalcolor);
				rangepercentview.setTextColor(normalcolor);
			} else {
				// Price and change use the quote's own decimal flag, while the percent always uses
				// 2 decimals.
				nowview.setText(DataUtils.rahToStr(now, quote.getTpflag(), quote.getSetcode()));
				rangeview.setText(DataUtils.rahToStr(now - close, quote.getTpflag(),
						quote.getSetcode()));
				rangepercentview.setText(new StringBuilder().append(
						DataUtils.rahToStr(((now - close) / close) * 100, 2,
								quote.getSetcode())).append(percentstr).toString());
				// The color follows the sign of the change.
				int mcolor = StockUtils.getBgColor(now - close, normalcolor, bgrisecolor,
						bgfallcolor);
				nowview.setTextColor(mcolor);
				rangeview.setTextColor(mcolor);
				rangepercentview.setTextColor(mcolor);
			}
			// The tag is the tile's index into quotelist and is read back by the click listener.
			childlayout.setTag(i);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is made on each start; the broadcast triggers a request only while the
		// fragment is in the foreground.
		mReceiver = new RefeshReceiver(new ReqListener() {

			@Override
			public void listenerreqdata() {
				if (pflag) {
					reqdata();
				}
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
		CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		pflag = true;
		reqdata();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing keeps the thread alive but stops its sends. onResume sets the flag again and
		// calls reqdata, which sends at once if the thread is still alive.
		pflag = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught and logged. onDestroyView repeats this call, so a second attempt
			// after onStop lands in the catch.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d("ChildMetalFragment", "receiver 未注册...");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the poll before the view goes away, so no later pass formats into detached views.
		destroyThread();
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d("ChildMetalFragment", "receiver 未注册...");
		}
	}

	/**
	 * Clears the loop flag, then notifies under the lock to wake a waiting loop so it sees the
	 * flag at once, and finally drops the thread reference.
	 */
	public void destroyThread() {
		threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	/**
	 * Left empty because requests are driven by the receiver's own listener created in onStart.
	 */
	@Override
	public void setReqListener(ReqListener reqListener) {
	}
}
