/*
 * Shows the current day's orders in a pull-to-refresh list, kept fresh by polling. onResume
 * empties the list, raises the three flags and either starts a background loop or, if that loop is
 * still alive, sends one request at once. The loop sends a request about every 15 seconds while
 * the screen is not paused and the last trading-time check passed, and onDestroy ends it. Each
 * request runs on its own thread through TradeRunnable, and reqDayOrderDone replaces the list with
 * the rows it is given.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.data.TimeData;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchOrderAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.HisTradeEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 当日委托查询
 */
public class StockTradeSearchDayOrderActivity extends Activity {
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView mListView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;
	@ViewInject(id = R.id.no_data_layout)
	private LinearLayout noDataLayout;
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton mExitBtn;

	private List<HisTradeEntity> mList;
	private TradeSearchOrderAdapter mAdapter;
	private Context mContext;
	/**
	 * Keeps the polling loop running; only onDestroy clears it, and it then wakes the loop so the
	 * loop can leave its while.
	 */
	public boolean threadflag;
	private Thread mthread;
	/**
	 * Monitor the loop waits on; onDestroy notifies it so shutdown need not wait out the 15-second
	 * timeout.
	 */
	private final Object lockObj = new Object();
	/**
	 * False while paused; the loop keeps running but skips requests until onResume sets it again.
	 */
	public boolean pflag = true;
	/**
	 * Result of the loop's last trading-time check; onResume sets it true, so the first pass after
	 * a resume sends a request whatever the time.
	 */
	private boolean timeflag = true;
	/**
	 * Sent as QLEN, so each request asks for up to 1000 records, with BEGN left empty.
	 */
	private int num = 1000;
	private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(mContext);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_search_day_order);
		FinalActivity.initInjectedView(this);
		mContext = StockTradeSearchDayOrderActivity.this;
		initView();

	}

	public void onResume() {
		super.onResume();
		// Drops rows from before the pause so the next reply fills an empty list.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		threadflag = true;
		timeflag = true;
		pflag = true;

		autoReqDayOrder();
	}

	public void onPause() {
		super.onPause();
		pflag = false;
	}

	public void onDestroy() {
		super.onDestroy();
		threadflag = false;
		// notify must be called while holding lockObj, or it throws IllegalMonitorStateException;
		// it cuts the loop's timed wait short, the loop then sees threadflag false and exits
		// instead of sleeping up to 15 more seconds.
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	private void initView() {
		mList = new ArrayList<HisTradeEntity>();
		mAdapter = new TradeSearchOrderAdapter(mContext, true, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down empties the list and sends one request outside the polling schedule.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				reqDayOrder();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
	}

	public void btnclick(View view) {
		if (view == mExitBtn) {
			finish();
		}
	}

	private void autoReqDayOrder() {
		// Polls only when a network is available and the trade socket reports a connection;
		// otherwise a toast reports the network as offline and no thread is started.
		if (StockUtils.isNetWorkConnected(mContext)
				&& TradeSocketClient.getInstance().cnnectResult) {
			mProgressBar.setVisibility(View.VISIBLE);
			// A loop still alive from an earlier resume is reused so two pollers never run; one
			// immediate request refills the list without waiting for the loop's next wake.
			if (mthread != null && mthread.isAlive()) {
				reqDayOrder();
			} else {
				mthread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {
								// The request goes out before the time check, so each check
								// decides the next pass, not this one.
								if (pflag && timeflag) {
									reqDayOrder();
								}
								try {
									// 交易时间判断
									if (!DataUtils
											.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									} else {
										timeflag = true;
									}
									// wait releases lockObj for up to 15000 ms, so polls are
									// spaced by roughly 15 seconds plus the time the pass itself
									// takes.
									lockObj.wait(15000);// 实际上程序正常运行后,程序会停在此处
								} catch (final InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		} else {
			Toast.makeText(
					mContext,
					getResources().getString(R.string.network_state_offline),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 当日委托查询
	 */
	public void reqDayOrder() {
		// Registers this activity with the TradeHandler singleton on every request, before the
		// request thread starts.
		TradeHandler.getInstance(mContext)
				.setStockTradeSearchDayOrderActivity(this);
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		if (null != spu) {
			ureq.setSEID(spu.getStringValue(spu.SESSION_ID));
		}
		ureq.setMAC(DataUtils.getLocalMac(mContext));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		ureq.setBEGN("");
		ureq.setQLEN(num + ""); // 请求记录次数
		ureq.setBSFG("");
		ureq.setZQDM("");
		TradeRunnable mrunnable = new TradeRunnable(mContext);
		mrunnable.setReq(ureq);
		// Tag 24 marks the day-order query; the delivery and history screens send 28 and 4.
		mrunnable.setREQ_TAG(24);
		new Thread(mrunnable).start();
	}

	public void reqDayOrderDone(ArrayList<HisTradeEntity> result) {
		// Spinner and pull gesture are ended on every reply, empty or not.
		mProgressBar.setVisibility(View.GONE);
		mListView.onRefreshComplete();
		if (result != null && !result.isEmpty()) {
			mList.clear(); // every poll answers with the whole day from the start
			for (HisTradeEntity entity : result) {
				mList.add(entity);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty reply keeps the rows already shown and limits the list to pull-down.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (mList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}

	}

}
