/*
 * Loads a pull-to-refresh list of live entries from a web service and shows it through
 * ButlerLiveListAdapter. The first load and every pull-down call reqData with the default time and
 * replace the list. A pull-up sends the last entry's create time and appends what comes back.
 * Which endpoint and parameters reqData uses depends on whether a url argument was given and on
 * the isUpFresh flag, which the pull listeners set just before calling it. Each response is
 * cleaned before it reaches the shared datas list that the adapter displays.
 */
package com.velrodor.butler.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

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
import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.adapter.ButlerLiveListAdapter;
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

/**
 * 智囊团列表,直播
 * 
 */

public class LiveFragment extends BaseFragment {

	public static final String TAG = "LiveFragment";

	public PullToRefreshListView mListView;

	private ArrayList<LiveInfo> datas;
	
	private ButlerLiveListAdapter adapter;
	
	/**
	 * True makes the request smaller and makes onSuccess append instead of replacing the list. It
	 * starts false, so the first load replaces the list.
	 */
	private boolean isUpFresh = false;
	
	private int vipType;
	
	/**
	 * When empty, every request goes to the list endpoint. When set, pull-down and first loads GET
	 * this address instead, and only pull-up uses the list endpoint.
	 */
	private String url;

	public LiveFragment() {
	}

	public LiveFragment(int vipType) {
		this.vipType = vipType;
		Bundle args = new Bundle();
		args.putInt("vipType", vipType);
		setArguments(args);
	}
	
	public LiveFragment(String url,int vipType) {
		this.url=url;
		this.vipType = vipType;
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("vipType", vipType);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_butler_live, container,
				false);
		// Arguments overwrite the fields, so values given to the constructors survive system
		// re-creation through the no-argument constructor.
		if (getArguments() != null) {
			url = getArguments().getString("url");
			vipType = getArguments().getInt("vipType");
		}
		initLayout();
		reqData(DateUtil.getDefaultDateTime());
		return rootView;
	}

	private void initLayout() {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_butler_live_list, null);
		// datas must exist before initview, which hands this same list object to the adapter;
		// later code changes it in place, so the adapter keeps seeing the updates.
		initdata();
		initview();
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
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isUpFresh = false;
				reqData(DateUtil.getDefaultDateTime());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isUpFresh = true;
				// With nothing loaded there is no create time to page from, so the refresh is
				// ended without a request; posting defers the call until this callback has
				// returned.
				if(datas==null||datas.isEmpty()){
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
					return;
				}
				// The last entry is the oldest one shown, and its create time is the cursor for
				// the next page.
				LiveInfo bean = datas.get(datas.size()-1);
				reqData(bean.getCreateTime());
			}
			
		});
		
		adapter = new ButlerLiveListAdapter(datas,getActivity(),1,this);
		mListView.setAdapter(adapter);
	}

	private void initdata() {
		datas = new ArrayList<LiveInfo>();
	}

	private void reqData(String createTime) {
		HttpRequest.HttpMethod httpMethod;
		String httpUrl;
		RequestParams params = new RequestParams();
		
		// With no url, this sends a POST asking for 5 rows on pull-up or 20 otherwise.
		// liveTypeMark is 1 when Constant.isJHD() holds and 0 when it does not.
		if(StringUtil.isEmpty(url)){
				if(isUpFresh){
					params.addBodyParameter("top", "5");
				}else{
					params.addBodyParameter("top", "20");
				}
				params.addBodyParameter("createTime", createTime);
				params.addBodyParameter("analystId", "0");
				params.addBodyParameter("isNew", "false");
				params.addBodyParameter("analystType", "2");
			params.addBodyParameter("vipType", String.valueOf(vipType));
				params.addBodyParameter("softVersion", "");
				if(Constant.isJHD()){
					params.addBodyParameter("liveTypeMark", "1");
				}else{
					params.addBodyParameter("liveTypeMark", "0");
				}
				httpMethod = HttpRequest.HttpMethod.POST;
				httpUrl = "http://app.livehost.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getanalystlist.aspx";
		}else{
			if(isUpFresh){
				params.addBodyParameter("top", "5");
				params.addBodyParameter("createTime", createTime);
				params.addBodyParameter("analystId", "0");
				params.addBodyParameter("isNew", "false");
				params.addBodyParameter("analystType", "2");
				params.addBodyParameter("vipType", String.valueOf(vipType));
				params.addBodyParameter("softVersion", "");
				// On this path a vipType of 14 or 15 selects liveTypeMark -1, and any other
				// vipType sends 0.
				if(vipType == 14 || vipType == 15){
					params.addBodyParameter("liveTypeMark", "-1");
				}else{
					params.addBodyParameter("liveTypeMark", "0");
				}
				httpMethod = HttpRequest.HttpMethod.POST;
				httpUrl = "http://app.livehost.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getanalystlist.aspx";
			}else{
				// Nothing was added to params on this branch, so the GET carries no parameters and
				// createTime is not used.
				httpMethod = HttpRequest.HttpMethod.GET;
				httpUrl = url;
			}
		}
		showProgressbar();
		HttpUtils http = new HttpUtils();
		http.send(httpMethod, httpUrl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeProgressbar();
				if(mListView!=null&&mListView.isRefreshing()){
					mListView.onRefreshComplete();
				}
				// The error toast is skipped when there is no network connection.
				if(StockUtils.isNetWorkConnected(getActivity())){
					showToast(R.string.req_data_error);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				closeProgressbar();
				if(mListView!=null&&mListView.isRefreshing()){
					mListView.onRefreshComplete();
				}
				if(arg0!=null&&arg0.result!=null){
					try{
						Gson gson = new Gson();
						List<LiveInfo> analystList = gson.fromJson(arg0.result,
								new TypeToken<ArrayList<LiveInfo>>() {
					    }.getType());
						// Today's date as an "MM-dd" string, used below to drop the date from
						// same-day show times.
						String today = DateUtil.date2Str(new Date(), "MM-dd");
						if(analystList == null || analystList.isEmpty()){
							showToast("没有更多数据了...");
						}else{
							for (int i = 0; i < analystList.size(); i++) {
								// For each entry, HTML is stripped from info. In the show time, 月
								// becomes "-" and 日 is removed, so month 月 day 日, a space and the
								// clock time become month-day, a space and the clock time. If that
								// month-day and space equal today's string, they are removed,
								// leaving only the clock time.
								LiveInfo bean = analystList.get(i);
								String info = bean.getInfo();
								info = HTMLSplit.delHTMLTag(info);
								bean.setInfo(info);
								//时间转为 MM-dd 格式，当天的去掉日期
								bean.setShowTime(bean.getShowTime().replace("月", "-").replace("日", "").replace(today+" ", ""));
								String transPrice = bean.getTransPrice();
								// Entries of live type 3 and entries with empty prices are left
								// unchanged. Otherwise the last character is replaced with 元, so a
								// 4-character price keeps its first 3 characters.
								if(bean.getLiveType()!=3&&!StringUtil.isEmpty(transPrice)){
									transPrice = transPrice.substring(0,transPrice.length()-1)+"元";
									bean.setTransPrice(transPrice);
								}
							}
						}
						// A pull-down or first load clears the list even when the response is
						// empty, which leaves the list blank. A pull-up keeps the existing rows.
						if(!isUpFresh){
							datas.clear();
						}
						if(analystList != null){
							datas.addAll(analystList);
						}
						adapter.notifyDataSetChanged();
					}catch(Exception e){
						// Errors are only printed; a failure in parsing or in the loop leaves the
						// list as it was, because clearing happens after the loop.
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Both progress helpers do nothing when the fragment is detached. Otherwise the host must be a
	 * BaseFragmentActivity, or the cast throws ClassCastException.
	 */
	private void showProgressbar() {
		if(getActivity() != null){
			ProgressBar mProgressBar = ((BaseFragmentActivity) getActivity()).mProgressBar;
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void closeProgressbar() {
		if(getActivity() != null){
			ProgressBar mProgressBar = ((BaseFragmentActivity) getActivity()).mProgressBar;
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Scrolls the inner ListView to position + 1, posted so it runs after pending layout;
	 * mListView must already have been set by initview.
	 */
	public void smoothScrollToPosition(final int position) {
		mListView.getRefreshableView().post(new Runnable() {
		    @Override
		    public void run() {
		    	mListView.getRefreshableView().smoothScrollToPosition(position+1);
		    }  
		});
	}

}
