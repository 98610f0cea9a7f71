/*
 * Shows one ranking table of either money-flow or DDE rows for a single period, with a fixed name
 * column on the left and horizontally scrolling data columns on the right. Both ListViews share
 * one mList, so each update changes both sides at once. Requests run on a shared StockRunnable,
 * and results come back through reqFundFlowDone after the fragment registers itself with
 * StockHandler. The pull-to-refresh view pages data in blocks of 20. A polling thread started in
 * onResume reloads from the first row every 15 seconds while the fragment is visible, and
 * destroyThread stops that thread.
 */
package com.velrodor.fund.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velrodor.data.TimeData;
import com.velrodor.data.req.FlowsReq;
import com.velrodor.entity.FundFlowEntity;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fund.activity.FundFlowDetailActivity;
import com.velrodor.fund.adapter.FundDetailLeftAdapter;
import com.velrodor.fund.adapter.FundDetailRightAdapter;
import com.velrodor.metal.R;
import com.velrodor.track.util.TrackHelper;
import com.velrodor.util.DataUtils;
import com.velrodor.view.SyncHorizontalScrollView;

import java.util.ArrayList;

/**
 * 涨跌/资金流向排行列表
 */
public class FundFlowDetailFragment extends Fragment implements TrackHelper {
	private String tag = "FundFlowFragment";

	private Context mContext;
	private View rootview;
	private TextView titleName;
	private LinearLayout menuTitle;

	/**
	 * Column code sent as coltype. initdata and header clicks overwrite it.
	 */
	private short defalutcoltype = 45;// 排序列
	/**
	 * 1 sorts descending (down arrow) and 2 sorts ascending (up arrow). Each header click swaps
	 * the value.
	 */
	private short defaultsorttype = 1;// 排序方式
	/**
	 * Period code: 1, 3, 5 or 10. It is chosen from the tab title in initdata.
	 */
	private short dayType = 1;// 周期类型
	/**
	 * 0 for the money-flow layout and 1 for the DDE layout. It is passed to the right adapter.
	 */
	private int typeTag = 0;

	private PullToRefreshScrollView mScrollView;
	private ProgressBar loadingbar;
	private ArrayList<FundFlowEntity> mList;
	/**
	 * Rows loaded so far. A pull-down asks for this many rows, so a refresh reloads everything
	 * already shown.
	 */
	private int mTotalCount = 20;
	/**
	 * Page size for each pull-up.
	 */
	private int mCount = 20;
	/**
	 * Start index of the next request. It is reset to 0 for refreshes and set to the loaded size
	 * after each reply.
	 */
	private int mStart = 0;
	/**
	 * 0 replaces the list on reply and 1 appends to it.
	 */
	private int pullFlag;

	private int mWidth;
	private int padding;

	protected PointF pointF;
	/**
	 * True from reqData until reqFundFlowDone. The poller skips a tick while it is set.
	 */
	private boolean isRefreashing;
	public Thread mthread;
	/**
	 * Monitor for the poller's 15-second wait. destroyThread notifies it so the loop can exit
	 * without waiting out the timeout.
	 */
	private final Object lockObj = new Object();
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	public boolean pflag = true;// 界面是否可见
	/** 是否自动刷新 **/
	public boolean threadflag;
	/**
	 * Refreshed each poll from DataUtils.checktime. It gates auto-refresh from the next tick on.
	 */
	private boolean timeflag = true;// 时间
	private SyncHorizontalScrollView rightTitleHorscrollView = null;
	private SyncHorizontalScrollView rightContentHorscrollView = null;
	private ListView contentListViewLeft = null;
	private ListView contentListViewRight = null;
	private FundDetailLeftAdapter leftAdapter = null;
	private FundDetailRightAdapter rightAdapter = null;

	private String[] titles;
	private String mDefaultCol;
	private String mDefaultSign;
	private String sortDownSign = " \u2193";// ↓ 下箭头
	private String sortUpSign = " \u2191";// ↑ 上箭头

	/**
	 * Static fields, so every instance shares them. itemHeight is measured once and then reused.
	 */
	private static int totalHeight = 0;
	private static int itemHeight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		threadflag = true;
		pflag = true;
		timeflag = true;
		mContext = getActivity();
		rootview = inflater.inflate(R.layout.fund_detail_fragment, container, false);
		initdata();
		initView(rootview);
		return rootview;
	}

	private void initdata() {
		// Screen width. initView divides it into one column width.
		mWidth = StockUtils.getScreenParam(getActivity())[0];
		padding = (int) getResources().getDimension(R.dimen.stock_list_layout_padding);
		String[] maintabtitles = getResources().getStringArray(R.array.fund_flow_tab);
		// FragmentTabHost uses each tab's spec title as the fragment tag, so the tag tells which
		// period tab hosts this instance. A tag that matches no title keeps period 1.
		String clickTab = getTag();
		if (clickTab != null && maintabtitles != null) {
			if (clickTab.equals(maintabtitles[0])) {
				dayType = 1;
			} else if (clickTab.equals(maintabtitles[1])) {
				dayType = 3;
			} else if (clickTab.equals(maintabtitles[2])) {
				dayType = 5;
			} else if (clickTab.equals(maintabtitles[3])) {
				dayType = 10;
			}
		}
		if (FundFlowDetailActivity.TYPE == 0) {
			titles = getResources().getStringArray(R.array.fund_flow_list);// 标题
			// Sorts by the period-specific money-flow column. For example, dayType 5 gives code
			// 69.
			defalutcoltype = getColtype(0, dayType, 0);// 排序列
			typeTag = 0;
			mDefaultCol = titles[4];
		} else {
			titles = getResources().getStringArray(R.array.dde_list);// 标题
			defalutcoltype = 105;
			typeTag = 1;
			mDefaultCol = titles[3];
		}

		if (FundFlowDetailActivity.DIRECTION == 0) {
			defaultsorttype = 1;// 排序方式
			mDefaultSign = sortDownSign;
		} else {
			defaultsorttype = 2;
			mDefaultSign = sortUpSign;
		}
	}

	private void initView(View v) {
		// Column width is one sixth of the screen in landscape and one third in portrait. For
		// example, a 720 px portrait screen gives 240 px columns.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWidth = mWidth / 6;
		} else {
			mWidth = mWidth / 3;
		}
		titleName = (TextView) v.findViewById(R.id.stock_list_menutitle_name);
		mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.contentScrollView);
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollView.getLoadingLayoutProxy(false, true).setPullLabel(mContext.getResources().getText(R.string.up_pull));
		mScrollView.getLoadingLayoutProxy(true, false).setPullLabel(mContext.getResources().getText(R.string.down_pull));
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down reloads from row 0 with num = mTotalCount, which replaces the current
				// rows.
				pullFlag = 0;
				mStart = 0;
				reqData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up keeps mStart at the loaded size and asks for mCount more rows, which are
				// appended.
				pullFlag = 1;
				reqData();
			}
		});

		rightTitleHorscrollView = (SyncHorizontalScrollView) v.findViewById(R.id.rightTitleHorscrollView);
		rightTitleHorscrollView.setHandler(new Handler());
		rightTitleHorscrollView.setOnScrollStateChangedListener(onScrollViewListener);
		rightContentHorscrollView = (SyncHorizontalScrollView) v.findViewById(R.id.rightContentHorscrollView);
		rightContentHorscrollView.setHandler(new Handler());
		rightContentHorscrollView.setOnScrollStateChangedListener(onScrollViewListener);
		contentListViewLeft = (ListView) v.findViewById(R.id.contentListViewLeft);
		contentListViewRight = (ListView) v.findViewById(R.id.contentListViewRight);
		contentListViewLeft.setOnItemClickListener(mOnItemClickListener);
		contentListViewRight.setOnItemClickListener(mOnItemClickListener);
		// Each header and body scroller points at the other, so a horizontal scroll in either one
		// moves both.
		rightTitleHorscrollView.setmSyncView(rightContentHorscrollView);
		rightContentHorscrollView.setmSyncView(rightTitleHorscrollView);
		loadingbar = (ProgressBar) v.findViewById(R.id.progressbar_loading);
		mList = new ArrayList<FundFlowEntity>();
		// Both adapters wrap the same mList instance, which keeps the left and right rows aligned.
		leftAdapter = new FundDetailLeftAdapter(mContext, 0, mList);
		contentListViewLeft.setAdapter(leftAdapter);
		rightAdapter = new FundDetailRightAdapter(mContext, 0, mList, mWidth, typeTag);
		contentListViewRight.setAdapter(rightAdapter);

		menuTitle = (LinearLayout) v.findViewById(R.id.title_right_layout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentListViewLeft.getLayoutParams();
		params.width = mWidth;
		contentListViewLeft.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) titleName.getLayoutParams();
		params.width = mWidth;
		titleName.setLayoutParams(params);
		titleName.setText(titles[0]);
		// Tag 0 marks the name column. The loop below tags the data headers 1 to n-1, and the
		// click handler reads these tags to choose the sort column.
		titleName.setTag((short) 0);
		titleName.setOnClickListener(mOnClickListener);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		p.gravity = Gravity.CENTER;
		for (int i = 1; i < titles.length; i++) {
			TextView titleText = new TextView(mContext);
			titleText.setLayoutParams(p);
			titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Only the header equal to mDefaultCol shows the initial sort arrow.
			if (titles[i].equals(mDefaultCol)) {
				titleText.setText(titles[i] + mDefaultSign);
			} else if (titles[i].equals(mDefaultCol)) {
				titleText.setText(titles[i] + mDefaultSign);
			} else {
				titleText.setText(titles[i]);
			}
			titleText.setTextColor(getResources().getColor(R.color.common_font_black));
			titleText.setPadding(0, 0, padding, 0);
			menuTitle.addView(titleText);
			titleText.setTag((short) i);
			titleText.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * Picks the money-flow request (4225) or the DDE request (4226). The DDE request sends no
	 * daytype.
	 */
	private void reqData() {
		isRefreashing = true;
		if (FundFlowDetailActivity.TYPE == 0) {
			reqFundFlowData();
		} else {
			reqDDEData();
		}
	}

	private void reqFundFlowData() {
		// Registers this instance to receive the reply before the worker starts.
		StockHandler.getInstance().setFundFlowDetailFragment(this);
		FlowsReq req = new FlowsReq();
		req.setReq(4225);
		req.setSetcode(FundFlowDetailActivity.SETCODE);
		if (pullFlag == 0) {
			req.setNum(mTotalCount);
		} else {
			req.setNum(mCount);
		}
		req.setStartxh(mStart);
		req.setSorttype(defaultsorttype);
		req.setColtype(defalutcoltype);
		req.setDaytype(dayType);
		// StockRunnable is a singleton, so its request tag and FlowsReq are replaced on every call
		// before a new thread runs it.
		StockRunnable runnable = StockRunnable.getInstance();
		runnable.setReqtag(44);
		runnable.setFlowsReq(req);
		new Thread(runnable).start();
	}

	private void reqDDEData() {
		StockHandler.getInstance().setFundFlowDetailFragment(this);
		FlowsReq req = new FlowsReq();
		req.setReq(4226);
		req.setSetcode(FundFlowDetailActivity.SETCODE);
		if (pullFlag == 0) {
			req.setNum(mTotalCount);
		} else {
			req.setNum(mCount);
		}
		req.setStartxh(mStart);
		req.setSorttype(defaultsorttype);
		req.setColtype(defalutcoltype);
		StockRunnable runnable = StockRunnable.getInstance();
		runnable.setReqtag(45);
		runnable.setFlowsReq(req);
		new Thread(runnable).start();
	}

	/**
	 * A null or empty reply leaves the rows unchanged, but the spinner and refresh state are still
	 * cleared.
	 */
	public void reqFundFlowDone(ArrayList<FundFlowEntity> fundFlows) {
		isRefreashing = false;
		if (fundFlows != null && fundFlows.size() > 0) {
			if (pullFlag == 1) {
				mList.addAll(fundFlows);
			} else {
				mList.clear();
				mList.addAll(fundFlows);
			}
			int listSize = mList.size();
			leftAdapter.notifyDataSetChanged();
			rightAdapter.notifyDataSetChanged();
			mTotalCount = listSize;
			// The next pull-up starts after the last row. For example, after 20 rows plus one
			// 20-row page, mStart becomes 40 and a pull-down asks for 40 rows from 0.
			mStart = mTotalCount;

			// Resetting totalHeight makes the left list compute the height. The right list then
			// reuses the same value because totalHeight is no longer 0, so both columns end up
			// equally tall.
			totalHeight = 0;
			setListViewHeight(leftAdapter, contentListViewLeft, listSize);
			setListViewHeight(rightAdapter, contentListViewRight, listSize);

			// From 100 rows on, pull-up paging is turned off.
			if (mTotalCount >= 100) {
				mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能下拉刷新
			}
		}
		loadingbar.setVisibility(View.GONE);
		mScrollView.onRefreshComplete();
	}

	/**
	 * Maps a mode, a period and a header position to a column code. Mode 0 gives the default sort,
	 * mode 1 the name column and mode 2 a data header. An unlisted daytype leaves 45.
	 */
	private short getColtype(int flag, short daytype, int position) {
		short coltype = 45;
		if (flag == 0) {
			switch (daytype) {
			case 1:
				coltype = 45;
				break;
			case 3:
				coltype = 57;
				break;
			case 5:
				coltype = 69;
				break;
			case 10:
				coltype = 81;
				break;
			}
		} else if (flag == 1) {
			coltype = 41;
		} else {
			// The first three positions ignore the period. Later positions add a base of 41, 53,
			// 65 or 77 by period. For example, position 4 with dayType 3 gives 57.
			if (position == 0 || position == 1 || position == 2) {
				coltype = (short) (position + 41);
			} else {
				switch (daytype) {
				case 1:
					coltype = (short) (position + 41);
					break;
				case 3:
					coltype = (short) (position + 53);
					break;
				case 5:
					coltype = (short) (position + 65);
					break;
				case 10:
					coltype = (short) (position + 77);
					break;
				}
			}
		}
		return coltype;

	}

	/** 股票数据自动刷新 */
	private void autoRefeash() {
		loadingbar.setVisibility(View.VISIBLE);
		// The first call starts the poller. If mthread is still set, a one-off thread reloads once
		// instead.
		if (mthread == null) {
			mthread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop ends when threadflag is cleared or mthread no longer refers to this
					// thread.
					while (threadflag && mthread == Thread.currentThread()) {
						synchronized (lockObj) {
							if (pflag && timeflag && !isRefreashing) {
								// The reload is posted to the main thread, and the conditions are
								// checked again there because they may change before it runs.
								mUiHandler.post(new Runnable() {
									@Override
									public void run() {
										if (threadflag && pflag && !isRefreashing) {
											pullFlag = 0;
											mStart = 0;
											reqData();
										}
									}
								});
							}
							try {
								if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
									timeflag = false;
								} else {
									timeflag = true;
								}
								// Waits up to 15 seconds, or less if destroyThread notifies the
								// lock.
								lockObj.wait(15000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			mthread.start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					pullFlag = 0;
					mStart = 0;
					reqData();
				}
			}).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		pflag = true;
		autoRefeash();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyThread();
	}

	@Override
	public void onPause() {
		super.onPause();
		pflag = false;
	}

	public void destroyThread() {
		threadflag = false;
		synchronized (lockObj) {
			this.lockObj.notify();
		}
		// Clearing mthread lets the next autoRefeash call create a new poller.
		mthread = null;
	}

	SyncHorizontalScrollView.ScrollViewListener onScrollViewListener = new SyncHorizontalScrollView.ScrollViewListener() {
		@Override
		public void onScrollChanged(SyncHorizontalScrollView.ScrollType scrollType, SyncHorizontalScrollView.ScrollDirection scrollDirection, int currentX) {
			try {
				if (scrollType == SyncHorizontalScrollView.ScrollType.IDLE) {
					// Snaps the body to the nearest column edge once scrolling stops, using the
					// fractional part of currentX / mWidth. For example, with mWidth 240 and
					// currentX 300 the offset is 0.25, giving x = 240. With currentX 420 the
					// offset is 0.75, giving x = 480.
					String offsetStr = DataUtils.rahToStr2((double) currentX / mWidth, 2);
					if (offsetStr != null && offsetStr.indexOf(".") != -1) {
						offsetStr = "0" + offsetStr.substring(offsetStr.indexOf("."));
					}
					double offset = Double.parseDouble(offsetStr);// 0~1
					int x;
					if (offset > 0.5) {
						x = (int) (currentX + mWidth * (1 - offset));
					} else {
						x = (int) (currentX - mWidth * offset);
					}
					rightContentHorscrollView.smoothScrollTo(x, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Left and right rows share indexes into mList, so a click on either side opens the
			// same stock.
			FundFlowEntity entity = mList.get(position);
			int setcode = StockUtils.getSetCode(entity.getCode());
			StockUtils.startStockSingle(mContext, entity.getCode(), String.valueOf(setcode), -1);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the header position set in initView. The arrow is stripped from every
			// header and then added back only to the clicked one.
			short position = (Short) v.getTag();
			String titletvstr = titleName.getText().toString();
			// The check is > 0 because both arrow strings start with a space and follow the header
			// text.
			if (titletvstr.lastIndexOf(sortUpSign) > 0) {
				titleName.setText(titletvstr.substring(0, titletvstr.lastIndexOf(sortUpSign)));
			}
			if (titletvstr.lastIndexOf(sortDownSign) > 0) {
				titleName.setText(titletvstr.substring(0, titletvstr.lastIndexOf(sortDownSign)));
			}
			for (int i = 0; i < menuTitle.getChildCount(); i++) {
				TextView tv = (TextView) menuTitle.getChildAt(i);
				String tvstr = tv.getText().toString();
				if (tvstr.lastIndexOf(sortUpSign) > 0) {
					tv.setText(tvstr.substring(0, tvstr.lastIndexOf(sortUpSign)));
				}
				if (tvstr.lastIndexOf(sortDownSign) > 0) {
					tv.setText(tvstr.substring(0, tvstr.lastIndexOf(sortDownSign)));
				}
			}
			String sortstr = sortDownSign;
			if (defaultsorttype == 1) {
				sortstr = sortUpSign;
				defaultsorttype = 2;
			} else {
				sortstr = sortDownSign;
				defaultsorttype = 1;
			}
			// The DDE name column sorts by code 101. For DDE data headers, positions 1 and 2 give
			// 102 and 103, positions 3 and 4 give 105 and 106, and positions 5 to 8 give 109 to
			// 112.
			if (v == titleName) {// 排序列
				if (FundFlowDetailActivity.TYPE == 0) {
					defalutcoltype = getColtype(1, dayType, 0);
				} else {
					defalutcoltype = 101;
				}
			} else {
				if (FundFlowDetailActivity.TYPE == 0) {
					defalutcoltype = getColtype(2, dayType, position);
				} else {
					switch (position) {
					case 1:
					case 2:
						defalutcoltype = (short) (101 + position);
						break;
					case 3:
					case 4:
						defalutcoltype = (short) (101 + position + 1);
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						defalutcoltype = (short) (101 + position + 3);
						break;
					}
				}
			}
			TextView text = (TextView) v;
			String nametext = text.getText().toString();
			text.setText(nametext + sortstr);
			loadingbar.setVisibility(View.VISIBLE);
			// A new sort order restarts from row 0 with the current row count.
			pullFlag = 0;
			mStart = 0;
			reqData();
		}
	};

	/** 设置ListView的高度,解决ScrollView中嵌套ListView只显示第一行问题 **/
	private void setListViewHeight(ListAdapter adapter, ListView listview, int count) {
		// totalHeight is itemHeight × count, computed only while it is 0. For example, 60 px rows
		// × 40 rows give 2400 px.
		if (totalHeight == 0) {
			if (adapter != null && adapter.getCount() > 0) {
				if (itemHeight == 0) {
					// The first row is measured unconstrained and that height is assumed for every
					// row.
					View listItem = adapter.getView(0, null, listview);
					// 计算子项View 的宽高
					listItem.measure(0, 0);
					itemHeight = listItem.getMeasuredHeight();
				}
				totalHeight += itemHeight;
				totalHeight *= count;
			}
		}
		int preHeight = listview.getLayoutParams().height;
		// Layout params are reassigned only when the height changes.
		if (preHeight != totalHeight) {
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight;
			listview.setLayoutParams(params);
		}
	}
}
