/*
 * Shows signal rows fetched with the psp=1,2,3 parameter, refreshed by a 15-second polling thread
 * while the page is visible and the time check passes. Each reply is parsed in getBsDataDone into
 * BSBean rows. Their codes are then sent through getStockSimple to the shared StockHelper
 * runnable, and getStockSimpleDone fills quote fields into the rows, sorts them and refreshes the
 * adapter. Header clicks pick the sort column and flip the direction, and the column choice is
 * copied into the static BSBean.type. Unlike the five-star list, a pull refresh calls getBsData
 * directly, and no touch forwarding links header and list.
 */
package com.velrodor.stockpool.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.adapter.SBAdapter;
import com.velrodor.stockpool.bean.BSBean;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeSBFragment extends StockPoolBasicFragment implements View.OnClickListener {
	private View mRootView;
	
	/**
	 * Static, set in onCreate to the newest instance; getStockSimple registers it with
	 * StockHelper.mHandler.
	 */
	private static TradeSBFragment mContext;
	
	private LinearLayout timeLayout,stateLayout;
	private TextView dayUpTv,stateTv,signTimetV,sPointTv;

	private PullToRefreshListView listView;

	private SBAdapter adapter;

	private ProgressBar progress;
	private LinearLayout noData;

	/**
	 * Shared with SBAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<BSBean> bsBeanList = new ArrayList<BSBean>();
	/**
	 * Request-order copy of the rows, used to match quote i to row i after bsBeanList is sorted.
	 */
	private List<BSBean> quoteBeanList = new ArrayList<BSBean>();
	/**
	 * True sorts descending; reused when new quotes arrive.
	 */
	private boolean isDrop = true;
	/**
	 * Sort column for BSBean.type: 0 day change, 1 signal time (start value), 2 state.
	 */
	private int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root view is inflated and wired once; later calls detach it from its old parent,
		// because a view with a parent cannot be added again.
		if (mRootView == null) {
			
			mRootView = inflater.inflate(R.layout.stock_pool_trade_sb_fragment, container, false);
			
			init();
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Old rows are dropped and the polling flags reset so that a stopped or held-back thread
		// polls again.
		bsBeanList.clear();
		adapter.notifyDataSetChanged();
		threadflag = true;
		timeflag = true;
		pflag = true;
		autoReqDayOrder();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Requests pause while the thread keeps its 15-second cycle.
		pflag = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// notify wakes the thread from its wait, so with threadflag false it leaves the loop at
		// once.
		threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	private void init() {

		timeLayout = (LinearLayout) mRootView.findViewById(R.id.time_layout);
		stateLayout = (LinearLayout) mRootView.findViewById(R.id.state_layout);
		dayUpTv = (TextView) mRootView.findViewById(R.id.day_up);
		stateTv = (TextView) mRootView.findViewById(R.id.state);
		signTimetV = (TextView) mRootView.findViewById(R.id.sign_time);
		sPointTv = (TextView) mRootView.findViewById(R.id.s);
		

		timeLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		dayUpTv.setOnClickListener(this);
		stateTv.setOnClickListener(this);
		signTimetV.setOnClickListener(this);
		sPointTv.setOnClickListener(this);

		progress = (ProgressBar) mRootView.findViewById(R.id.progressbar_loading);
		noData = (LinearLayout) mRootView.findViewById(R.id.no_data_layout);

		listView = (PullToRefreshListView) mRootView.findViewById(R.id.pull_list_view);

		adapter = new SBAdapter(getActivity(), bsBeanList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// A pull sends one request straight to getBsData, skipping the network check and
				// thread handling in autoReqDayOrder.
				progress.setVisibility(View.VISIBLE);
				getBsData(SINGAL_START, SINGAL_END, "&psp=1,2,3");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// type picks the sort column: 0 day change, 1 signal time, 2 state. The state_layout and s
		// headers also sort by state, and the other headers return to their plain labels.
		switch (v.getId()) {
		case R.id.day_up:
			type = 0;
			mSort(dayUpTv, R.string.pool_day_up_down, R.string.pool_day_up_up);
			
			signTimetV.setText(getResources().getString(R.string.pool_trade_b_time));
			stateTv.setText(getResources().getString(R.string.pool_trade_b_state));
			sPointTv.setText(getResources().getString(R.string.pool_trade_s_point));
			break;
		case R.id.sign_time:
		case R.id.time_layout:
			type = 1;
			mSort(signTimetV, R.string.pool_trade_b_time_down, R.string.pool_trade_b_time_up);

			dayUpTv.setText(getResources().getString(R.string.pool_day_up));
			stateTv.setText(getResources().getString(R.string.pool_trade_b_state));
			sPointTv.setText(getResources().getString(R.string.pool_trade_s_point));
			break;
		case R.id.state:
		case R.id.state_layout:
		case R.id.s:
			type = 2;
			mSort(stateTv, R.string.pool_trade_b_state_down, R.string.pool_trade_b_state_up);
			dayUpTv.setText(getResources().getString(R.string.pool_day_up));
			signTimetV.setText(getResources().getString(R.string.pool_trade_b_time));
			sPointTv.setText(getResources().getString(R.string.pool_trade_s_point));
			break;

		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求BS信号数据
	 * 
	 * @param mUrl 追加到请求地址后的参数
	 */
	public void getBsData(String singalStart, String singalEnd, String mUrl) {

		HttpUtils h = new HttpUtils();
		// The host is read from the velrodor.stockpool.host system property with a fallback. mUrl
		// is appended directly after singalend, so it starts with '&'.
		String url = "http://" + System.getProperty("velrodor.stockpool.host", "203.0.113.10") + "/getBS?gscode=BS监控&&singalstart=" + singalStart + "&singalend=" + singalEnd + mUrl;
		h.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the loader is hidden and the pull refresh is ended, leaving the rows
				// as they were.
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				if (arg1 != null) {
					if ("".equals(arg1)) {
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null) {
					// An empty body is ignored and never parsed.
					if (!"".equals(arg0.result)) {
						getBsDataDone(arg0.result);
					}
				}
			}
		});
	}

	/**
	 * The polling thread; a new one is made only when this is null or no longer alive.
	 */
	private Thread mthread;
	public boolean threadflag ;
	/**
	 * Monitor for the poll loop; the thread waits on it between rounds, and onDestroy notifies it.
	 */
	private final Object lockObj = new Object();
	/**
	 * Cleared in onPause so rounds skip the request while the page is hidden.
	 */
	public boolean pflag = true;
	/**
	 * 定时器
	 */
	private void autoReqDayOrder() {

		if (StockUtils.isNetWorkConnected(getActivity())) {
			progress.setVisibility(View.VISIBLE);
			// An alive thread gets one extra request here instead of a second polling loop.
			if (mthread != null && mthread.isAlive()) {
				//定时线程已在运行，直接请求一次
				getBsData(SINGAL_START, SINGAL_END, "&psp=1,2,3");

			} else {
				mthread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {

								// timeflag is updated after the request. The first round after
								// onResume requests whenever pflag is set, and later rounds depend
								// on the previous checktime result.
								if(pflag&&timeflag){//离开此页时，不执行
									getBsData(SINGAL_START, SINGAL_END, "&psp=1,2,3");
								}
								
								try {
									
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									}else{
										timeflag=true;
									}
									// Waiting releases lockObj for up to 15000 ms between rounds.
									lockObj.wait(1000 * 15);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Last checktime result; written and read by the polling thread.
	 */
	private boolean timeflag = true;

	/**
	 * 接口请求返回数据
	 */
	public void getBsDataDone(String result) {
		// "[]" shows the empty state. A missing key throws midway; the rows are then cleared
		// and no quote request is sent.
		if (!"[]".equalsIgnoreCase(result)) {

			JSONArray array;
			try {
				array = new JSONArray(result);

				// An empty but non-"[]" array, such as "[ ]", changes nothing and sends no quote
				// request.
				if (array.length() != 0) {
					bsBeanList.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						BSBean bean = new BSBean();
						bean.setGpcode(obj.getString("gpcode"));
						bean.setHms(obj.getString("hms"));
						bean.setYmd(obj.getString("ymd"));
						bean.setF3(obj.getString("f3"));
						bean.setF4(obj.getString("f4"));
						bean.setF5(obj.getString("f5"));
						bean.setF6(obj.getString("f6"));
						bsBeanList.add(bean);
					}
					// Holds the same beans as bsBeanList, so quotes written through it show in the
					// list, and its order survives sorting.
					quoteBeanList = new ArrayList<BSBean>(bsBeanList);
					getStockSimple(bsBeanList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bsBeanList.clear();
				adapter.notifyDataSetChanged();
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}

		} else {
			progress.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
	}

	/**
	 * Joins every row's prefixed code into one key string, registers mContext with
	 * StockHelper.mHandler, and starts the shared StockHelper.mRunnable on a new thread with tag
	 * 832 and a wanted count equal to the row count.
	 */
	private static void getStockSimple(List<BSBean> list) {

		if (list.size() != 0 && list != null) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {

				// Codes are appended in list order with no separator; quotes are matched back by
				// this order.
				sb.append(setPrefix(list.get(i).getGpcode().toString()));

			}
			String str = sb.toString();

			StockHelper.mHandler.setTradeSBFragment(mContext);
			StockHelper.mRunnable.setKeyStr(str);
			StockHelper.mRunnable.setReqtag(832);
			StockHelper.mRunnable.setWantnum(list.size());
			new Thread(StockHelper.mRunnable).start();
		} else {

			return;
		}
	}

	/***
	 * 获取Stock简单值
	 * 
	 * @param list
	 */
	public void getStockSimpleDone(ArrayList<Quote> list) {

		progress.setVisibility(View.GONE);
		
		// With no quotes, the no-data panel replaces the list even if signal rows exist.
		if (list == null || list.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			return;
		}
		
		// Quote i fills requested row i. The reply must keep request order.
		for (int i = 0; i < list.size() && i < quoteBeanList.size(); i++) {
			// Only min(quotes, rows) rows are filled; with 6 rows and 4 quotes, rows 5 and 6 keep
			// empty quote fields.
			BSBean b = quoteBeanList.get(i);
			b.setName(list.get(i).getName());
			b.setCode(list.get(i).getCode());
			b.setSetCode(list.get(i).getSetcode());
			b.setChange(list.get(i).getChange());
			b.setNow(list.get(i).getNow());
		}
		// The static column is set just before sorting, because BSBean.type is shared by all
		// BSBean lists.
		BSBean.type = type;
		if (isDrop) {
			Collections.sort(bsBeanList, Collections.reverseOrder());
		} else {
			Collections.sort(bsBeanList);
		}

		noData.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
		listView.onRefreshComplete();

		adapter.notifyDataSetChanged();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row index is position minus one; the row's code and setCode open the single-stock
			// screen.
			String code = bsBeanList.get(position - 1).getCode();
			String setCode = bsBeanList.get(position - 1).getSetCode() + "";
			StockUtils.startStockSingle(getActivity(), code, setCode, -1);
		}
	};


	/**
	 * If the header shows its down text, the rows go ascending and the up text is shown; any other
	 * text gives descending. So the first click on a plain label sorts descending, and the next
	 * one ascending.
	 */
	private void mSort(TextView tv, int downTextRes, int upTextRes) {
		String Str = tv.getText().toString();

		BSBean.type = type;
		if (Str.equalsIgnoreCase(getResources().getString(downTextRes))) {
			isDrop = false;
			tv.setText(getResources().getString(upTextRes));
			Collections.sort(bsBeanList);

		} else {
			isDrop = true;
			tv.setText(getResources().getString(downTextRes));
			Collections.sort(bsBeanList, Collections.reverseOrder());

		}

		adapter.notifyDataSetChanged();
	}

	

}
