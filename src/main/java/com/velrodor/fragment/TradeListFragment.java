/*
 * Shows the trade ticks for the quote passed to the activity's intent under "bean" and keeps them
 * refreshed by polling. onCreateView builds the list and a TickViewAdapter over mTicks, then calls
 * reqdata. reqdata registers this fragment with StockHelper.mHandler and starts a loop thread that
 * runs StockHelper.mRunnable with request tag 3, then waits on lockObj for the configured
 * interval. pflag decides whether a pass sends its request, and destroyThread ends the loop from
 * onDestroyView.
 */
package com.velrodor.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.widget.ScrollView;
import com.velrodor.activity.StockHelper;
import com.velrodor.entity.Quote;
import com.velrodor.entity.Tick;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fragment.util.adapter.TickViewAdapter;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class TradeListFragment extends Fragment {

	private View view;
	private ListView ticklistview;
	public TickViewAdapter adapter;
	public ArrayList<Tick> mTicks = new ArrayList<Tick>();
	public Thread mthread=null;
	private boolean threadflag;
	private String[][] timearray;
	public boolean TICK_DOWN_REQ=true;
	/**
	 * Monitor the polling thread waits on, so that destroyThread can wake it before the interval
	 * runs out.
	 */
	private final Object lockObj = new Object();
	/**
	 * Read by the loop before each request; onPause, onResume and the loop's own market-time check
	 * write it.
	 */
	public boolean pflag=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		threadflag=true;
		this.pflag=true;
		view = inflater.inflate(R.layout.stock_trade_list_fragment, container,false);
		ticklistview = (ListView) view.findViewById(R.id.stock_tick_list);
		Quote bean=(Quote)getActivity().getIntent().getSerializableExtra("bean");
		// timearray is the trading-time table for this quote's market, which the loop checks on
		// every pass.
		timearray = StockUtils.getMarketTimeNum(StockUtils.getMarketType(bean.getSetcode(), bean.getCode()));
		int grouptype=StockUtils.getGroupType(bean.getSetcode(), bean.getCode());
		adapter=new TickViewAdapter(getActivity(),mTicks,grouptype,bean.getSetcode());
		ticklistview.setAdapter(adapter);
		// In portrait the list sits inside the activity's stock_scrollview, so each touch stops
		// that ScrollView from taking the gesture; returning false lets the list still handle it.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			ticklistview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ScrollView scrollview=(ScrollView)getActivity().findViewById(R.id.stock_scrollview);
					scrollview.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}		
		reqdata();
		return view;
	}
	
	
	public void reqdata(){
		// Does nothing without a network or a StockHelper connection, so no thread is started.
		if(!StockUtils.isNetWorkConnected(getActivity())||!StockHelper.CONNECT_RESULT){
			return;
		}
		StockHelper.mHandler.setListFragment(this);
		// Only the first call starts the loop; later calls while the thread exists just send one
		// extra request at once.
		if(mthread==null){
			mthread=new Thread(new Runnable() {
				@Override
				public void run() {
					
					// Each pass requests only when pflag is set, then reads the interval in
					// seconds, e.g. 5 waits 5000 ms; an interval of 0 breaks out, ending the
					// thread after at most one request.
					while(threadflag){
						
						synchronized(lockObj){
							if(TradeListFragment.this.pflag==true){
							StockHelper.mRunnable.setmHandler(StockHelper.mHandler);
							StockHelper.mRunnable.setReqtag(3);
							new Thread(StockHelper.mRunnable).start();
							}
							try {
								int timeinterval=StockUtils.getRefreshInterval(getActivity());
								if(timeinterval==0){//不刷新
									break;
								}
								// When the time table says the market is closed, the next pass
								// skips its request.
								if(!DataUtils.checktime(timearray)){
									TradeListFragment.this.pflag=false;
								}else{
									TradeListFragment.this.pflag=true;
								}
								lockObj.wait(timeinterval*1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			mthread.start();
		}else{
			// setmHandler is not called here, so the handler set by the loop is reused.
			StockHelper.mRunnable.setReqtag(3);
			new Thread(StockHelper.mRunnable).start();	
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyThread();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The loop's next pass skips its request.
		this.pflag=false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		this.pflag=true;
	}
	
	/**
	 * notify must run while holding lockObj, or it throws IllegalMonitorStateException. Nulling
	 * mthread lets a later reqdata start a new loop.
	 */
	public void destroyThread(){
		threadflag=false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		
		mthread=null;
	}

}
