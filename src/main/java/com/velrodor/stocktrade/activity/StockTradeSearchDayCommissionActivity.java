/*
 * Shows today's orders as HisOrderEntity rows in a pull-to-refresh list. onResume starts a
 * background loop, or reuses a live one, that sends a tag-23 query through TradeRunnable every 15
 * seconds while pflag and timeflag hold. reqDayDone takes a result list, replaces the rows and
 * toggles the empty-data layout. The threadflag, pflag and timeflag flags and lockObj are shared
 * between the UI thread and the loop; onDestroy clears threadflag and notifies lockObj so the
 * waiting loop wakes and exits.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.data.TimeData;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchCommissionAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.HisOrderEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockTradeSearchDayCommissionActivity extends Activity {
	private Context mContext;
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView mListView;
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton mExitBtn;

	private TradeSearchCommissionAdapter mAdapter;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;

	private List<HisOrderEntity> mList;
	private Thread mthread;
	/**
	 * threadflag keeps the polling loop alive; pflag is true only between onResume and onPause and
	 * gates each request.
	 */
	public boolean threadflag;
	private final Object lockObj = new Object();

	public boolean pflag = true;
	/**
	 * Set from DataUtils.checktime on each pass and consulted on the next pass, so a failed check
	 * skips exactly one later request.
	 */
	private boolean timeflag = true;

	@ViewInject(click = "btnclick", id = R.id.no_data_layout)
	private LinearLayout noDataLayout;
	/**
	 * Sent as the QLEN value, so each query asks for up to 1000 records as the string "1000".
	 */
	private int num = 1000;
	private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_search_day_commission);
		FinalActivity.initInjectedView(this);
		mContext = this;
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		threadflag = true;
		timeflag = true;
		pflag = true;

		autoReqDayDate();
	}

	@Override
	public void onPause() {
		super.onPause();
		pflag = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadflag = false;
		// Notifying under the lock wakes the loop out of its 15-second wait; it then sees
		// threadflag false and leaves.
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	private void initView() {
		mList = new ArrayList<HisOrderEntity>();
		mAdapter = new TradeSearchCommissionAdapter(mContext, true, mList);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<android.widget.ListView> refreshView) {
						// The rows are cleared before the request so the pull shows fresh data
						// rather than appending to old rows.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						reqDayData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<android.widget.ListView> refreshView) {

					}

				});
	}

	public void btnclick(View view) {

		if (view == mExitBtn) {
			finish();
		} 
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing on each start means rows from an earlier visit are not shown while the new
		// request runs.
		mList.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 定时获取当日委托数据
	 */
	private void autoReqDayDate() {
		// Both the network check and the socket client's connect flag must pass; otherwise only a
		// toast is shown and no thread is started.
		if (StockUtils.isNetWorkConnected(mContext) && TradeSocketClient.getInstance().cnnectResult) {
			mProgressBar.setVisibility(View.VISIBLE);
			// A loop still alive after a pause gets one immediate request instead of a second
			// thread.
			if (mthread != null && mthread.isAlive()) {
				reqDayData();
			} else 
			{
				mthread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {
								// On the first pass after onResume both flags are true, so a
								// request goes out at once; later passes depend on the previous
								// time check.
								if (pflag && timeflag)
									reqDayData();
								try {
									if (DataUtils
											.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = true;
									} else {
										timeflag = false;
									}

									// wait releases lockObj while sleeping up to 15000 ms, which
									// lets onDestroy take the lock and notify early.
									lockObj.wait(15000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}

	}
	public void reqDayDone(ArrayList<HisOrderEntity> result){
		mProgressBar.setVisibility(View.GONE);
		mListView.onRefreshComplete();
		// A null or empty result leaves the existing rows in place. For example, 3 shown orders
		// followed by an empty reply still shows 3, and the list only switches to pull-from-start
		// mode.
		if (result != null && !result.isEmpty()) {
			mList.clear();
			for (HisOrderEntity hisOrderEntity : result) {
				mList.add(hisOrderEntity);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		// The empty-data layout depends on the rows actually held, not on the last reply.
		if (mList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}
	}

	public void reqDayData() {
		// The activity is registered with TradeHandler before each request, including those from
		// the background loop.
		TradeHandler.getInstance(mContext).setStockTradeSearchDayCommissionActivity(this);
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		if (spu != null) {
			// The session id comes from shared preferences; BEGN stays empty and CZQR is "0" for
			// this query.
			ureq.setSEID(spu.getStringValue(spu.SESSION_ID));
		}
		ureq.setMAC(DataUtils.getLocalMac(mContext));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		ureq.setCZQR("0");
		ureq.setBEGN("");
		ureq.setQLEN(num+"");
		TradeRunnable mrunnable=new TradeRunnable(mContext);
		mrunnable.setReq(ureq);
		mrunnable.setREQ_TAG(23);
		Thread thread=new Thread(mrunnable);
		thread.start();
	}
}
