/*
 * Shows one earnings list fetched from the contest service, with pull-to-refresh, a retry view on
 * failure and a follow action on each row. initview reads the "type" and "tracetag" arguments from
 * the parent tab, and every request sends them. onStart, a pull, a load-failure retry and a
 * successful follow each call reqdata, which POSTs the user's id and fills the adapter from the
 * returned JSON array. addFans posts a signed follow request, and handleResult turns its reply
 * code into a toast, a dialog or a reload. Tapping a row opens SuperiorActivity for that row's
 * user.
 */
package com.velrodor.track.superior.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.track.SuperiorActivity;
import com.velrodor.track.bean.EarningEntity;
import com.velrodor.track.util.TrackHelper;
import com.velrodor.track.util.TrackListAdapter;
import com.velrodor.track.util.TrackOnclick;
import com.velrodor.trade.dialog.DialogUtil;
import com.velrodor.trade.util.MD5;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

/**
 * 综合日收益，总收益,周收益,月收益
 * @ClassName: VirtualFragment 
 */
public class VirtualFragment extends Fragment implements TrackHelper{
	private String tag = "VirtualFragment";
	private View rootview;//xml布局
	private Context mContext;
	private LayoutInflater inflater;
	private PullToRefreshListView mListView;//列表
	public TrackListAdapter adapter;//列表适配器
	private ProgressBar mProgressBar;
	private String type;
	private String tracetag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.track_superior_total_virtual_fragment, container, false);
		mContext = getActivity();
		initview();
		return rootview;
	}
	/**
	 * 初始化VIEW
	 */
	private void initview(){
		// Prepares LoadingUtil with this root view before the fail-view calls and the retry
		// listener below use it.
		LoadingUtil.init(mContext,rootview);
		tracetag = getArguments().getString("tracetag");
		// Logs a view event for sub-tab "0" or "1". Any other tracetag logs nothing.
		if("0".equals(tracetag)){
			UMengUtil.onEvent(getActivity(), "060101");
		}else if("1".equals(tracetag)){
			UMengUtil.onEvent(getActivity(), "060102");
		}
		type = getArguments().getString("type");
		mProgressBar = (ProgressBar) rootview.findViewById(R.id.progressbar_loading);
		mListView = (PullToRefreshListView) rootview.findViewById(R.id.track_listview);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdata();
			}
		});
		// The adapter starts with an empty list. Rows arrive only through setDatalist in reqdata.
		adapter = new TrackListAdapter(new ArrayList<EarningEntity>(), getActivity(), inflater, getArguments().getString("type"));
		mListView.setAdapter(adapter);
		adapter.setTrackOnClickListener(new TrackOnclick.TrackOnClickListener() {
			@Override
			public void onClick(Object bean) {
				// A user whose is_visitor is 1 is sent to the login screen instead of following.
				// getUSER must be non-null at this point.
				if(PersonalCenterApp.getUSER().getIs_visitor() == 1){
					startActivity(new Intent(getActivity(), PersonalCenterLoginActivity.class));
				}else{
					addFans((EarningEntity)bean);
				}
			}
		});
        LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
            @Override
            public void onLoadFailRefreash() {
            	 // Retries only while a network is connected. Otherwise the fail view stays on
            	 // screen.
            	 if(StockUtils.isNetWorkConnected(mContext)){
            		 reqdata();
            	 }
            }
        });
	}
	
	
	
	/**
	 * 处理关注结果
	 */
	private void handleResult(String result) {
		// Replies can arrive after the fragment has left its activity. Without an activity, toasts
		// and resources cannot be used, so the reply is dropped.
		if (getActivity() == null) {
			return;
		}
		// "1" shows a success toast and reloads the list, "-2" shows an alert dialog, and any
		// other code shows a failure toast.
		if (result.equals("1")) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.stock_add_msg),Toast.LENGTH_SHORT).show();
			reqdata();
		} else if(result.equals("-2")){
			DialogUtil.showErrorDialog(getActivity(), getResources().getString(R.string.track_my_op_add_fans_alert));
		} else {
			Toast.makeText(getActivity(),getActivity().getString(R.string.stock_fall_msg),Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 添加关注
	 */
	private void addFans(EarningEntity bean){
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("tracetag", tracetag);
		params.addBodyParameter("type", type);
		params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
		// The trimmed user name is used both here and in the sign, so the two values always agree.
		params.addBodyParameter("fansname", bean.getUserName().trim());
		// 签名: MD5(uid + fansname + tracetag + salt), 小写
		params.addBodyParameter("sign",
				MD5.MD5Encoder(PersonalCenterApp.getUSER().getUid() + bean.getUserName().trim() +tracetag + TRACK_SIGN_TAG).toLowerCase());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.service.example/uprest/mobliecontest/addfans", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						mProgressBar.setVisibility(View.GONE);
						// The progress bar is hidden first. The toast is then skipped if the
						// fragment no longer has an activity.
						if (getActivity() == null) {
							return;
						}
				 		Toast.makeText(getActivity(), getActivity().getString(R.string.stock_fall_msg),Toast.LENGTH_SHORT).show();
						}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo == null
								|| responseInfo.result == null) {
							return;
						}
						mProgressBar.setVisibility(View.GONE);
						handleResult(responseInfo.result);
					}
				});
	}
	
	/**
	 * 取数据
	 */
	private void reqdata() {
		// Without a user object nothing is requested, and the list keeps its current rows.
		if(PersonalCenterApp.getUSER() != null){
			mProgressBar.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			params.addBodyParameter("tracetag", tracetag);
			params.addBodyParameter("type",type);
			params.addBodyParameter("username", PersonalCenterApp.getUSER().getUid());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://api.service.example/uprest/mobliecontest/getqrtotaldatalist", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String message) {
							// On failure the list is hidden and LoadingUtil's fail view is shown.
							// The retry listener set in initview calls reqdata again from there.
							mProgressBar.setVisibility(View.GONE);
							mListView.onRefreshComplete();
							LoadingUtil.showLoadFailView();
							mListView.setVisibility(View.GONE);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Every successful reply swaps the fail view back for the list before
							// its content is checked.
							LoadingUtil.hideLoadFailView();
							mListView.setVisibility(View.VISIBLE);
							if (responseInfo == null
									|| responseInfo.result == null) {
								return;
							}
							mProgressBar.setVisibility(View.GONE);
							if (mListView != null) {
								mListView.onRefreshComplete();
							}
							
							String jsonstr = responseInfo.result;
							Gson gson = new Gson();
							ArrayList<EarningEntity> list = null;
							// A body that does not parse as a JSON array of EarningEntity lands in
							// the catch and shows the fail view. The adapter keeps its old rows.
							try {
								list = gson.fromJson(jsonstr,
										new TypeToken<ArrayList<EarningEntity>>() {
										}.getType());
							} catch (Exception e) {
								Log.d(tag, "onSuccess json解析异常");
								LoadingUtil.showLoadFailView();
								mListView.setVisibility(View.GONE);
								return;
							}
							
							// A non-null list, even an empty one, replaces the adapter data. Only
							// a null parse result installs the empty-state text view.
							if (list != null) {
								adapter.setDatalist(list);
								adapter.notifyDataSetChanged();
							} else {
								if (mListView != null && getActivity() != null) {
									mListView
											.setEmptyView(buildDefaultEmptyView(getActivity().getResources()
													.getString(R.string.track_list_nodata)));
								}
							}
						}
					});
		}
	}
	/**
	 * Creates a centred, full-size text view for the list's empty state, coloured like the list
	 * titles.
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(getActivity());
		emptyView.setText(noItemsText);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getActivity().getResources().getColor(R.color.track_superior_list_title_color));
		return emptyView;
	}
	
	/**
	 * 列表点击监听
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		        Intent intent = new Intent(getActivity(),SuperiorActivity.class);
		        // position goes straight to adapter.getItem. That row's user name and this tab's
		        // tracetag are passed to SuperiorActivity as extras.
		        intent.putExtra("fansname", adapter.getItem(position).getUserName());
		        intent.putExtra("tracetag", tracetag);
		        startActivity(intent);
		}
	};
	@Override
	public void onStart() {
		super.onStart();
		// Reloads each time the fragment starts, so returning to the tab fetches fresh data.
		reqdata();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
