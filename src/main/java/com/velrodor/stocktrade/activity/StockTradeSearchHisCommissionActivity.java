/*
 * Pages through historical orders between two dates into a pull-to-refresh list. The request
 * offset BEGN is the number of rows already listed, so the first load, pull-down and a new date
 * pick clear the list and start at 0, while pull-up appends the next batch of up to 1000 rows. An
 * empty batch restricts the list to pull-down, and onResume and pull-down switch both directions
 * back on. reqHisdata sends each request on its own thread through TradeRunnable, and reqHisDone
 * appends the rows.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockTradePickDateActivity;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchCommissionAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.HisOrderEntity;
import com.velrodor.stocktrade.util.DatePickUtils;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 历史委托查询
 */
public class StockTradeSearchHisCommissionActivity extends Activity {

	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView mListView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;
	@ViewInject(id = R.id.no_data_layout)
	private LinearLayout noDataLayout;
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton mExitBtn;
	@ViewInject(click = "btnclick", id = R.id.start_date_layout)
	private LinearLayout mStartDatePick;
	@ViewInject(click = "btnclick", id = R.id.end_date_layout)
	private LinearLayout mEndDatePick;
	@ViewInject(id = R.id.start_date_tv)
	private TextView mStartDate;
	@ViewInject(id = R.id.end_date_tv)
	private TextView mEndDate;

	private List<HisOrderEntity> mList;
	private TradeSearchCommissionAdapter mAdapter;
	private Context mContext;
	private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(this);
	
	private int num = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_search_his_commission);
		FinalActivity.initInjectedView(this);
		mContext = StockTradeSearchHisCommissionActivity.this;
		initView();
		initData();

	}

	@Override
	public void onResume() {
		super.onResume();
		if(null!=mListView){
			// Re-enables pull-up, which an empty batch may have switched off.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private void initView() {
		mStartDate.setText(DatePickUtils.getDay(DatePickUtils.systemTime, 7));
		mEndDate.setText(DatePickUtils.systemTime);
		mList = new ArrayList<HisOrderEntity>();
		mAdapter = new TradeSearchCommissionAdapter(mContext, false, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts paging, so both directions are switched back on before the
				// list is cleared.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mList.clear();
				mAdapter.notifyDataSetChanged();
				reqHisdata(mStartDate.getText().toString(), mEndDate.getText()
						.toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// No clear here: the next page (BEGN = rows shown) is appended after the rows already shown.
				reqHisdata(mStartDate.getText().toString(), mEndDate.getText()
						.toString());
			}
		});
	}

	private void initData() {
		// With the list empty, the first request is sent with BEGN "0".
		mList.clear();
		reqHisdata(mStartDate.getText().toString(), mEndDate.getText()
				.toString());
	}

	public void btnclick(View view) {
		if (view == mExitBtn) {
			finish();
		} else if (view == mStartDatePick) {
			startActivityForResult(new Intent(this,
					StockTradePickDateActivity.class), 0);
		} else if (view == mEndDatePick) {
			startActivityForResult(new Intent(this,
					StockTradePickDateActivity.class), 1);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean pickTime = DatePickUtils.setPickTime(this, data, requestCode,
				mStartDate, mEndDate);
		// -1 is Activity.RESULT_OK; after a new range the list is cleared so paging restarts at
		// offset 0.
		if (-1 == resultCode && pickTime) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
			reqHisdata(mStartDate.getText().toString(), mEndDate.getText()
					.toString());
		}
	}

	public void reqHisDone(ArrayList<HisOrderEntity> result) {
		// Received rows are appended to those already shown, so pages build on each other.
		if (result != null && !result.isEmpty()) {
			for (HisOrderEntity entity : result) {
				mList.add(entity);
			}
			mAdapter.notifyDataSetChanged();
			noDataLayout.setVisibility(View.GONE);
		} else {
			mAdapter.notifyDataSetChanged();
			// An empty batch turns pull-up off; it comes back on with onResume or pull-down.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (mList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}
		mProgressBar.setVisibility(View.GONE);
		mListView.onRefreshComplete();
	}

	public void reqHisdata(String from, String to) {
		TradeHandler.getInstance(mContext)
				.setStockTradeSearchHisCommissionActivity(this);
		mProgressBar.setVisibility(View.VISIBLE);
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		if (null != spu) {
			ureq.setSEID(spu.getStringValue(spu.SESSION_ID));
		}
		ureq.setMAC(DataUtils.getLocalMac(mContext));
		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		ureq.setZQDM(""); // 代码
		ureq.setBEGD(from.replace("-", ""));
		ureq.setENDD(to.replace("-", ""));
		// Offset equals rows shown: after two full batches of 1000 the list holds 2000 rows and
		// the next pull-up sends BEGN "2000" with QLEN "1000".
		ureq.setBEGN(mList.size() + ""); // 默认从哪条开始
		ureq.setQLEN(num + ""); // 请求记录次数
		TradeRunnable mrunnable = new TradeRunnable(mContext);
		mrunnable.setReq(ureq);
		// Tag 4 marks the history query.
		mrunnable.setREQ_TAG(4);
		new Thread(mrunnable).start();
	}

}
