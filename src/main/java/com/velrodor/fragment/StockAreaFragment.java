/*
 * Shows a pull-to-refresh quote list for one domain, taken from the "setdomain" argument, under a
 * header row of column titles that scrolls sideways and can be clicked to sort. initdata loads
 * titles, screen width, sortable names and padding, and initview then builds the columns from
 * them. reqdata fills a MultiReq and runs the shared StockHelper.mRunnable on a new thread, either
 * once or from a polling thread. The polling thread waits on lockObj between requests, and its
 * behaviour is governed by pflag (paused), timeflag (inside trading time) and threadflag (keep
 * running). refeshView is where a new quote list enters the adapter.
 */
package com.velrodor.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockListActivity;
import com.velrodor.activity.adapter.StockListAdapter;
import com.velrodor.data.TimeData;
import com.velrodor.data.req.MultiReq;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;
import com.velrodor.view.IScrollable;
import com.velrodor.view.StockHScrollView;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;

public class StockAreaFragment extends Fragment {

	private StockListAdapter adapter;
	//布局参数
	private int mWidth;
	private int padding;
	//板块代码
	private int setdomain;
	//交易时间段
	private String[][] timearray;
	//是否横屏
	private boolean landscape = false;
	//当前栏目默认的排序类型
	private short defalutcoltype = 2;
	/**
	 * Sort direction, which the header click handler toggles between 1 and 2.
	 */
	private short defaultsorttype = 1;
	//标题栏目
	private String[] titles;
	private ArrayList<String> sortnames;
	//列表显示的头部标题
	LinearLayout mHead;
	//标题栏滚动
	StockHScrollView topMenuScroll;
	LinearLayout menuTitle;
	TextView titleName;
	PullToRefreshListView mListView;
	ProgressBar loadingbar;

	private View rootview;

	/**
	 * The polling thread waits on this object, and destroyThread notifies it to end the wait
	 * early.
	 */
	private final Object lockObj = new Object();
	public boolean pflag = true;
	private boolean timeflag = true;
	public Thread mthread;
	public boolean threadflag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The flags are reset on every view creation because onDestroyView clears threadflag
		// through destroyThread.
		threadflag = true;
		pflag = true;
		timeflag = true;
		rootview = inflater.inflate(R.layout.stock_area_list_fragment,
				container, false);
		FinalActivity.initInjectedView(this, rootview);
		// initdata must run first, since initview divides the full screen width it stores and
		// reads titles and sortnames.
		initdata();
		initview();
		return rootview;
	}

	private void initview() {
		titleName = (TextView) rootview
				.findViewById(R.id.stock_list_menutitle_name);
		loadingbar = (ProgressBar) rootview
				.findViewById(R.id.progressbar_loading);

		// 根据横竖屏状态设置展示列
		topMenuScroll = (StockHScrollView) rootview
				.findViewById(R.id.stock_list_topscroll);
		menuTitle = (LinearLayout) rootview
				.findViewById(R.id.stock_list_menu);
		mListView = (PullToRefreshListView) rootview
				.findViewById(R.id.stock_listview);
		mHead = (LinearLayout) rootview.findViewById(R.id.head);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		//横屏每列占屏宽1/6，竖屏占1/3
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// For example, a 1920 px landscape width gives 320 px columns, and a 1080 px portrait
			// width gives 360 px columns.
			mWidth = mWidth / 6;
			StockHelper.mRunnable.setReqtag(5);
			landscape = true;
		} else {
			mWidth = mWidth / 3;
			StockHelper.mRunnable.setReqtag(9);
			landscape = false;
		}

		LinearLayout.LayoutParams paramName = (LinearLayout.LayoutParams) titleName
				.getLayoutParams();
		paramName.width = mWidth;
		titleName.setLayoutParams(paramName);

		titleName.setText(titles[0]);
		titleName.setTag((short) 0);

		titleName.setOnClickListener(mOnClickListener);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;

		//竖屏只显示前两个栏目
		Bundle bundle = getArguments();
		// getArguments must be non-null here. A missing key yields domain 0.
		setdomain = bundle.getInt("setdomain");
		// Index 0 is the fixed name column, titleName. In portrait the loop stops after index 2,
		// so only columns 1 and 2 are added.
		for (int i = 1; i < titles.length; i++) {
			if (i > 2 && !landscape)
				break;
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(param);
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tv.setText(titles[i]);
			tv.setTextColor(getResources().getColor(
					R.color.stock_font_uncheck_color));
			//最后一列有paddingright
			if ((landscape && i == titles.length - 1)
					|| (!landscape && i == 2)) {
				tv.setPadding(0, 0, padding, 0);
			}
			menuTitle.addView(tv);
			// The tag holds the column index as a Short, which the click handler unboxes.
			// titleName carries tag 0.
			tv.setTag((short) i);
			// Only titles listed in can_sort_title become clickable. A duplicate entry just sets
			// the same listener again.
			for (int j = 0; j < sortnames.size(); j++) {
				String str = sortnames.get(j);
				if (str.equals(titles[i])) {
					tv.setOnClickListener(mOnClickListener);
				}
			}
		}
		adapter = new StockListAdapter(getActivity(),
				new ArrayList<Quote>(), mWidth, landscape, 0);
		adapter.setmHead(mHead);
		//设置处理类
		StockHelper.mHandler.setStockAreaFragment(this);
		mListView.setAdapter(adapter);
		mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		mListView.setOnItemClickListener(mOnItemClickListener);
		//通过PullToRefreshListView设置刷新的动作，
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				reqdata();

			}
		});

	}

	private void initdata() {

		timearray = TimeData.TIMES_BOHAI2;
		// 获取栏目标题与屏幕宽度
		titles = getResources().getStringArray(R.array.stocklisthotarea);
		mWidth = StockUtils.getScreenParam(getActivity())[0];

		//获取允许点击排序的栏目名称
		String[] sorttitles = getResources().getStringArray(
				R.array.can_sort_title);
		sortnames = new ArrayList<String>();
		for (String sortitem : sorttitles) {
			sortnames.add(sortitem);
		}
		padding = (int) getResources().getDimension(
				R.dimen.stock_list_layout_padding);
	}

	private void reqdata() {
		loadingbar.setVisibility(View.VISIBLE);
		if (landscape) {
			StockHelper.mRunnable.setReqtag(38);
		} else {
			StockHelper.mRunnable.setReqtag(38);
		}

		final MultiReq simplereq = new MultiReq();
		// Asks for up to 200 rows starting at row 0.
		simplereq.setStartxh((short) 0);
		simplereq.setWantnum((short) 200);
		// With no network or a false CONNECT_RESULT, nothing is sent and the loading bar stays
		// visible.
		if (StockUtils.isNetWorkConnected(getActivity())
				&& StockHelper.CONNECT_RESULT) {
			// At most one polling thread runs. While it is alive, a call sends one immediate
			// request instead, so a sort change or a resume takes effect without waiting for the
			// next poll.
			if (mthread == null || !mthread.isAlive()) {
				mthread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {
								//暂停或非交易时间时不发送请求
								if (pflag && timeflag) {

									// Domain and sort fields are read on every pass, so a header
									// click changes the next polled request.
									simplereq.setSetdomain((short) setdomain);
									simplereq.setColtype(StockUtils
											.getSortNum(defalutcoltype));
									simplereq.setSorttype(defaultsorttype);
									StockHelper.mRunnable
											.setMultireq(simplereq);
									new Thread(StockHelper.mRunnable).start();

								}
								try {
									// timeflag is updated after the send, so it decides the next
									// pass. The first pass sends whenever pflag is true.
									if (!DataUtils.checktime(timearray)) {
										timeflag = false;
									} else {
										timeflag = true;
									}
									int timeinterval = StockUtils
											.getRefreshInterval(getActivity());
									// An interval of 0 ends the loop and the thread. Otherwise the
									// interval is in seconds, so 5 waits 5000 ms. The wait
									// releases lockObj, which lets destroyThread notify.
									if (timeinterval == 0) {
										break;
									} else {
										//按刷新间隔等待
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
				simplereq.setSetdomain((short) setdomain);
				simplereq
						.setColtype(StockUtils.getSortNum(defalutcoltype));
				simplereq.setSorttype(defaultsorttype);
				StockHelper.mRunnable.setMultireq(simplereq);
				new Thread(StockHelper.mRunnable).start();
			}
		}
	}

	/**
	 * Touches views, so it must run on the main thread. It ends the pull-to-refresh state and
	 * replaces the list.
	 */
	public void refeshView(ArrayList<Quote> stocklists) {
		mListView.onRefreshComplete();
		adapter.setStocklists(stocklists);
		loadingbar.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
		// The polling thread keeps waking up but sends nothing while paused.
		pflag = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		pflag = true;
		reqdata();
	}

	public void destroyThread() {
		// Clearing the flag before the notify means the woken thread sees false and leaves its
		// loop. Nulling mthread makes the next reqdata start a new thread.
		threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyThread();
	}

	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 将触摸事件分发给头部的横向滚动栏
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.stock_list_topscroll);
			// Returning false leaves the event to the list, so vertical scrolling keeps working
			// while the header scrolls sideways.
			headSrcrollView.onTouchEvent(event);
			// 同时返回false,也让ListView能接收到该事件,list上下滑动不受影响
			return false;
		}
	}

	/**
	 * 列表的滚动监听器
	 */
	IScrollable.OnScrollChangedListener mOnScrollChangedListener = new IScrollable.OnScrollChangedListener() {

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Keeps the header's horizontal offset equal to the rows' offset.
			topMenuScroll.scrollTo(l, t);
		}
	};
	/**
	 * 列表项的点击事件监听器
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The pull-to-refresh list counts its header row at position 0, so list rows start at
			// position 1.
			Quote entity = (Quote) adapter.getItem(position - 1);
			Intent intent = new Intent(getActivity(), StockListActivity.class);
			intent.putExtra("STOCK_LIST_TAG", 5);
			intent.putExtra("stockentity", entity);
			startActivity(intent);
		}
	};
	/**
	 * 标题栏的监听器
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			short position = (Short) v.getTag();
			String titletvstr = titleName.getText().toString();
			// A check of > 0 leaves an arrow at index 0 alone, and "Price↑" becomes "Price".
			// Arrows are cleared from every header so that only the clicked one shows one.
			if (titletvstr.lastIndexOf("↑") > 0) {
				titleName.setText(titletvstr.substring(0,
						titletvstr.lastIndexOf("↑")));
			}
			if (titletvstr.lastIndexOf("↓") > 0) {
				titleName.setText(titletvstr.substring(0,
						titletvstr.lastIndexOf("↓")));
			}
			for (int i = 0; i < menuTitle.getChildCount(); i++) {
				TextView tv = (TextView) menuTitle.getChildAt(i);
				String tvstr = tv.getText().toString();
				if (tvstr.lastIndexOf("↑") > 0) {
					tv.setText(tvstr
							.substring(0, tvstr.lastIndexOf("↑")));
				}
				if (tvstr.lastIndexOf("↓") > 0) {
					tv.setText(tvstr
							.substring(0, tvstr.lastIndexOf("↓")));
				}
			}
			//判断是升序还是降序
			String sortstr = "";
			// The toggle is shared by all columns. Starting from 1, the first click shows ↑ and
			// sends 2, and the next click shows ↓ and sends 1.
			if (defaultsorttype == 1) {
				sortstr = "↑";
				defaultsorttype = 2;
			} else {
				sortstr = "↓";
				defaultsorttype = 1;
			}

			//判断现在栏目选择的是哪一列。
			if (v == titleName) {
				defalutcoltype = 0;
			} else if (position == 1) {
				defalutcoltype = 2;
			} else if (position == 3) {
				defalutcoltype = 1;
			} else if (position == 5) {
				defalutcoltype = 4;
			} else if (position == 9) {
				defalutcoltype = 5;
			} else if (position == 10) {
				defalutcoltype = 6;
			} else {
				defalutcoltype = position;
			}
			TextView text = (TextView) v;
			String nametext = text.getText().toString();
			text.setText(nametext + sortstr);
			// Sends a request with the new sort at once, using the one-off path when the polling
			// thread is alive.
			reqdata();
		}
	};
}
