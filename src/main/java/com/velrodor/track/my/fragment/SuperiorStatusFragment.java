/*
 * Fetches the latest trades of followed users for the logged-in user and shows them in a
 * pull-to-refresh list; tapping a row opens the stock screen for that row's security code.
 * onCreateView wires the list and an initially empty adapter, then calls reqdata, which is also
 * what a pull runs. The response callback hides the spinner, ends the pull, parses the JSON body
 * with Gson and replaces the adapter's data. An empty or unparseable reply clears the list and
 * shows a centred "no data" text instead.
 */
package com.velrodor.track.my.fragment;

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
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.track.bean.FansTradeEntity;
import com.velrodor.track.util.PersonalTradeAdapter;
import com.velrodor.track.util.TrackHelper;

import java.util.ArrayList;

/**
 * 牛人动态：我关注的牛人的最新成交。点行打开该股票。
 */
public class SuperiorStatusFragment extends Fragment implements TrackHelper {
	private View rootview;
	private ProgressBar mProgressBar;
	private PullToRefreshListView mlistview;
	/**
	 * Created once in onCreateView; each successful reply swaps its data with setDatalist instead
	 * of building a new adapter.
	 */
	private PersonalTradeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.track_personal_main_fragment, container, false);
		mProgressBar = (ProgressBar) rootview.findViewById(R.id.progressbar_loading);
		mlistview = (PullToRefreshListView) rootview.findViewById(R.id.personal_trade_listview);
		// Every path through reqdata (early return, failure, success) calls onRefreshComplete, so
		// the pull header never stays spinning.
		mlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdata();
			}
		});
		// Starts with an empty list so the view can be shown before the first reply arrives.
		adapter = new PersonalTradeAdapter(new ArrayList<FansTradeEntity>(), getActivity());
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带一个下拉头，adapter.getItem 已按 position-1 取
				FansTradeEntity entity = (FansTradeEntity) adapter.getItem(position);
				// The setcode string passed on is "1" when StockUtils.getStockType(0, code)
				// returns 9 and "0" for any other result.
				int setcode = StockUtils.getStockType(0, entity.getSecCode()) == 9 ? 1 : 0;
				StockUtils.startStockSingle(getActivity(), entity.getSecCode(), String.valueOf(setcode), 0);
			}
		});
		// mProgressBar is assigned by now, so this first load passes reqdata's guard whenever a
		// user is logged in.
		reqdata();
		return rootview;
	}

	/**
	 * 取我关注的牛人的成交
	 */
	public void reqdata() {
		// Nothing is requested without a logged-in user; a null mProgressBar means reqdata was
		// called before onCreateView built the views.
		if (PersonalCenterApp.getUSER() == null || mProgressBar == null) {
			if (mlistview != null)
				mlistview.onRefreshComplete();
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter(TRACK_PARAM_USERNAME, PersonalCenterApp.getUSER().getUid());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, TRACK_SUPERIOR_ALL_TRADE_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				mlistview.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mProgressBar.setVisibility(View.GONE);
				mlistview.onRefreshComplete();
				// The spinner and pull are cleared before this check, so a null body or a detached
				// fragment still stops them; getString and buildDefaultEmptyView below need an
				// attached activity.
				if (responseInfo == null || responseInfo.result == null || getActivity() == null)
					return;
				ArrayList<FansTradeEntity> list = null;
				try {
					// The TypeToken keeps the generic element type, so Gson builds FansTradeEntity
					// objects; a body that is not a JSON array throws and leaves list null.
					list = new Gson().fromJson(responseInfo.result, new TypeToken<ArrayList<FansTradeEntity>>() {
					}.getType());
				} catch (Exception e) {
					Log.d("SuperiorStatusFragment", "onSuccess json解析异常");
				}
				// A null from parsing or a caught exception becomes an empty list, so old rows are
				// cleared rather than kept.
				if (list == null)
					list = new ArrayList<FansTradeEntity>();
				adapter.setDatalist(list);
				adapter.notifyDataSetChanged();
				// A new empty view is built on each empty reply.
				if (list.isEmpty())
					mlistview.setEmptyView(buildDefaultEmptyView(getString(R.string.track_list_nodata)));
			}
		});
	}

	/**
	 * A centred TextView filling the list, shown by the list in place of its rows when the adapter
	 * is empty.
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(getActivity());
		emptyView.setText(noItemsText);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getActivity().getResources().getColor(R.color.track_superior_list_title_color));
		return emptyView;
	}
}
