/*
 * Shows one analyst's live feed in a pull-to-refresh list inside AnalystActivity, whose progress
 * bar is shown while a request runs. onCreateView restores the analyst from arguments, creates the
 * empty list and adapter, and then requests entries up to the current time. Pulling down reloads
 * the latest 20 entries and replaces the list. Pulling up asks for 5 entries before the last
 * item's createTime and appends them. isUpFresh carries the pull mode from the listener to the
 * response handler. Parsed entries are cleaned (HTML stripped, show time shortened, price
 * reformatted) before being handed to the shared list.
 */
package com.velrodor.butler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.butler.activity.AnalystActivity;
import com.velrodor.butler.adapter.AnalystLiveListAdapter;
import com.velrodor.butler.module.Analyst;
import com.velrodor.butler.module.LiveInfo;
import com.velrodor.butler.util.Constant;
import com.velrodor.fragment.BaseFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalystLiveFragment extends BaseFragment {
	public static final String TAG = "LiveFragment";
	private ArrayList<LiveInfo> datas;
	private AnalystLiveListAdapter adapter;
	public PullToRefreshListView mListView;
	private boolean isUpFresh = false;
	private Analyst analyst;

	public AnalystLiveFragment() {
	}

	/**
	 * The analyst is also stored in the arguments, because onCreateView reads it from there. That
	 * covers an instance made through the no-argument constructor.
	 */
	public AnalystLiveFragment(Analyst analyst) {
		this.analyst = analyst;
		Bundle args = new Bundle();
		args.putSerializable("analyst", analyst);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_butler_live, container,
				false);
		if (getArguments() != null) {
			analyst = (Analyst) getArguments().getSerializable("analyst");
		}
		// initdata must run before initview, because the adapter is given the datas reference at
		// construction.
		initdata();
		initview();
		String now = DateUtil.getDefaultDateTime();
		reqData(now);
		return rootView;
	}

	private void initview() {
		mListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh_listview);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources().getText(R.string.up_pull));
		mListView.getLoadingLayoutProxy(true, false).setPullLabel(
				getResources().getText(R.string.down_pull));
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isUpFresh = false;
				String now = DateUtil.getDefaultDateTime();
				reqData(now);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isUpFresh = true;
				// The createTime of the oldest loaded entry acts as the paging cursor. With
				// nothing loaded, there is no cursor, so the refresh indicator is simply closed
				// after the current callback returns.
				if (datas != null && !datas.isEmpty()) {
					LiveInfo bean = datas.get(datas.size() - 1);
					reqData(bean.getCreateTime());
				} else {
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
				}
			}
		});
		// The adapter shares the datas instance, so clearing and appending in onSuccess followed
		// by notifyDataSetChanged is enough.
		adapter = new AnalystLiveListAdapter(datas, getActivity(),this);
		mListView.setAdapter(adapter);
	}

	private void initdata() {
		datas = new ArrayList<LiveInfo>();
	}

	private void reqData(String time) {
		// getActivity() is cast to AnalystActivity here and in both callbacks, so this fragment
		// only works inside that activity.
		if (!((AnalystActivity)getActivity()).mProgressBar.isShown()) {
			((AnalystActivity)getActivity()).mProgressBar.setVisibility(View.VISIBLE);
		}
		RequestParams param = new RequestParams();
		HttpUtils http = new HttpUtils();
		// top is the page size: 5 when paging older entries, 20 for a full reload.
		if (this.isUpFresh)
			param.addBodyParameter("top", "5");
		else
			param.addBodyParameter("top", "20");
		param.addBodyParameter("createTime", time);
		param.addBodyParameter("myAttention", "-1");
		param.addBodyParameter("analystId",
				String.valueOf(analyst.getAnalystId()));
		param.addBodyParameter("isNew", "false");
		param.addBodyParameter("analystType", "2");
		param.addBodyParameter("vipType", String.valueOf(analyst.getVipType()));
		param.addBodyParameter("softVersion", "");
		// liveTypeMark is -1 only when Constant.isJHD() holds and the VIP ID list is empty;
		// otherwise it is 0.
		if (Constant.isJHD() && Constant.getVipIDList().isEmpty()) {
			param.addBodyParameter("liveTypeMark", "-1");
		} else {
			param.addBodyParameter("liveTypeMark", "0");
		}
		
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.service.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getanalystlist.aspx",
				param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Skipped if the activity is gone or finishing. The error toast appears
						// only while the device reports a network connection.
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							if (mListView != null && mListView.isRefreshing()) {
								mListView.onRefreshComplete();
							}
							((AnalystActivity)getActivity()).mProgressBar.setVisibility(View.GONE);
							if (StockUtils.isNetWorkConnected(getActivity())) {
								showToast(R.string.req_data_error);
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						if (mListView != null && mListView.isRefreshing()) {
							mListView.onRefreshComplete();
						}
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							((AnalystActivity)getActivity()).mProgressBar.setVisibility(View.GONE);
						}
						// The indicators above are cleared first, so an empty response still ends
						// the refresh.
						if (result == null || result.result == null) {
							return;
						}
						try {
							Gson gson = new Gson();
							List<LiveInfo> list = gson
									.fromJson(
											result.result,
											new TypeToken<ArrayList<LiveInfo>>() {
											}.getType());
							// A show time written as MM月dd日 HH:mm becomes MM-dd HH:mm. When the
							// date is today it becomes just HH:mm, because "MM-dd " plus the space
							// is removed.
							String str = DateUtil.date2Str(new Date(), "MM-dd");
							if (list != null && !list.isEmpty()) {
								for (int i = 0; i < list.size(); i++) {
									LiveInfo bean = list.get(i);
									String info = bean.getInfo();
									info = HTMLSplit.delHTMLTag(info);
									bean.setInfo(info);
									bean.setShowTime(bean
											.getShowTime()
											.replace("月", "-")
											.replace("日", "")
											.replace(
													str + " ",
													""));
									String price=bean.getTransPrice();
									// For trade entries the last character of the price is
									// replaced with 元, so "12.345" becomes "12.34元".
									if(bean.getLiveType()!=3&&!StringUtil.isEmpty(price)){//股票买入
										bean.setTransPrice(price.substring(0, price.length()-1)+"元");
									}
								}
							} else {
								// Processing continues after this toast, so an empty pull-down
								// response still clears the list.
								showToast("没有更多数据了...");
							}
							// A pull-down replaces the list and a pull-up appends to it.
							if (!isUpFresh) {
								datas.clear();
							}
							if (list != null) {
								datas.addAll(list);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// Any parse or cleanup failure leaves datas as it was and shows the
							// error toast.
							e.printStackTrace();
							showToast(R.string.req_data_error);
						}
					}
				});
	}

	public void smoothScrollToPosition(final int position) {
		// Posted to the list's queue, and the data position is shifted by one to get the list
		// position, matching the position + 1 check in the adapter.
		mListView.getRefreshableView().post(new Runnable() {
			@Override
			public void run() {
				mListView.getRefreshableView().smoothScrollToPosition(
						position + 1);
			}
		});
	}
}
