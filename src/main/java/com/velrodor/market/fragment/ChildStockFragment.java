/*
 * Shows a market screen with three index tiles, two rows of three hot-area tiles and short rise
 * and fall lists, and hands its lists, adapters and itself to the shared StockHelper.mHandler so
 * other code can fill them through refeshIndex, refeshHotArea and the adapters. reqdata builds one
 * MultiReq and either sends it once through StockHelper.mRunnable, when the polling thread is
 * alive, or starts a thread that resends it every refresh interval. Three flags steer that loop:
 * threadflag keeps it alive, pflag follows resume and pause, and timeflag holds the last
 * DataUtils.checktime result. A broadcast receiver registered in onStart calls reqdata while the
 * fragment is resumed, and destroyThread must run when the view goes away so the loop ends.
 */
package com.velrodor.market.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrodor.activity.StockAreaListActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockListActivity;
import com.velrodor.activity.adapter.StockListAdapter;
import com.velrodor.data.TimeData;
import com.velrodor.data.req.MultiReq;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

/**
 * 描叙：和行情界面的直接相关联的界面
 */
public class ChildStockFragment extends Fragment implements Reqable{
	
	/**
	 * Screen width from StockUtils.getScreenParam; each index tile, area tile and list column gets
	 * a third of it.
	 */
	private int mWidth ;
	
	private View rootview;
	
	private LinearLayout indexlayout ;//指数
	
	private LinearLayout hotarealayout ;
	private LinearLayout riselayout ;
	private LinearLayout falllayout ;
	
	private TableRow row1 ;
	private TableRow row2 ;
	
	private ImageView hotmoreBtn ;
	private ImageView risemoreBtn ;
	private ImageView fallmoreBtn ;
	
	private ListView riselistview ;
	private ListView falllistview ;
	
	private StockListAdapter riseadapter ;
	private StockListAdapter falladapter ;
	
	public PullToRefreshScrollView mPullRefreshScrollView ;
	
	private LayoutInflater inflater ;
	
	private int risecolor;
	private int fallcolor;
	private int normalcolor ;
	
	private int bgrisecolor ;
	private int bgfallcolor ;
	
	private String percentstr;
	
	private String[] grouptags ;
	
	/**
	 * Monitor the polling thread waits on between requests; destroyThread notifies it so the loop
	 * wakes before its interval ends.
	 */
	private final Object lockObj = new Object();
	
	private int areaColorBg;
	
	private int riseColorBg;
	
	private int fallColorBg;
	
	public boolean threadflag;
	public boolean pflag = true;
	/**
	 * Starts true, so the first pass of a new loop sends a request if pflag is set; later passes
	 * use the time check made at the end of the previous pass.
	 */
	private boolean timeflag = true;
	
	/**
	 * The loop runs only while it is the thread stored here, so clearing or replacing this field
	 * ends an old loop the next time it wakes.
	 */
	public Thread mthread ;
	
	private RefeshReceiver mReceiver;
	
	/**
	 * 置true时才能点击涨跌幅列表进入相应的个股页面
	 */
	private boolean clickflag = true;
	
	/**
	 * Last list accepted by refeshIndex; index tile clicks read it, and it stays null until a list
	 * of the right size arrives.
	 */
	private ArrayList<Quote> indexQuoelist ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset here because onDestroyView clears threadflag through destroyThread; if the
		// instance gets a new view without this, a new polling loop would stop on its first check.
		threadflag = true;
		pflag = true;
		timeflag = true;
		this.inflater = inflater ;
		rootview = inflater.inflate(R.layout.market_child_stock_layout, container,false);
		// initdata must come first, since initview reads grouptags and the tag colours it loads.
		initdata();
		initview();
		UMengUtil.onEvent(getActivity(), "0302");
		return rootview;
	}
	
	private void initview() {
		mPullRefreshScrollView = (PullToRefreshScrollView) rootview.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull sends one extra request if the polling thread is alive, or starts the
				// loop otherwise; offline, the spinner is closed at once.
				reqdata();
			}
		});
		
		indexlayout = (LinearLayout) rootview.findViewById(R.id.index_layout);
		
		hotarealayout = (LinearLayout) rootview.findViewById(R.id.hot_area);
		row1 = (TableRow) hotarealayout.findViewById(R.id.hot_area_row1);
		row2 = (TableRow) hotarealayout.findViewById(R.id.hot_area_row2);
		
		riselayout = (LinearLayout) rootview.findViewById(R.id.rise_list);
		falllayout = (LinearLayout) rootview.findViewById(R.id.fall_list);
		hotmoreBtn = (ImageView) hotarealayout.findViewById(R.id.more_btn);
		risemoreBtn = (ImageView) riselayout.findViewById(R.id.more_btn);
		fallmoreBtn = (ImageView) falllayout.findViewById(R.id.more_btn);
		
		//更多按钮的响应事件
		hotmoreBtn.setOnClickListener(moreOnClickListener);
		risemoreBtn.setOnClickListener(moreOnClickListener);
		fallmoreBtn.setOnClickListener(moreOnClickListener);
		
		TextView hotareaname = (TextView) hotarealayout.findViewById(R.id.goup_tag_name);
		TextView riselistname	 = (TextView) riselayout.findViewById(R.id.goup_tag_name);
		TextView falllistname = (TextView) falllayout.findViewById(R.id.goup_tag_name);
		
		View tag1 = hotarealayout.findViewById(R.id.left_tag);
		View tag2 = riselayout.findViewById(R.id.left_tag);
		View tag3 = falllayout.findViewById(R.id.left_tag);
		
		tag1.setBackgroundColor(areaColorBg);
		tag2.setBackgroundColor(riseColorBg);
		tag3.setBackgroundColor(fallColorBg);
		
		riselistview = (ListView) riselayout.findViewById(R.id.rise_listview);
		falllistview = (ListView) falllayout.findViewById(R.id.fall_listview);
		
		// The array needs at least three entries: hot area, rise list and fall list titles, in
		// that order.
		hotareaname.setText(grouptags[0]);
		riselistname.setText(grouptags[1]);
		falllistname.setText(grouptags[2]);
		
		int[] screenParam = StockUtils.getScreenParam(getActivity());
		mWidth = screenParam[0];
		
		riseadapter = new StockListAdapter(getActivity(), new ArrayList<Quote>(), mWidth/3, false,6);
		
		falladapter = new StockListAdapter(getActivity(), new ArrayList<Quote>(), mWidth/3, false,6);
		
		riselistview.setAdapter(riseadapter);
		falllistview.setAdapter(falladapter);
		
		//把前端界面的组件必须对象设置到StockHelper中
		StockHelper.mHandler.setRiselistview(riselistview);
		StockHelper.mHandler.setFalllistview(falllistview);
		StockHelper.mHandler.setRiseadapter(riseadapter);
		StockHelper.mHandler.setFalladapter(falladapter);
		
		riselistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// One tap opens a stock page and blocks further taps until onResume resets the
				// flag, so a quick double tap starts only one page.
				if (clickflag) {
					StockUtils.startStock(getActivity(), riseadapter.getStocklists(), position);
					clickflag = false;
				}
			}
		});

		falllistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (clickflag) {
					StockUtils.startStock(getActivity(), falladapter.getStocklists(), position);
					clickflag = false;
				}
			}
		});
		
		// Exactly three index tiles; refeshIndex accepts only a list of the same size, and tiles
		// get their index tag there, so a tap before the first refresh does nothing.
		for(int i=0;i<3;i++)
		{
			LinearLayout indexchild = (LinearLayout) inflater.inflate(R.layout.market_child_stock_indexlayout, indexlayout,false);
			ViewGroup.LayoutParams childparams = indexchild.getLayoutParams();
			childparams.width = mWidth/3 ;
			indexchild.setLayoutParams(childparams);
			indexlayout.addView(indexchild);
			indexchild.setOnClickListener(mOnClickListener);
		}
		
		// Three area tiles per row; refeshHotArea fills row1 or row2 depending on its num
		// argument.
		for(int i=0;i<3;i++)
		{
			LinearLayout childview = (LinearLayout) inflater.inflate(R.layout.market_child_stock_area, row1,false);
			ViewGroup.LayoutParams childparams = childview.getLayoutParams();
			childparams.width = mWidth/3 ;
			childview.setLayoutParams(childparams);
			row1.addView(childview);
		}
		
		for(int i=0;i<3;i++)
		{
			LinearLayout childview = (LinearLayout) inflater.inflate(R.layout.market_child_stock_area, row2,false);
			ViewGroup.LayoutParams childparams = childview.getLayoutParams();
			childparams.width = mWidth/3 ;
			childview.setLayoutParams(childparams);
			row2.addView(childview);
		}
		
		StockHelper.mHandler.setMarkstockfragment(this);
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		grouptags = getResources().getStringArray(R.array.marketgrouptags);
		risecolor = getResources().getColor(R.color.common_font_rise);
		fallcolor =  getResources().getColor(R.color.common_font_fall);
		normalcolor = getResources().getColor(R.color.common_font_nomal);
		
		bgrisecolor = getResources().getColor(R.color.stock_bg_rise);
		bgfallcolor = getResources().getColor(R.color.stock_bg_fall);
		
		percentstr   = getResources().getString(R.string.percent_text);
		areaColorBg = getResources().getColor(R.color.child_stock_area_tag);
		riseColorBg = getResources().getColor(R.color.group_tag_rise_color);
		fallColorBg = getResources().getColor(R.color.group_tag_fall_color);
	}
	
	//更多按钮的响应事件
	View.OnClickListener moreOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),StockListActivity.class);
			// Default target is StockListActivity with no extra; the hot button switches to
			// StockAreaListActivity with the first group tag as "name", rise passes STOCK_LIST_TAG
			// 1 and fall passes 2.
			if (v == hotmoreBtn) {
				//热门板块按钮被点击时,跳转到板块分类
				intent = new Intent(getActivity(),StockAreaListActivity.class);
				intent.putExtra("name", getResources().getStringArray(R.array.marketgrouptags)[0]);
			}else if(v == risemoreBtn){
				UMengUtil.onEvent(getActivity(), "030205");
				intent.putExtra("STOCK_LIST_TAG", 1);
			}else if (v == fallmoreBtn) {
				UMengUtil.onEvent(getActivity(), "030206");
				intent.putExtra("STOCK_LIST_TAG", 2);
			}
			startActivity(intent);
		}
	};
	
	private void reqdata() {
		
		// Asks domain 6, the column from getSortNum(2), 10 rows from index 0, sort type 1; the
		// polling loop captures this object and resends it on every pass.
		final MultiReq req = new MultiReq();
		req.setSetdomain((short) 6);
		req.setColtype(StockUtils.getSortNum(2));
		req.setStartxh((short) 0);
		req.setWantnum((short) 10);
		req.setSorttype((short) 1);
		
		// With no network or no server connection in StockHelper.CONNECT_RESULT, no request is
		// sent and only the pull spinner is closed.
		if (StockUtils.isNetWorkConnected(getActivity()) && StockHelper.CONNECT_RESULT) {
			// While a loop runs, an extra one-off request goes out on a new thread instead of
			// starting a second loop, and the loop keeps its own schedule.
			if (mthread != null && mthread.isAlive()) {
				StockHelper.mRunnable.setMultireq(req);
				StockHelper.mRunnable.setReqtag(11);
				new Thread(StockHelper.mRunnable).start();
			}else {
				mthread = new Thread(new Runnable(){
					@Override
					public void run() {
						while (threadflag && Thread.currentThread() == mthread) {
							synchronized (lockObj) {
								// The request is skipped while paused or while the last time check
								// failed, but the loop keeps waiting and checking so it resumes by
								// itself.
								if (pflag && timeflag) {
									StockHelper.mRunnable.setMultireq(req);
									StockHelper.mRunnable.setReqtag(11);
									new Thread(StockHelper.mRunnable).start();
								}
								try {
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									}else {
										timeflag = true;
									}
									// Interval is in seconds, for example 5 gives a wait of 5000
									// ms; 0 ends the loop, and the next reqdata starts a new
									// thread because this one is no longer alive.
									int timeinterval = StockUtils.getRefreshInterval(getActivity());
									if (timeinterval == 0) {
										break;
									}
									// wait releases lockObj while sleeping, which lets
									// destroyThread enter the block and notify.
									lockObj.wait(timeinterval*1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		}else {
			mPullRefreshScrollView.onRefreshComplete();
		}
		
	}
	
	/**
	 * 刷新指数
	 * @param quotelist 请求到的返回的指数的实体Bean
	 */
	public void  refeshIndex(ArrayList<Quote> quotelist){
		// The spinner closes first, so it also stops when the list is rejected.
		mPullRefreshScrollView.onRefreshComplete();
		// A list whose size differs from the three tiles is ignored and the tiles keep their old
		// values.
		if (quotelist.size() != indexlayout.getChildCount()) {
			return ;
		}
		indexQuoelist = quotelist;
		
		for (int i = 0; i < indexlayout.getChildCount(); i++) {
			Quote quote = quotelist.get(i);
			float close = quote.getClose() ;
			float now   = quote.getNow() ;
			LinearLayout childlayout = (LinearLayout) indexlayout.getChildAt(i);
			
			TextView indexname = (TextView) childlayout.findViewById(R.id.index_name);
			TextView nowview = (TextView) childlayout.findViewById(R.id.index_now);
			TextView rangeview = (TextView) childlayout.findViewById(R.id.index_range);
			TextView rangepercentview = (TextView) childlayout.findViewById(R.id.index_range_percent);
			
			indexname.setText(quote.getName());
			
			nowview.setText(DataUtils.rahToStr(now,quote.getTpflag(),quote.getSetcode()));
			rangeview.setText(DataUtils.rahToStr(now-close,quote.getTpflag(),quote.getSetcode()));
			// Percent is (now - close) / close * 100; with close 3000 and now 3030 the change is
			// 30 and the percent is 1 before formatting.
			rangepercentview.setText(DataUtils.rahToStr(((now-close)/close)*100,2,quote.getSetcode())+percentstr);
			
			// All three texts share one colour chosen by the sign of now - close through
			// StockUtils.getBgColor.
			nowview.setTextColor(StockUtils.getBgColor(now - close, normalcolor,risecolor, fallcolor));
			rangeview.setTextColor(StockUtils.getBgColor(now - close, normalcolor,risecolor, fallcolor));
			rangepercentview.setTextColor(StockUtils.getBgColor(now - close, normalcolor,risecolor, fallcolor));
			
			// Tile index for mOnClickListener, which uses it to pick the quote from indexQuoelist.
			childlayout.setTag(i);
		}
	}
	
	/**
	 * 刷新热门板块界面
	 * @param hotarealist
	 * @param num
	 */
	public void  refeshHotArea(ArrayList<Quote> hotarealist,int num){

		// num 14 fills row1, 15 fills row2, and any other value falls back to row1.
		TableRow row = row1;

		if (num == 14) {
			row = row1;
		}else if (num == 15) {
			row = row2;
		}

		// Entry i fills tile i of the chosen row, which holds three tiles.
		for (int i = 0; i < hotarealist.size(); i++) {
			LinearLayout childview = (LinearLayout) row.getChildAt(i);
			Quote bean = hotarealist.get(i);
			float dval = bean.getDval();
			float headnow = bean.getHeadnow();
			float headclose = bean.getHeadclose();

			TextView areaname = (TextView) childview.findViewById(R.id.area_name);
			TextView areanrange = (TextView) childview.findViewById(R.id.area_range_percent);

			TextView headname = (TextView) childview.findViewById(R.id.area_head_name);
			TextView headrange  = (TextView) childview.findViewById(R.id.area_head_range_percent);

			areaname.setText(bean.getName());
			// With now at zero the area percent and colour are left as they were; otherwise the
			// text comes from getChange and the colour from the sign of getDval.
			if (bean.getNow() != 0) {
				areanrange.setText(DataUtils.rahToStr(bean.getChange(),2,bean.getSetcode())+percentstr);
				areanrange.setTextColor(StockUtils.getBgColor(dval, normalcolor,risecolor, fallcolor));
			}

			headname.setText(bean.getHeadname());
			// Head stock percent is (headnow - headclose) / headclose * 100, so 10 to 10.5 gives
			// 5.
			if (headnow != 0) {
				headrange.setText(DataUtils.rahToStr(((headnow-headclose)/headclose)*100,2,bean.getSetcode())+percentstr);
				headrange.setTextColor(StockUtils.getBgColor(headnow-headclose, normalcolor,risecolor, fallcolor));
			}

			// The tile keeps its quote so hOnClickListener can pass it on.
			childview.setTag(bean);
			childview.setOnClickListener(hOnClickListener);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new receiver each start; on REFESH_VIEW_BROCAST_ACTION it requests only while pflag is
		// set.
		mReceiver = new RefeshReceiver(new Reqable.ReqListener() {

			@Override
			public void listenerreqdata() {
				if (pflag) {
					reqdata();
				}
			}
		});
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
		CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// onStop and onDestroyView both unregister, so the second call throws for a receiver no
		// longer registered and is only logged.
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d("ChildStockFragment", "receiver 未注册...");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the polling loop before the view is gone.
		destroyThread();
		//销毁广播
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d("ChildStockFragment", "receiver 未注册...");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The loop keeps waking but sends nothing, and broadcasts are ignored, until onResume.
		pflag = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		pflag = true;
		// Re-enables list taps after returning from a stock page, then requests data and starts
		// the loop if none is alive.
		clickflag = true;
		reqdata();
	}
	
	/**
	 * 销毁自动刷新线程
	 */
	public void destroyThread() {
		// Clearing threadflag and mthread both fail the loop condition; notify ends the current
		// wait so the thread exits without sleeping out its interval.
		threadflag = false;
		//唤醒正在wait的刷新线程
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getTag() != null )
			{
				// Opens the stock only after a list was accepted; the event for positions 0 to 2
				// is sent either way.
				int position = (Integer) v.getTag();
				if(indexQuoelist != null)
					StockUtils.startStock(getActivity(), indexQuoelist, position);
				
				if(position ==0)
					UMengUtil.onEvent(getActivity(), "030201");
				else if(position ==1)
					UMengUtil.onEvent(getActivity(), "030202");
				else if(position == 2)
					UMengUtil.onEvent(getActivity(), "030203");

			}
		}
	};
	
	View.OnClickListener hOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens StockListActivity with STOCK_LIST_TAG 5 and the tile's quote as "stockentity".
			if (v.getTag() != null) {
				UMengUtil.onEvent(getActivity(), "030204");
				Quote entity = (Quote) v.getTag();
				Intent intent = new Intent(getActivity(),StockListActivity.class);
				intent.putExtra("STOCK_LIST_TAG", 5);
				intent.putExtra("stockentity", entity);
				startActivity(intent);
			}
		}
	};

	@Override
	public void setReqListener(Reqable.ReqListener reqListener) {}
}
