/*
 * Shows a pull-to-refresh list of trade records for the user named by the host SuperiorActivity.
 * onCreateView inflates the layout, caches the activity and calls initview, which wires up the
 * list and makes the first reqdata call; each pull gesture calls reqdata again. reqdata posts the
 * activity's tracetag and fansname, parses the JSON reply with Gson into FansTradeEntity objects
 * and gives them to the adapter, or installs a centered text view when parsing yields nothing.
 * Tapping a row opens the single-stock screen for that row's security code.
 */
package com.velrodor.track.personal;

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
import com.velrodor.track.SuperiorActivity;
import com.velrodor.track.bean.FansTradeEntity;
import com.velrodor.track.util.PersonalTradeAdapter;
import com.velrodor.track.util.TrackHelper;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

/**
 * 个人主页-成交明细fragment
 */

public class PersonalTradeListFragment extends Fragment implements
		TrackHelper {

	private LayoutInflater inflater;
	private View rootview;
	private ProgressBar mProgressBar;
	private PersonalTradeAdapter adapter;
	private PullToRefreshListView mlistview;
	private SuperiorActivity activity;
	private String nodata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.track_personal_main_fragment,
				container, false);
		// The cast requires the host to be a SuperiorActivity; reqdata later reads its tracetag
		// and fansname fields.
		activity = (SuperiorActivity) getActivity();
		initview();
		UMengUtil.onEvent(getActivity(), "60206");
		return rootview;
	}

	private void initview() {
		// Loaded before the first reqdata so the success callback has the no-data text ready.
		nodata = getActivity().getResources().getString(
				R.string.track_list_nodata);
		mProgressBar = (ProgressBar) rootview
				.findViewById(R.id.progressbar_loading);

		mlistview = (PullToRefreshListView) rootview
				.findViewById(R.id.personal_trade_listview);

		mlistview.setOnItemClickListener(mOnItemClickListener);

		mlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdata();
			}
		});
		// The adapter starts empty and reqdata later replaces its list, so the list can render
		// while the request runs.
		adapter = new PersonalTradeAdapter(new ArrayList<FansTradeEntity>(),
				getActivity());
		mlistview.setAdapter(adapter);
		reqdata();
	}

	private void reqdata() {
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("tracetag", activity.tracetag);
		params.addBodyParameter("username", activity.fansname);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.fundservice.example/uprest/mobliecontest/gettradelist",
				params, new RequestCallBack<String>() {
					// On failure the pull indicator and the spinner are cleared, but the rows
					// already in the adapter stay.
					@Override
					public void onFailure(HttpException error, String message) {
						mlistview.onRefreshComplete();
						mProgressBar.setVisibility(View.GONE);
					}

					@SuppressWarnings({ "deprecation" })
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The getActivity check skips all UI work when the reply arrives after the
						// fragment is detached, because the adapter and buildDefaultEmptyView need
						// a live activity.
						if (responseInfo != null && responseInfo.result != null
								&& getActivity() != null) {
							mProgressBar.setVisibility(View.GONE);
							if (mlistview != null)
								mlistview.onRefreshComplete();
							String jsonstr = responseInfo.result;
							Gson gson = new Gson();
							ArrayList<FansTradeEntity> list = null;
							try {
								list = gson
										.fromJson(
												jsonstr,
												new TypeToken<ArrayList<FansTradeEntity>>() {
												}.getType());
							} catch (Exception e) {
								Log.d("PersonalTradeListFragment",
										"onSuccess json解析异常");
							}
							// A parse exception or a literal JSON null leaves list null and shows
							// the empty view; an empty JSON array gives a non-null empty list, so
							// the adapter is cleared and no empty view is set here.
							if(list!=null){
								adapter.setDatalist(list);
								adapter.notifyDataSetChanged();
							}else{
								if(mlistview!=null)
								mlistview.setEmptyView(buildDefaultEmptyView(nodata));
							}
						}
					}
				});
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			FansTradeEntity entity = (FansTradeEntity) adapter.getItem(position);
			// When getStockType returns 9 the market code passed on is "1", otherwise it is "0".
			int setcode=StockUtils.getStockType(0, entity.getSecCode())==9?1:0;
			StockUtils.startStockSingle(getActivity(),entity.getSecCode(), String.valueOf(setcode), 0);
		}
	};
	
	/**
	 * Builds a full-size, centered TextView in the list title color, used only as the list's empty
	 * view.
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(getActivity());
		emptyView.setText(noItemsText);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getActivity().getResources().getColor(
				R.color.track_superior_list_title_color));
		return emptyView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
