/*
 * Shows a market page with three index cells and a rising and a falling ranking list, and keeps
 * them fresh with a background poller. reqdata fills a MultiReq, then sets it, request tag 17 and
 * a key string from getRecentStr on the shared StockHelper.mRunnable and starts that runnable on a
 * new thread. The public refeshIndex, refeshriseView and refeshfallView draw the quotes they are
 * given. The poller repeats the request every refresh interval while pflag and timeflag hold, and
 * it waits on lockObj so that destroyThread can wake and end it. A broadcast receiver registered
 * in onStart also triggers reqdata while pflag is set.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

/**
 * 渤海商品界面fragment 查询渤海商品相关信息
 * 
 */
public class ChildBoHaiFragment extends Fragment implements Reqable {
	/**
	 * Points at the current poller. Its loop keeps running only while this field still refers to
	 * it, so setting this to null retires the thread.
	 */
	public Thread mthread;
	public boolean pflag = true;// 前台运行标志位
	/**
	 * Holds the result of the last DataUtils.checktime(TIMES_BOHAI2) check. While it is false, the
	 * poller keeps waking but sends no request.
	 */
	private boolean timeflag = true;
	/* 父布局view */
	private View rootview;
	/* 涨幅排名的listview */
	private ListView riselistview;
	/* 跌幅排名的listview */
	private ListView falllistview;
	/* 轮询线程运行标志位 */
	public boolean threadflag;
	/* listview代理继承类 */
	private StockListAdapter riseadapter;
	private StockListAdapter falladapter;
	private String[] grouptags;
	private int mWidth;
	/**
	 * The three quotes last drawn by refeshIndex, indexed by the tag of each index cell.
	 */
	private ArrayList<Quote> quotelist;

	private LayoutInflater inflater;
	/* 前三只股票的parentviw */
	private LinearLayout indexlayout;
	private ImageView risemoreBtn;
	private ImageView fallmoreBtn;

	private int normalcolor, risecolor, fallcolor, bgrisecolor, bgfallcolor,riseColorBg,fallColorBg;
	/* 特殊字符 */
	private String percentstr, defaultval;
	/* 接收广播的Reciever子类 对象 */
	private RefeshReceiver mReceiver;
	public PullToRefreshScrollView mPullRefreshScrollView;
	private LinearLayout riselayout;
	private LinearLayout falllayout;
	/**
	 * Lets only one list-item click open a stock screen. It is cleared after the first click and
	 * set again in onResume.
	 */
	private boolean clickflag = true;

	private final Object lockObj = new Object();// 线程轮询时用于等待的锁对象

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Index cells get their tag only in refeshIndex, so a click that comes before the
			// first index data is ignored.
			if (v.getTag() != null) {
				int position = (Integer) v.getTag();
				StockUtils.startStock(getActivity(), quotelist, position);
				// Positions 0 to 2 are the three index cells, and each reports its own event code.
				if (position == 0) {
					UMengUtil.onEvent(getActivity(), "030301");
				} else if (position == 1) {
					UMengUtil.onEvent(getActivity(), "030302");
				} else if (position == 2) {
					UMengUtil.onEvent(getActivity(), "030303");
				}
			}
		}
	};

	View.OnClickListener moreOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), StockListActivity.class);
			// Only the two more buttons use this listener, so the extra is either 3 for the rising
			// list or 4 for the falling list.
			if (v == risemoreBtn) {
				UMengUtil.onEvent(getActivity(), "030304");
				intent.putExtra("STOCK_LIST_TAG", 3);
			} else if (v == fallmoreBtn) {
				UMengUtil.onEvent(getActivity(), "030305");
				intent.putExtra("STOCK_LIST_TAG", 4);
			}
			startActivity(intent);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The flags are reset here because destroyThread clears threadflag when the view is
		// destroyed, and a poller started later would otherwise exit at once.
		threadflag = true;
		pflag = true;
		timeflag = true;
		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.market_child_bohai_layout,
				container, false);
		// initdata must run first, because initview reads grouptags and the tag colours.
		initdata();
		initview();
		UMengUtil.onEvent(getActivity(), "0303");// 统计类型
		return rootview;
	}

	private void initview() {
		mPullRefreshScrollView = (PullToRefreshScrollView) rootview
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						reqdata();
					}
				});
		indexlayout = (LinearLayout) rootview.findViewById(R.id.index_layout);
		riselayout = (LinearLayout) rootview.findViewById(R.id.rise_list);
		falllayout = (LinearLayout) rootview.findViewById(R.id.fall_list);

		// Both list sections reuse the same child ids, so each lookup is scoped to its own section
		// layout.
		risemoreBtn = (ImageView) riselayout.findViewById(R.id.more_btn);
		fallmoreBtn = (ImageView) falllayout.findViewById(R.id.more_btn);
		risemoreBtn.setOnClickListener(moreOnClickListener);
		fallmoreBtn.setOnClickListener(moreOnClickListener);

		TextView riselistname = (TextView) riselayout
				.findViewById(R.id.goup_tag_name);
		TextView falllistname = (TextView) falllayout
				.findViewById(R.id.goup_tag_name);
		View tag1 = riselayout.findViewById(R.id.left_tag);
		View tag2 = falllayout.findViewById(R.id.left_tag);
		tag1.setBackgroundColor(riseColorBg);
		tag2.setBackgroundColor(fallColorBg);

		riselistview = (ListView) riselayout.findViewById(R.id.rise_listview);
		falllistview = (ListView) falllayout.findViewById(R.id.fall_listview);

		// Uses entries 1 and 2 of marketgrouptags, so that array needs at least three items.
		riselistname.setText(grouptags[1]);
		falllistname.setText(grouptags[2]);

		int[] screen = StockUtils.getScreenParam(getActivity());
		mWidth = screen[0];

		// Both adapters start empty and get their data later through refeshriseView and
		// refeshfallView. The width passed is a third of the screen, for example 360 on a
		// 1080-pixel-wide screen.
		riseadapter = new StockListAdapter(getActivity(),
				new ArrayList<Quote>(), mWidth / 3, false, 1);
		falladapter = new StockListAdapter(getActivity(),
				new ArrayList<Quote>(), mWidth / 3, false, 1);
		riselistview.setAdapter(riseadapter);
		falllistview.setAdapter(falladapter);

		riselistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (clickflag) {
					StockUtils.startStock(getActivity(),
							riseadapter.getStocklists(),
							position);
					clickflag = false;
				}
			}
		});

		falllistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (clickflag) {
					StockUtils.startStock(getActivity(),
							falladapter.getStocklists(),
							position);
					clickflag = false;
				}
			}
		});

		// Builds exactly three index cells, each a third of the screen wide. refeshIndex draws
		// only a list whose size matches this child count.
		for (int i = 0; i < 3; i++) {
			LinearLayout indexchild = (LinearLayout) inflater.inflate(
					R.layout.market_child_stock_indexlayout, indexlayout, false);
			ViewGroup.LayoutParams childparams = indexchild.getLayoutParams();
			childparams.width = mWidth / 3;
			indexchild.setLayoutParams(childparams);
			indexlayout.addView(indexchild);
			indexchild.setOnClickListener(mOnClickListener);
		}
		// Hands this instance to the shared StockHelper.mHandler once the views it updates exist.
		StockHelper.mHandler.setBohaifragment(this);
	}

	private void initdata() {
		grouptags = getResources().getStringArray(R.array.marketgrouptags);
		risecolor = getResources().getColor(R.color.stock_bg_rise);
		fallcolor = getResources().getColor(R.color.stock_bg_fall);
		normalcolor = getResources().getColor(R.color.stock_bg_nomal);
		bgrisecolor = getResources().getColor(R.color.stock_bg_rise);
		bgfallcolor = getResources().getColor(R.color.stock_bg_fall);
		
		percentstr = getResources().getString(R.string.percent_text);
		defaultval = getResources().getString(R.string.stock_quote_defaultval);
		
		riseColorBg = getResources().getColor(R.color.group_tag_rise_color);
		fallColorBg = getResources().getColor(R.color.group_tag_fall_color);
	}

	private void reqdata() {
		final MultiReq req = new MultiReq();
		// The request asks for 10 rows starting at row 0, with sort column
		// StockUtils.getSortNum(2) and sort type 1.
		req.setColtype(StockUtils.getSortNum(2));
		req.setStartxh((short) (0));
		req.setWantnum((short) (10));
		req.setSorttype((short) 1);
		// With no network or no server connection, no request is made. The pull-to-refresh spinner
		// is closed at once in the else branch so that it does not keep spinning.
		if (StockUtils.isNetWorkConnected(getActivity())
				&& StockHelper.CONNECT_RESULT) {
			// Only one poller runs at a time. If one is alive, the else branch sends a single
			// immediate request instead, for example on pull-to-refresh.
			if (mthread == null || !mthread.isAlive()) {
				mthread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The loop ends when destroyThread clears threadflag or replaces mthread.
						// Checking the identity as well stops an older thread that is still waking
						// up from continuing.
						while (threadflag && mthread == Thread.currentThread()) {
							synchronized (lockObj) {
								// The first pass uses timeflag as left by onCreateView or by the
								// previous pass. A paused fragment (pflag false) keeps looping
								// without sending requests.
								if (pflag && timeflag) {
									// mRunnable is shared, so its request, tag and key string are
									// all set just before each new thread starts it. The captured
									// req is reused on every pass, with the domain set again each
									// time.
									req.setSetdomain(StockHelper.DOMAIN[14]);
									StockHelper.mRunnable.setMultireq(req);
									StockHelper.mRunnable.setReqtag(17);
									getRecentStr();
									Thread thread = new Thread(
											StockHelper.mRunnable);
									thread.start();
								}
								try {
									if (!DataUtils.checktime(TimeData.TIMES_BOHAI2)) {
										timeflag = false;
									} else {
										timeflag = true;
									}
									int timeinterval = StockUtils
											.getRefreshInterval(getActivity());
									// An interval of 0 ends the loop, so the poller stops and only
									// pull-to-refresh, a broadcast or the next reqdata call can
									// request again. Otherwise it waits interval times 1000 ms,
									// for example 5 gives 5000 ms, or less if notified.
									if (timeinterval == 0) {
										break;
									} else {
										// wait releases lockObj, so destroyThread can take the
										// lock and call notify to end the wait early.
										lockObj.wait(timeinterval * 1000);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}

				});
				mthread.start();
			} else {
				// 设置服务器请求地址
				req.setSetdomain(StockHelper.DOMAIN[14]);
				StockHelper.mRunnable.setMultireq(req);
				StockHelper.mRunnable.setReqtag(17);
				getRecentStr();
				Thread thread = new Thread(StockHelper.mRunnable);
				thread.start();
			}
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	// 涨幅排名
	public void refeshriseView(ArrayList<Quote> briselist) {
		riseadapter.setStocklists(briselist);
		riseadapter.notifyDataSetChanged();
		// Measures every row with no size limit and sets the list height to the sum, so the whole
		// list lays out at full height inside the scroll view.
		int totalheight = 0;
		for (int i = 0; i < riseadapter.getCount(); i++) {
			View listitem = riseadapter.getView(i, null, riselistview);
			listitem.measure(0, 0);
			totalheight += listitem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = riselistview.getLayoutParams();
		// Adds one divider between each pair of rows. For example, 10 rows of 60 px with a 1 px
		// divider give 600 + 9 = 609. Math.max keeps an empty list at 0 instead of minus one
		// divider.
		params.height = Math.max(0, (totalheight + (riselistview.getDividerHeight() * (riseadapter
				.getCount() - 1))));
		riselistview.setLayoutParams(params);
	}

	// 跌幅排名
	public void refeshfallView(ArrayList<Quote> bfalllist) {
		falladapter.setStocklists(bfalllist);
		falladapter.notifyDataSetChanged();
		int totalheight = 0;
		for (int i = 0; i < falladapter.getCount(); i++) {
			View listitem = falladapter.getView(i, null, falllistview);
			listitem.measure(0, 0);
			totalheight += listitem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = falllistview.getLayoutParams();
		// Uses the same sum of row heights and dividers as the rising list.
		params.height = (totalheight + (falllistview.getDividerHeight() * (falladapter
				.getCount() - 1)));
		falllistview.setLayoutParams(params);
	}

	public void refeshIndex(ArrayList<Quote> quotelist) {
		// Only a list whose size equals the three index cells is drawn. Any other size is ignored.
		mPullRefreshScrollView.onRefreshComplete();
		if (quotelist.size() == indexlayout.getChildCount()) {
			this.quotelist = quotelist;
			for (int i = 0; i < (indexlayout.getChildCount()); i++) {
				Quote quote = quotelist.get(i);
				float close = quote.getYclose();
				float now = quote.getNow();
				LinearLayout childlayout = (LinearLayout) indexlayout
						.getChildAt(i);
				TextView indexname = (TextView) childlayout
						.findViewById(R.id.index_name);
				TextView nowview = (TextView) childlayout
						.findViewById(R.id.index_now);
				TextView rangeview = (TextView) childlayout
						.findViewById(R.id.index_range);
				TextView rangepercentview = (TextView) childlayout
						.findViewById(R.id.index_range_percent);
				indexname.setText(quote.getName());
				// A current price of 0 is shown as the default placeholder text in the neutral
				// colour instead of as numbers.
				if (now == 0) {
					nowview.setText(defaultval);
					rangeview.setText(defaultval);
					rangepercentview.setText(defaultval);
					nowview.setTextColor(normalcolor);
					rangeview.setTextColor(normalcolor);
					rangepercentview.setTextColor(normalcolor);
				} else {
					nowview.setText(DataUtils.rahToStr(now, quote.getTpflag(),
							quote.getSetcode()));
					rangeview.setText(DataUtils.rahToStr(now - close,
							quote.getTpflag(), quote.getSetcode()));
					// The percent change is (now − close) / close × 100. For example, now 105 and
					// close 100 give 5, which is formatted by rahToStr with 2 and followed by
					// percentstr. A close of 0 shows the placeholder so that the division is never
					// made.
					rangepercentview.setText(close == 0 ? defaultval : new StringBuilder().append(
							DataUtils.rahToStr(((now - close) / close) * 100,
									2, quote.getSetcode())).append(percentstr)
							.toString());
					// The text colour comes from the sign of now − close, chosen by
					// StockUtils.getBgColor from the neutral, rise and fall colours.
					int mcolor = StockUtils.getBgColor(now - close, normalcolor,
							bgrisecolor, bgfallcolor);
					nowview.setTextColor(mcolor);
					rangeview.setTextColor(mcolor);
					rangepercentview.setTextColor(mcolor);
				}
				// The tag is the index into quotelist that mOnClickListener reads on a click.
				childlayout.setTag(i);
			}
		}
	}

	/**
	 * Builds the key string for the request from a fixed prefix and two saved recent values. Each
	 * value falls back to its own literal when it is null or empty. The result goes to mRunnable
	 * before each request starts.
	 */
	private void getRecentStr() {
		SharePerfenceUtil sp = SharePerfenceUtil.getInstance(getActivity());
		String recent1 = sp.getStringValue(sp.BOHAI_RECENT_1);
		String recent2 = sp.getStringValue(sp.BOHAI_RECENT_2);
		StringBuffer sb = new StringBuffer("07XBSI  ");
		if (recent1 == null || "".equals(recent1)) {
			sb.append("07G10001");
		} else {
			sb.append(recent1);
		}
		if (recent2 == null || "".equals(recent2)) {
			sb.append("07BAPYT ");
		} else {
			sb.append(recent2);
		}
		StockHelper.mRunnable.setKeyStr(sb.toString());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop and onDestroyView. Unregistering a
		// receiver that is not registered throws, which the catch there absorbs.
		mReceiver = new RefeshReceiver(new ReqListener() {

			@Override
			public void listenerreqdata() {
				// Broadcast refreshes are handled only while the fragment is in the foreground.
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
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d("ChildBoHaiFragment", "receiver 未注册...");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the poller before the receiver is removed, so no further requests are sent for a
		// destroyed view.
		destroyThread();
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d("ChildBoHaiFragment", "receiver 未注册...");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only pauses requests: the poller keeps running and resumes sending once onResume sets
		// pflag again.
		pflag = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the poller or, if one is alive, sends one immediate request so the screen updates
		// on return.
		reqdata();
		clickflag = true;
		pflag = true;
	}

	public void destroyThread() {
		// Clearing the flag and nulling mthread under lockObj, then calling notify, wakes a
		// waiting poller so that it fails its loop check and ends instead of sleeping out its
		// interval.
		threadflag = false;
		synchronized (lockObj) {
			mthread = null;
			lockObj.notify();
		}
	}

	@Override
	public void setReqListener(ReqListener reqListener) {

	}
}
