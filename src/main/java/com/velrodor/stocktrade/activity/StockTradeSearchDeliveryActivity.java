/*
 * Queries delivery records between a start and an end date and shows them in columns one third of
 * the screen wide, under a header that scrolls sideways with the list. Each date field opens
 * StockTradePickDateActivity; an accepted pick clears the list and queries again, as does
 * pull-down. reqDelivery builds the request and runs it on a new thread through TradeRunnable, and
 * reqDeliveryDone appends the rows it receives, so every caller starts from an empty list.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockTradePickDateActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchDeliveryAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.DeliverOrderEntity;
import com.velrodor.stocktrade.util.DatePickUtils;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 交割单查询
 */
public class StockTradeSearchDeliveryActivity extends Activity {
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView mListView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;
	@ViewInject(id = R.id.no_data_layout)
	private LinearLayout noDataLayout;
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton mExitBtn;
	@ViewInject(id = R.id.head)
	private LinearLayout mHead;
	@ViewInject(click = "btnclick", id = R.id.delivery_start_date_layout)
	private LinearLayout mStartDatePick;
	@ViewInject(click = "btnclick", id = R.id.delivery_end_date_layout)
	private LinearLayout mEndDatePick;
	@ViewInject(id = R.id.delivery_start_date_tv)
	private TextView mStartDate;
	@ViewInject(id = R.id.delivery_end_date_tv)
	private TextView mEndDate;
	@ViewInject(id = R.id.delivery_list_menu)
	LinearLayout menuTitle;

	private ArrayList<DeliverOrderEntity> mList;
	private TradeSearchDeliveryAdapter mAdapter;
	private Context mContext;
	private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(this);
	private LinearLayout.LayoutParams mParams;
	/**
	 * Column width shared by the header titles and the adapter rows through mParams.
	 */
	private int mWidth;
	private int num = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_trade_search_delivery);
		FinalActivity.initInjectedView(this);

		// A third of the first value from StockUtils.getScreenParam, e.g. 1080 gives 360; this
		// must run before initView, because setTitleMenu and the adapter read mParams and mWidth.
		mWidth = StockUtils.getScreenParam(StockTradeSearchDeliveryActivity.this)[0] / 3;
		mParams = new LinearLayout.LayoutParams(mWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mContext = StockTradeSearchDeliveryActivity.this;

		initView();
		// Runs after initView so the date text views already hold the default range.
		reqDelivery(mStartDate.getText().toString(), mEndDate.getText()
				.toString());

	}

	private void initView() {
		setTitleMenu();
		// The header gets the forwarding touch listener so dragging on it moves its horizontal
		// scroll view.
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		// init Date
		mStartDate.setText(DatePickUtils.getDay(DatePickUtils.systemTime, 7));
		mEndDate.setText(DatePickUtils.systemTime);

		mList = new ArrayList<DeliverOrderEntity>();
		mAdapter = new TradeSearchDeliveryAdapter(mContext, mParams, mWidth,
				mList);
		// The adapter is handed the header so its rows can work with the header's scrolling.
		mAdapter.setmHead(mHead);
		mListView.setAdapter(mAdapter);
		// The list's inner view gets the same forwarding listener, so a swipe over the rows also
		// moves the header scroll view.
		mListView.getRefreshableView().setOnTouchListener(
				new ListViewAndHeadViewTouchLinstener());
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				reqDelivery(mStartDate.getText().toString(), mEndDate.getText()
						.toString());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
	}

	public void btnclick(View view) {
		if (view == mExitBtn) {
			finish();
		} else if (view == mStartDatePick) {
			// Request code 0 marks the start-date pick and 1 the end-date pick; onActivityResult
			// passes it on so the right date field is set.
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
	public void onResume() {
		super.onResume();
	}

	private void setTitleMenu() {
		String[] st = getResources().getStringArray(
				R.array.stock_trade_search_delivery_menu);
		// One bold, right-aligned title per menu string, each as wide as a data column so titles
		// line up with the rows.
		for (int i = 0; i < st.length; i++) {
			TextView title = new TextView(this);
			title.setLayoutParams(mParams);
			title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			title.getPaint().setFakeBoldText(true);
			title.setText(st[i]);
			title.setTextColor(getResources().getColor(R.color.tab_font_color_normal));
			title.setPadding(0, 15, 0, 15);
			// Only the last title gets 30 px of right padding, keeping it clear of the screen
			// edge.
			if (i == st.length - 1) {
				title.setPadding(0, 15, 30, 15);
			}
			menuTitle.addView(title);
			// Tag holds the column index as a short.
			title.setTag((short) i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean ispick = DatePickUtils.setPickTime(this, data, requestCode,
				mStartDate, mEndDate);
		// -1 is Activity.RESULT_OK; a cancelled pick, or one setPickTime reports as not applied,
		// leaves the list and the query untouched.
		if (-1 == resultCode && ispick) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
			reqDelivery(mStartDate.getText().toString(), mEndDate.getText()
					.toString());
		}
	}

	/**
	 * 交割单查询
	 * @param from
	 *            起始日期
	 * @param to
	 *            终止日期
	 */
	public void reqDelivery(String from, String to) {
		TradeHandler.getInstance(mContext).setStockTradeSearchDeliveryActivity(
				this);
		mProgressBar.setVisibility(View.VISIBLE);
		ClientReq ureq = new ClientReq();
		ureq.setCLTP("3");
		if (null != spu) {
			ureq.setSEID(spu.getStringValue(spu.SESSION_ID));
		}
		ureq.setMAC(DataUtils.getLocalMac(StockTradeSearchDeliveryActivity.this));

		ureq.setYYB(TradeCons.YYB);
		ureq.setKHH(TradeCons.KHH);
		ureq.setJYMM(TradeCons.JYMM);
		// Dashes are removed from the shown date text before it is sent as BEGD and ENDD.
		ureq.setBEGD(from.replace("-", ""));
		ureq.setENDD(to.replace("-", ""));
		ureq.setBEGN(""); // 默认从哪条开始
		ureq.setQLEN(num + ""); // 请求记录次数
		ureq.setGDDM("");
		ureq.setZQDM("");
		
		TradeRunnable mrunnable = new TradeRunnable(
				StockTradeSearchDeliveryActivity.this);
		mrunnable.setReq(ureq);
		// Tag 28 marks the delivery query.
		mrunnable.setREQ_TAG(28);
		new Thread(mrunnable).start();
	}

	public void reqDeliveryDone(ArrayList<DeliverOrderEntity> result) {
		// Rows are appended, not replaced; callers clear the list first. An empty reply limits the
		// list to pull-down.
		if (result != null && !result.isEmpty()) {
			for (DeliverOrderEntity entity : result) {
				mList.add(entity);
			}
		} else {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (mList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(View.GONE);
		mListView.onRefreshComplete();
	}

	/**
	 * Passes each touch to the header's HorizontalScrollView so header and rows scroll sideways
	 * together.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.delivery_list_topscroll);
			headSrcrollView.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the touched view still handles it as
			// usual.
			return false;
		}

	}

}
