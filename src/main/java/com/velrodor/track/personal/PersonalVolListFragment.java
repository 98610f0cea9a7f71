/*
 * Shows the positions of the user named by the host SuperiorActivity and keeps their prices
 * refreshed. reqdata posts tracetag and fansname, and its success callback passes the raw JSON to
 * mHandler, which parses it into the shared list field, fills the adapter and builds a quote key
 * from each position's market prefix and code. The first successful parse starts one background
 * thread that calls reqQuote through StockHelper's shared runnable, and refeshview later merges
 * the returned quotes into list to compute value share and profit. destroyThread, called from
 * onDestroyView, stops that thread; initview sets threadflag again when the view is recreated.
 */
package com.velrodor.track.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velrodor.activity.StockHelper;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.track.SuperiorActivity;
import com.velrodor.track.bean.PositionEntity;
import com.velrodor.track.util.PersonalVolAdapter;
import com.velrodor.track.util.TrackHelper;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 个人主页-仓位fragment
 */

public class PersonalVolListFragment extends Fragment implements TrackHelper {
	private String tag="PersonalVolListFragment";
	private View rootview;
	private ProgressBar mProgressBar;
	private PersonalVolAdapter adapter;
	private PullToRefreshListView mlistview;
	private SuperiorActivity activity;
	private String nodatastr;
	private StockHandler mhandler;
	private Thread mThread;
	/**
	 * Volatile because it is written on the callback path and read by the polling thread on each
	 * cycle, so the thread always polls with the newest key.
	 */
	private volatile String mKeyStr;
	/**
	 * Monitor that guards the pflag check and the timed wait; destroyThread notifies on it to wake
	 * the poller early.
	 */
	private final Object lockObj = new Object();
	/**
	 * Gates reqQuote in the poll loop; onCreateView resets it to true so the first cycle always
	 * sends a request.
	 */
	public boolean pflag=true;
	/**
	 * Loop condition of the polling thread: set true by initview and false by destroyThread.
	 */
	public boolean threadflag;
	/**
	 * Shared by the parse step, reqQuote (for the wanted count) and refeshview, which writes
	 * prices into these same objects.
	 */
	ArrayList<PositionEntity> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pflag=true;
		rootview = inflater.inflate(R.layout.track_personal_vol_fragment,
				container, false);
		activity = (SuperiorActivity) getActivity();
		// The handler is a static shared through StockHelper; reqQuote registers this fragment on
		// it before each request.
		mhandler=StockHelper.mHandler;
		initview();
		initdata();
		UMengUtil.onEvent(getActivity(), "60207");
		return rootview;
	}

	/**
	 * The no-data text is loaded before the first request, so the empty-view branch always has it.
	 */
	private void initdata() {
		nodatastr=getActivity().getResources().getString(R.string.track_list_nodata);
		reqdata();
	}

	private void initview() {
		threadflag=true;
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
		adapter = new PersonalVolAdapter(new ArrayList<PositionEntity>(),
				getActivity());
		mlistview.setAdapter(adapter);
	}

	private void reqdata() {
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("tracetag", activity.tracetag);
		params.addBodyParameter("username", activity.fansname);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.fundservice.example/uprest/mobliecontest/getpositionlist",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String message) {
						mlistview.onRefreshComplete();
						mProgressBar.setVisibility(View.GONE);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null && responseInfo.result != null) {
							Message msg=mHandler.obtainMessage();
							msg.obj=responseInfo.result;
							// handleMessage is invoked directly rather than posted, so parsing and
							// the list update run synchronously inside the success callback.
							mHandler.handleMessage(msg);
						}
					}
				});
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				mProgressBar.setVisibility(View.GONE);
				mlistview.onRefreshComplete();
				String jsonstr=String.valueOf(msg.obj);
				Gson gson = new Gson();
				// If parsing throws, list keeps the value from the previous reply, so the old
				// positions are shown and polled again.
				try {
					list = gson
							.fromJson(
									jsonstr,
									new TypeToken<ArrayList<PositionEntity>>() {
									}.getType());
				} catch (Exception e) {
					Log.d(tag,
							"onSuccess json解析异常");
				}
				if(list!=null){
					adapter.setDatalist(list);
					adapter.notifyDataSetChanged();
					// build the quote key: market prefix plus security code for each position
					StringBuffer sb = new StringBuffer();
					Iterator<PositionEntity> iterator = list.iterator();
					while(iterator.hasNext()){
						PositionEntity entity = iterator.next();
						int sectype=StockUtils.getStockType(0, entity.getSecCode());
						// For example, two positions whose codes are A (type 9) and B (any other
						// type) give the key "01A00B": entries are joined in list order with no
						// separator.
						String setcodestr = sectype==9?"01":"00";
						sb.append(setcodestr);
						sb.append(entity.getSecCode());
					}
					mKeyStr = sb.toString();
					final String keyStr = mKeyStr;
					// Only one polling thread is created. It polls with the latest keyStr stored
					// in mKeyStr, and later responses also call reqQuote once with the new keyStr.
					if(mThread==null){
						// poll quotes every 15 seconds while in trading hours
						mThread=new Thread(new Runnable() {
							@Override
							public void run() {
								// The time check runs after the request, so its result decides
								// whether the next cycle sends one.
								while(threadflag){
									synchronized (lockObj) {
										if(pflag)
											reqQuote(mKeyStr);
										try {
											if(!DataUtils.checktime(TimeData.TIMES_DEFALUT))
												pflag=false;
											else
												pflag=true;
											// wait releases lockObj and returns after 15000 ms or
											// when destroyThread calls notify; an interrupt is
											// only printed, and the loop goes on while threadflag
											// holds.
											lockObj.wait(15000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
						mThread.start();
					}else
						reqQuote(keyStr);
				}else{
					// Same as the trade list: a null list shows the centered no-data text instead
					// of rows.
					if(mlistview!=null)
						mlistview.setEmptyView(buildDefaultEmptyView(nodatastr));
				}
		};
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PositionEntity entity = (PositionEntity) adapter
					.getItem(position);
			// Uses the same mapping as the key prefix: type 9 gives setcode 1 (prefix "01"), and
			// any other type gives 0 (prefix "00").
			int setcode=StockUtils.getStockType(0, entity.getSecCode())==9?1:0;
			StockUtils.startStockSingle(getActivity(),entity.getSecCode(), String.valueOf(setcode), 0);
		}
	};

	/**
	 * Sets the key, request tag 36 and the position count on StockHelper's shared runnable, then
	 * runs it on a new thread; any exception is caught and only logged.
	 */
	private void reqQuote(String keyStr){
		try {
			mhandler.setVolfragment(this);
			StockHelper.mRunnable.setKeyStr(keyStr);
			StockHelper.mRunnable.setReqtag(36);
			StockHelper.mRunnable.setWantnum(list.size());
			Thread thread=new Thread(StockHelper.mRunnable);
			thread.start();
		} catch (Exception e) {
			Log.d("PersonalVolListFragment", "reqQuote 异常");
		}
	}
	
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

	/**
	 * This returns early when activity or pbean is null. Quotes beyond the end of list are
	 * ignored.
	 */
	public void refeshview(ArrayList<Quote> datalist) {
		// pbean supplies the capital that is the denominator of the value share.
		if(activity==null||activity.pbean==null) return;
		// Pairs quote i with position i, in the same order the codes were appended to the key; the
		// loop stops at the shorter of the two lists.
		for(int i=0;i<datalist.size()&&i<list.size();i++){
			PositionEntity bean=list.get(i);
			Quote quote=datalist.get(i);
			float nowval=quote.getNow();
			// A current price of zero falls back to the close price, so the position still gets a
			// value.
			if(quote.getNow()==0) {
				nowval=quote.getClose();
				bean.setNow(nowval);
			}else
				bean.setNow(quote.getNow());
			// Example: SecBal 1000, nowval 10.0 and capital 50000 give 0.2, stored as volrange 20;
			// with cost price 8 the profit is (10-8)*1000 = 2000 and its percentage is
			// (10-8)/8*100 = 25.
			float volpercent=bean.getSecBal()*nowval/activity.pbean.getCapital();
			bean.setTpflag(quote.getTpflag());
			bean.setVolrange(volpercent*100);
			bean.setCys((nowval-bean.getCostPrice())*bean.getSecBal());
			bean.setCyspercent((nowval-bean.getCostPrice())/bean.getCostPrice()*100);
		}
		adapter.setDatalist(list);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyThread();
	}
	
	/**
	 * Clearing threadflag and then notifying under lockObj wakes a poller blocked in wait, so it
	 * exits at once instead of up to 15 seconds later; nulling mThread lets the next successful
	 * parse start a new thread.
	 */
	public void destroyThread(){
		threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mThread=null;
	}

}
