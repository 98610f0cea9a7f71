/*
 * A fragment that shows a buy-point list. It polls a server every 15 seconds on a background
 * thread while the screen is visible and inside trading time. Each JSON response is parsed into
 * BSBean rows, and their codes are handed to StockHelper's shared runnable for quotes.
 * getStockSimpleDone then merges those quotes back by index and re-sorts. Clicking a header picks
 * the sort key (type) and toggles direction (isDrop). The same key and direction are reapplied
 * after every refresh.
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
import com.velrodor.stockpool.adapter.BPointAdapter;
import com.velrodor.stockpool.bean.BSBean;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买点监控
 * */
public class TradeBPointFragment extends StockPoolBasicFragment implements View.OnClickListener{
	private TextView dayUpTv;//日涨跌幅
	private TextView stateTv;//状态
	private TextView signTimetV;//信号时间
	private PullToRefreshListView listView;
	private BPointAdapter adapter;
	private ProgressBar progress;
	private LinearLayout noData;//没有数据刷新
	private List<BSBean> bsBeanList = new ArrayList<BSBean>();
	private List<BSBean> quoteBeanList = new ArrayList<BSBean>();
	/**
	 * Holds the most recently created instance, so the static getStockSimple can register it with
	 * StockHelper's handler.
	 */
	private static TradeBPointFragment mContext;
	/**
	 * true sorts descending (reverse order), false ascending. mSort flips it and
	 * getStockSimpleDone reuses it.
	 */
	private boolean isDrop = true;
	/**
	 * 页签类型： 0-日涨跌幅，1-时间排序，2-状态
	 * */
	private int type = 1;
	private View mRootView;
	//获取数据开关
	public boolean threadflag; 
	/**
	 * The polling thread. autoReqDayOrder reuses it while it is alive instead of starting a second
	 * one.
	 */
	private Thread mthread; 
	/**
	 * Guards the polling loop's wait. onDestroy notifies it so the thread wakes at once and sees
	 * threadflag false, instead of sleeping up to 15 s more.
	 */
	private final Object lockObj = new Object();
	//判断界面是否对用户可见
	public boolean pflag = true;
	//判断交易时间内可获取数据
	private boolean timeflag = true;
	/**
	 * Must run before getStockSimple, which reads mContext.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation. On reuse it is detached from its old
		// parent first, because Android throws IllegalStateException when adding a view that
		// already has a parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.stock_pool_trade_bpoint_fragment, container, false);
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
		// Clears stale rows and re-arms all three flags, so the first loop pass always requests
		// data. It then starts or reuses the poller.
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
		pflag = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		threadflag = false;
		// threadflag is cleared before notify, so the woken thread exits its while loop.
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}
	
	private LinearLayout timeLayout;
	private void init(){
		timeLayout = (LinearLayout)mRootView.findViewById(R.id.time_layout);
		dayUpTv = (TextView)mRootView.findViewById(R.id.day_up);
		stateTv = (TextView)mRootView.findViewById(R.id.state);
		signTimetV = (TextView)mRootView.findViewById(R.id.sign_time);
		timeLayout.setOnClickListener(this);
		dayUpTv.setOnClickListener(this);
		stateTv.setOnClickListener(this);
		signTimetV.setOnClickListener(this);
		progress = (ProgressBar)mRootView.findViewById(R.id.progressbar_loading);
		noData = (LinearLayout)mRootView.findViewById(R.id.no_data_layout);
		adapter = new BPointAdapter(getActivity(),bsBeanList);
		listView = (PullToRefreshListView) mRootView.findViewById(R.id.pull_list_view);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progress.setVisibility(View.VISIBLE);
				getBsData(SINGAL_START, SINGAL_END,"");
			}
        	
		});
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
				// List positions are one ahead of bsBeanList indexes. Position 1 maps to index 0.
				String setcode = bsBeanList.get(position -1).getCode();
				String id = bsBeanList.get(position -1).getSetCode() +"";
				StockUtils.startStockSingle(getActivity(), setcode, id, -1);
		}
	};
	
	@Override
	public void onClick(View V) {
		switch (V.getId()) {
		//时间排序
		case R.id.sign_time:
		case R.id.time_layout:
			// Each case sets the sort key, lets mSort toggle that header's label and direction,
			// and resets the other two headers to their plain labels.
			type = 1;
			mSort(signTimetV, R.string.pool_trade_b_time_down, R.string.pool_trade_b_time_up);
			dayUpTv.setText(getResources().getString(R.string.pool_day_up));
			stateTv.setText(getResources().getString(R.string.pool_trade_b_state));
			break;
		//日涨跌
		case R.id.day_up:
			type = 0;
			mSort(dayUpTv, R.string.pool_day_up_down, R.string.pool_day_up_up);
			signTimetV.setText(getResources().getString(R.string.pool_trade_b_time));
			stateTv.setText(getResources().getString(R.string.pool_trade_b_state));
			break;
		//缩量标记（状态）
		case R.id.state:
			type = 2;
			mSort(stateTv, R.string.pool_trade_b_state_down, R.string.pool_trade_b_state_up);
			dayUpTv.setText(getResources().getString(R.string.pool_day_up));
			signTimetV.setText(getResources().getString(R.string.pool_trade_b_time));
			break;
		default:
			break;
		}
		// Redraws after mSort sorts, including when the default case left the list unchanged.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取买点数据
	 * */
	public void getBsData(String singalstart,String singalend,String search){
		HttpUtils http=new HttpUtils();
		// The host comes from a system property with a built-in default. search is appended raw,
		// so callers pass "" or a string beginning with "&".
		String urlString = "http://" + System.getProperty("velrodor.stockpool.bpoint.host", "203.0.113.1") + "/getBS?"+BS_GSCODE+"&singalstart="+singalstart+"&singalend="+singalend+search;
		http.send(HttpRequest.HttpMethod.GET, urlString,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				// The refresh spinner is always cleared. A toast appears only for a non-empty
				// message while the fragment is attached.
				if(msg!=null){
					if(!"".equals(msg) && getActivity()!=null){
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				if(arg0!=null){
					// An empty body is dropped without touching the progress bar.
					if(!"".equals(arg0.result)){
						getBsDataDone(arg0.result);
					}
				}
			}
		
		});
	}
	
	
	/**
	 * 自动刷新,隔15秒
	 * */
	private void autoReqDayOrder() {
    	boolean conn = StockUtils.isNetWorkConnected(getActivity());
		if(conn){
			progress.setVisibility(View.VISIBLE);
			// If the poller is already running, this issues one immediate request instead of
			// starting another thread.
			if(mthread != null && mthread.isAlive()){
				getBsData(SINGAL_START, SINGAL_END,"");
			}else{
				mthread = new Thread(new Runnable(){
					@Override
					public void run() {
						while(threadflag){
							synchronized (lockObj) {
								// Requests are sent only while visible and inside trading time.
								// The lock is held, so onDestroy's notify waits until this pass
								// reaches wait.
								if(pflag && timeflag){
									getBsData(SINGAL_START, SINGAL_END,"");
								}
								try {
									// timeflag is updated after the request, so it only gates the
									// next pass.
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									}else{
										timeflag = true;
									}
									// Waits up to 15000 ms, or less if onDestroy notifies.
									lockObj.wait(15000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		}else{
			Toast.makeText(getActivity(), getResources().getString(R.string.network_state_offline),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 处理买点数据，从接口服务器
	 * */
	public void getBsDataDone(String result){
		// Only the exact "[]" body switches to the no-data view. A parsed array that is still
		// empty falls through and changes nothing.
		if("[]".equalsIgnoreCase(result)){
			progress.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}else{
			JSONArray arr;
			try {
				arr = new JSONArray(result);
				// Each object must have all seven keys. A missing one throws JSONException, and
				// the catch below empties the list.
				if(arr.length()!=0){	
					bsBeanList.clear();
					for(int i=0;i<arr.length();i++){
						JSONObject obj=arr.getJSONObject(i);
						BSBean bsBean=new BSBean();
						bsBean.setGpcode(obj.getString("gpcode"));
						bsBean.setHms(obj.getString("hms"));
						bsBean.setYmd(obj.getString("ymd"));
						bsBean.setF3(obj.getString("f3"));
						bsBean.setF4(obj.getString("f4"));
						bsBean.setF5(obj.getString("f5"));
						bsBean.setF6(obj.getString("f6"));
						bsBeanList.add(bsBean);
					}
					// A shallow copy in server order. Quotes come back in request order and are
					// written into these same objects, so the changes show in bsBeanList even
					// after it is sorted.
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
		}
		
	}

	/**
	 * 获取买点实时行情
	 * 
	 * @param bsBeanList 买点数据列表
	 * 
	 */
	private static void  getStockSimple(List<BSBean> bsBeanList) {
		// Codes are concatenated with no separator. For example, "SH600000" and "SZ000001" give
		// "0160000000000001". wantnum tells the runnable how many entries to expect.
		if (bsBeanList.size() == 0 ||bsBeanList == null) {
			   return ;
			  }
		StringBuffer codesByFavorite = new StringBuffer();
		for (int i = 0; i < bsBeanList.size(); i++) {
			   codesByFavorite.append(setPrefix(bsBeanList.get(i).getGpcode().toString()));   
			  }
		String codes = codesByFavorite.toString();
			// The runnable is a shared static object. It is configured and then started on a new
			// thread, with request tag 830.
			StockHelper.mHandler.setTradeBPointFragment(mContext);
			StockHelper.mRunnable.setKeyStr(codes);
			StockHelper.mRunnable.setReqtag(830);
			StockHelper.mRunnable.setWantnum(bsBeanList.size());
			new Thread(StockHelper.mRunnable).start();
		}
		
		public void getStockSimpleDone(ArrayList<Quote> simpleList){
			progress.setVisibility(View.GONE);
		    if (simpleList == null || simpleList.size() == 0) {
		    	noData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.onRefreshComplete();
				return;
		    }
		    // Quotes are matched to the requested entries by index, in request order.
		    for (int i = 0; i < simpleList.size() && i < quoteBeanList.size(); i++) {
		    	// The loop stops at the shorter list, so surplus quotes or rows are skipped.
		    	BSBean stubBean = quoteBeanList.get(i);
		    	stubBean.setName(simpleList.get(i).getName());
		    	stubBean.setCode(simpleList.get(i).getCode());
		    	stubBean.setSetCode(simpleList.get(i).getSetcode());
		    	stubBean.setChange(simpleList.get(i).getChange());
		    	stubBean.setNow(simpleList.get(i).getNow());
		    }
			
		    // The key and direction last chosen by the user are reapplied after each refresh.
		    BSBean.type = type;
		    if(isDrop){
		    	Collections.sort(bsBeanList, Collections.reverseOrder());  
		    } else {
		    	Collections.sort(bsBeanList);
		    }
		    noData.setVisibility(View.GONE);
		    listView.setVisibility(View.VISIBLE);
		    listView.onRefreshComplete();
			
			adapter.notifyDataSetChanged();
		}
		/**
		 * 排序
		 * */
		private void mSort(TextView textView, int resDrop, int resUp){
			String typeText = textView.getText().toString();
			BSBean.type = type;
			// If the header shows its descending label, it switches to ascending. Any other label,
			// including the plain one, gives descending, so the first click on a header sorts
			// descending.
			if(typeText.equalsIgnoreCase(getResources().getString(resDrop))){
				//dayChange up
				isDrop = false;
		    	textView.setText(getResources().getString(resUp));
		    	Collections.sort(bsBeanList);
		    } else {
		    	isDrop = true;
		    	//dayChange down
		    	textView.setText(getResources().getString(resDrop));
		    	Collections.sort(bsBeanList,Collections.reverseOrder());
		    }
			adapter.notifyDataSetChanged();
		}
		
}
