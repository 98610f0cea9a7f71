/*
 * Builds one list page of live posts and loads it over HTTP, in one of two modes fixed by the
 * constructor: with an empty url it shows the live feed filtered by the followed analysts,
 * otherwise it shows history read from that url. getData is the entry point; in live mode it first
 * fetches the followed-analyst ids into myAttention when that is empty, then reqData sends the
 * list query. The reqData callback cleans up each LiveInfo and fills the shared datas list behind
 * the adapter. Pull-down reloads from the current time and replaces the list, while pull-up pages
 * back from the last item's createTime and appends.
 */
package com.velrodor.butler.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.velrodor.butler.activity.AnalystListActivity;
import com.velrodor.butler.activity.ButlerMainActivity;
import com.velrodor.butler.adapter.ButlerLiveViewListAdapter;
import com.velrodor.butler.module.LiveInfo;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 直播
 *
 */
public class LiveView {
	public static final String TAG = "LiveFragment";
	private LiveRoomFragment mFragment;// 父容器
	private View mView;
	/**
	 * 无数据时显示的布局
	 */
	private LinearLayout layout_empty;
	public PullToRefreshListView mListView;

	private ArrayList<LiveInfo> datas;
	private ButlerLiveViewListAdapter adapter;
	private int vipType;
	private String url;
	/**
	 * Set true after a response has been parsed and pushed to the adapter, and set back to false
	 * by onResume(false); it is public so other code can check whether this page has loaded.
	 */
	public boolean getData = false;
	/**
	 * True for a pull-up page request: reqData then asks for 5 rows instead of 20, and the
	 * callback appends to datas instead of clearing it.
	 */
	private boolean isUpFresh = false;

	public LiveView(LiveRoomFragment fragment, int viptype, String url) {
		this.mFragment = fragment;
		this.vipType = viptype;
		this.url = url;
		initLayout();
	}

	public View getMView() {
		return mView;
	}

	private void initLayout() {
		// Inflated with a null parent, so the caller must attach mView itself; initdata runs
		// before initview because the adapter built there is given datas.
		mView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.fragment_butler_live_list, null);
		initdata();
		initview();
	}
	private void initview() {
		layout_empty = (LinearLayout) mView.findViewById(R.id.layout_empty);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.pulltorefresh_listview);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(mFragment.getResources().getText(R.string.up_pull));
		mListView.getLoadingLayoutProxy(true, false).setPullLabel(mFragment.getResources().getText(R.string.down_pull));
		// BOTH enables pull-down refresh and pull-up paging, which are handled separately by the
		// OnRefreshListener2 below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		Button btn_att = (Button) mView.findViewById(R.id.btn_att);
		btn_att.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转分析师列表
				Intent intent = new Intent(mFragment.getActivity(), AnalystListActivity.class);
				intent.putExtra("VipType", vipType);
				mFragment.getActivity().startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isUpFresh = false;
				getData(DateUtil.getDefaultDateTime());

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isUpFresh = true;
				if (datas != null && !datas.isEmpty()) {
					// The last row is the oldest one loaded, so its createTime is the cursor for
					// the next older page.
					LiveInfo bean = datas.get(datas.size() - 1);
					reqData(bean.getCreateTime());
				} else {
					// With nothing loaded there is no cursor, so the refresh indicator is ended in
					// a posted runnable that runs after this callback returns.
					isUpFresh = false;
					mListView.post(new Runnable() {
						@Override
						public void run() {
							if (mListView.isRefreshing()) {
								mListView.onRefreshComplete();
							}
						}
					});
				}
			}
		});
		// The adapter holds this same datas list, so rows change only through clear or addAll on
		// datas followed by notifyDataSetChanged.
		adapter = new ButlerLiveViewListAdapter(datas, mFragment.getActivity(), 0,this);
		mListView.setAdapter(adapter);
	}

	private void initdata() {
		datas = new ArrayList<LiveInfo>();
	}

	/**
	 * Empty means the ids are not loaded yet, and getData then fetches them before the list;
	 * onResume empties it again.
	 */
	String myAttention = "";// 关注分析师id,格式：id1,id2

	/**
	 * 请求数据
	 * 
	 * @param createTime
	 *            获取该时间之前的数据
	 */
	private void reqData(final String createTime) {
		RequestParams params = new RequestParams();
		HttpRequest.HttpMethod httpMethod;
		String live_url;
		// Live mode is one POST that carries the followed ids, asking for 5 rows on a pull-up page
		// and 20 on a refresh.
		if (StringUtil.isEmpty(url)) {
			if (isUpFresh) {
				params.addBodyParameter("top", "5");
			} else {
				params.addBodyParameter("top", "20");
			}
			params.addBodyParameter("createTime", createTime);
			params.addBodyParameter("myAttention", myAttention);
			params.addBodyParameter("analystId", "-1");
			params.addBodyParameter("isNew", "false");
			params.addBodyParameter("analystType", "2");
			params.addBodyParameter("vipType", String.valueOf(vipType));
			params.addBodyParameter("softVersion", "");
			params.addBodyParameter("liveTypeMark", "0");
			httpMethod = HttpRequest.HttpMethod.POST;
			live_url = "http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getanalystlist.aspx";
		} else {// 历史数据
			// In history mode only pull-up paging uses the POST endpoint, without myAttention and
			// with analystId 0; a refresh is a plain GET of url that sends the still-empty params.
			if (isUpFresh) {
				params.addBodyParameter("top", "5");
				params.addBodyParameter("createTime", createTime);
				params.addBodyParameter("analystId", "0");
				params.addBodyParameter("isNew", "false");
				params.addBodyParameter("analystType","2");
				params.addBodyParameter("vipType", String.valueOf(vipType));
				params.addBodyParameter("softVersion","");
				params.addBodyParameter("liveTypeMark",  "0");
				httpMethod = HttpRequest.HttpMethod.POST;
				live_url = "http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getanalystlist.aspx";
			} else {
				httpMethod = HttpRequest.HttpMethod.GET;
				live_url = url;
			}
		}
		HttpUtils http = new HttpUtils();
		http.send(httpMethod, live_url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeProgressbar();
				if (mListView != null && mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				// The error toast appears only while a network is connected, so offline failures
				// just end the refresh silently.
				if (StockUtils.isNetWorkConnected(mFragment.getActivity())) {
					mFragment.showToast(R.string.req_data_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closeProgressbar();
				if (mListView != null && mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				if (mFragment.getBaseActivity() != null) {
					mFragment.getBaseActivity().closePopWindow();
				}

				if (arg0 != null && arg0.result != null) {
					try {
						Gson gson = new Gson();
						String json = arg0.result;
						// The body must be a bare JSON array of LiveInfo; an exception from
						// parsing or from the loop is caught below before datas is touched.
						List<LiveInfo> analystList = gson.fromJson(json, new TypeToken<ArrayList<LiveInfo>>() {
						}.getType());
						String time = DateUtil.date2Str(new Date(), "MM-dd");
						if (analystList != null && !analystList.isEmpty()) {
							for (int i = 0; i < analystList.size(); i++) {
								LiveInfo liveInfo = analystList.get(i);
								String content = HTMLSplit.delHTMLTag(liveInfo.getInfo());// 去html
								liveInfo.setInfo(content);// 直播内容
								String showTime = liveInfo.getShowTime();
								// Example: with today 05-07, "05月07日 14:30" becomes "05-07 14:30"
								// and then "14:30", while a post from 05-06 keeps "05-06 14:30".
								showTime = showTime.replace("月", "-").replace("日", "").replace(time + " ", "");
								liveInfo.setShowTime(showTime);
								String transPrice = liveInfo.getTransPrice();// 成交价格
								// Type 3 items keep the price as sent; for the others a non-empty
								// price loses its last character and gets 元 appended, so "12.30"
								// becomes "12.3元".
								if (liveInfo.getLiveType() != 3) {
									if (!StringUtil.isEmpty(transPrice)) {
										transPrice = transPrice.substring(0, transPrice.length() - 1);
										transPrice += "元";
										liveInfo.setTransPrice(transPrice);
									}
								}
							}
						} else {
							// Even with a null or empty list the steps below still run, so a
							// refresh that returns no rows clears the page.
							mFragment.showToast("没有更多数据了...");
						}
						if (!isUpFresh) {
							datas.clear();
							 // Because && binds tighter than ||, the empty layout shows only in
							 // live mode when a refresh returns no rows; history mode always hides
							 // it.
							 if(analystList != null && !analystList.isEmpty() || !StringUtil.isEmpty(url)) {
								layout_empty.setVisibility(View.GONE);
							} else {
								layout_empty.setVisibility(View.VISIBLE);
							}
						}
						if (analystList != null) {
							datas.addAll(analystList);
						}
						adapter.notifyDataSetChanged();
						getData = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * 请求关注的分析师列表
	 */
	private void reqAttenttionAnalystListData() {
		RequestParams params = new RequestParams();
		// The current user's uid is sent as customerName, and the response body is the
		// comma-separated id string stored in myAttention.
		params.addBodyParameter("customerName", PersonalCenterApp.getUSER().getUid());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/inquiry.aspx",
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeProgressbar();
				if (mListView != null && mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				if (StockUtils.isNetWorkConnected(mFragment.getActivity())) {
					mFragment.showToast(R.string.req_data_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// One comma is trimmed at each end, so ",12,34," becomes "12,34". The list request
				// runs only after this succeeds; on failure the refresh is ended.
				if (arg0 != null && arg0.result != null) {
					myAttention = arg0.result;
					if (myAttention.startsWith(",")) {
						myAttention = myAttention.substring(1, myAttention.length());
					}
					if (myAttention.endsWith(",")) {
						myAttention = myAttention.substring(0, myAttention.length() - 1);
					}
					reqData(DateUtil.getDefaultDateTime());
				}
			}
		});
	}

	/**
	 * Shows the progress bar, then routes the load: in live mode with no cached ids it goes
	 * through reqAttenttionAnalystListData, which calls reqData itself with the current default
	 * time instead of createTime; otherwise reqData(createTime) runs directly.
	 */
	public void getData(String createTime) {
		showProgressbar();
		if (StringUtil.isEmpty(url)) {// 直播
			if (StringUtil.isEmpty(myAttention)) {
				reqAttenttionAnalystListData();
			} else {
				reqData(createTime);
			}
		} else {// 历史
			reqData(createTime);
		}
	}

	/**
	 * Clears the cached ids so the next live load fetches them again, and resets to refresh mode;
	 * with isUpdate false nothing loads, and getData is reset so the page reads as not loaded.
	 */
	public void onResume(boolean isUpdate) {
		myAttention = "";// 关注分析师列表清空
		isUpFresh = false;
		if (isUpdate) {// 立即更新
			getData(DateUtil.getDefaultDateTime());
		} else {
			getData = false;
		}
	}

	/**
	 * The host activity must be a ButlerMainActivity, whose shared progress bar this toggles;
	 * nothing happens once the activity is gone or finishing.
	 */
	private void showProgressbar() {
		if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
			ButlerMainActivity activity = (ButlerMainActivity) mFragment.getActivity();
			activity.mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Has the same guard as showProgressbar and is called first in the callbacks, so the bar is
	 * hidden before any parsing step can throw.
	 */
	private void closeProgressbar() {
		if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
			ButlerMainActivity activity = (ButlerMainActivity) mFragment.getActivity();
			activity.mProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 通过position定位
	 * 
	 * @param position
	 */
	public void smoothScrollToPosition(final int position) {
		// Posted to the list's queue so the scroll runs after pending layout work; the target is
		// offset by one from the given position.
		mListView.getRefreshableView().post(new Runnable() {
			@Override
			public void run() {
				mListView.getRefreshableView().smoothScrollToPosition(position + 1);
			}
		});
	}
}
