/*
 * Shows one day's stock pool as three tabbed lists and keeps it refreshed. A background loop
 * started from onResume requests the day's records every 15 seconds while the screen is not paused
 * and DataUtils.checktime approves the time. Replies reach getDayDataDone, which parses them into
 * HardenBean records and asks StockHelper for quotes of their codes. getStockSimpleDone merges the
 * quotes into the records by position, splits them into three lists by the f1, f2 and f3 flags,
 * sorts them, colours codes that appear in several lists, and copies the selected tab's list into
 * the adapter's list. Header taps in onClick re-sort that list, and tab taps swap its contents.
 */
package com.velrodor.stockpool.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.adapter.HardenAdapter;
import com.velrodor.stockpool.bean.HardenBean;
import com.velrodor.stockpool.http.StockPoolHttp;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockPoolHardenActivity extends StockPoolAActivity {

	/**
	 * Static so the static getStockSimple can reach the activity. It is set in onCreate and
	 * cleared in onDestroy only if it still points to this instance.
	 */
	private static Context mContext;
	/**
	 * Guards the polling loop's request and wait. onDestroy notifies it to wake the loop early.
	 */
	private final Object lockObj = new Object();
	/**
	 * Keeps the polling loop running. It is set in onResume and cleared in onDestroy.
	 */
	public boolean threadflag;
	/**
	 * False while paused, which skips requests without stopping the loop.
	 */
	public boolean pflag = true;
	/**
	 * Result of the loop's last DataUtils.checktime check; requests are sent only while it is
	 * true.
	 */
	private boolean timeflag = true;
	private Thread mthread;
	private static List<HardenBean> tempBeanList = new ArrayList<HardenBean>(); //临时集合 用于展示数据
	private static List<HardenBean> adapterBeanList = new ArrayList<HardenBean>(); //适配器连接listView要显示的集合
	/**
	 * The three lists below are filled by getStockSimpleDone, and a record lands in at most one of
	 * them.
	 */
	private static List<HardenBean> storageBeanList = new ArrayList<HardenBean>(); //储备集合
	private static List<HardenBean> runBeanList = new ArrayList<HardenBean>(); //启动集合
	private static List<HardenBean> hardenBeanList = new ArrayList<HardenBean>(); //加速集合
	private HardenAdapter adapter;
	@ViewInject(id = R.id.no_data_layout)
    private LinearLayout noData;
	@ViewInject(click = "onClick", id = R.id.now_price)
	private TextView nowPrice;
	@ViewInject(click = "onClick", id = R.id.day_up)
	private TextView dayUp;
	@ViewInject(click = "onClick", id = R.id.chosen_time)
	private TextView chosenTime;
	@ViewInject(click = "onClick", id = R.id.harden_price_layout)
	private LinearLayout priceLayout;
	@ViewInject(click = "onClick", id = R.id.harden_up_layout)
	private LinearLayout dayUpLayout;
	@ViewInject(click = "onClick", id = R.id.back_btn)
	private ImageButton backBtn;
	@ViewInject(click = "onClick", id = R.id.question_btn)
	private ImageButton questionBtn;
	@ViewInject(id = R.id.label_tv)
	private TextView colorLabel;
	@ViewInject(click = "onClick", id = R.id.hide_view)
	private View hideView;
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView listView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar progress;
	@ViewInject(click = "onClick", id = R.id.storage_tv)
	private TextView storageTv;
	@ViewInject(click = "onClick", id = R.id.run_tv)
	private TextView runTv;
	@ViewInject(click = "onClick", id = R.id.harden_tv)
	private TextView hardenTv;
	@ViewInject(id = R.id.line_storage)
	private View storageLine;
	@ViewInject(id = R.id.line_had)
	private View runLine;
	@ViewInject(id = R.id.line_harden)
	private View hardenLine;
	private List<TextView> textViewList;
	private List<View> viewList;
	/**
	 * index is the selected tab (0, 1, 2) and matches the order of textViewList. type is the sort
	 * column code stored into HardenBean.type: 0 day-up, 1 chosen time, 2 now price.
	 */
	private int index = 0, type = 0;
	/**
	 * Sort direction from the last header tap, reused when fresh data arrives; true means reverse
	 * order.
	 */
	private boolean isDrop = true;
	/**
	 * Make the first visit to the second and third tabs reset sorting to day-up descending.
	 */
	private boolean isFirstRun = true, isFirstHarden = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_pool_harden_activity);
		FinalActivity.initInjectedView(this);
		// Sets the HARDEN entry of STOCK_POOL_NEW_TIPS to false, written synchronously by commit.
		getSharedPreferences("STOCK_POOL_NEW_TIPS", Context.MODE_APPEND).edit().putBoolean("HARDEN", false).commit();
		mContext = this;
		setTitleList();
		initView();
		progress.setVisibility(View.VISIBLE);
	}	
	
	@Override
    public void onResume() {
        super.onResume();
        // The lists are static and outlive this instance, so they are emptied and the adapter is
        // told before new data arrives.
        adapterBeanList.clear();
		tempBeanList.clear();
		adapter.notifyDataSetChanged();
        threadflag = true;
        timeflag = true;
		pflag = true;
		// Either starts the polling loop or, if it is still alive from before, sends one request
		// right away.
		autoReqDayOrder();
    }
	
	/** 初始化数据加载listview */
	private void initView() {
		adapter = new HardenAdapter(StockPoolHardenActivity.this, adapterBeanList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener); 
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progress.setVisibility(View.VISIBLE);
				// Pull-to-refresh sends a single request. The refresh ends in getStockSimpleDone
				// or on a parse error in getDayDataDone.
				StockPoolHttp.getTodayData(StockPoolHardenActivity.this, "ZTJB", systemTime.replaceAll("-", ""));
			}
		});
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			 
				// The click position is one more than the list index, so position 1 opens element
				// 0.
				String code = adapterBeanList.get(position-1).getCode();
				String setCode = adapterBeanList.get(position-1).getSetCode()+"";
				StockUtils.startStockSingle(StockPoolHardenActivity.this, code, setCode, -1);			
		}
	};
	
	private void setTitleList() {
		textViewList = new ArrayList<TextView>();
		viewList = new ArrayList<View>();
		
		// Order must match index: 0, 1 and 2 for the three tabs.
		textViewList.add(storageTv);
		textViewList.add(runTv);
		textViewList.add(hardenTv);
		
		viewList.add(storageLine);
		viewList.add(runLine);
		viewList.add(hardenLine);
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.now_price:
		case R.id.harden_price_layout:
			// Each header sets type, toggles its own arrow label in mSort and resets the other two
			// headers to plain text.
			type  = 2;
			mSort(nowPrice, R.string.pool_now_price_down, R.string.pool_now_price_up);
			dayUp.setText(getResources().getString(R.string.pool_day_up));
			chosenTime.setText(getResources().getString(R.string.pool_chosen_time));
			break;
		// Showing or hiding the colour label returns early, skipping the shared refresh at the
		// end.
		case R.id.question_btn:
			if (!colorLabel.isShown()) {
				colorLabel.setVisibility(View.VISIBLE);
				hideView.setVisibility(View.VISIBLE);
			}
			return;
		case R.id.storage_tv:
			UMengUtil.onEvent(mContext, "070801");
			// Tapping the tab already shown returns at once, so nothing is reloaded or redrawn.
			if (index != 0) {
				index = 0;
			} else {
				return;
			}
			adapterBeanList.clear();		
			adapterBeanList.addAll(storageBeanList);
			break;
		case R.id.run_tv:
			UMengUtil.onEvent(mContext, "070802");
			if (index != 1) {
				index = 1;
			} else {
				return;
			}
			adapterBeanList.clear();		
			adapterBeanList.addAll(runBeanList);
			// On the first visit the day-up label is reset to plain text, so mSort does not match
			// the descending label and sorts descending: the tab opens with the largest day-up
			// first.
			if (isFirstRun) {
				type = 0;
				isFirstRun = false;
				dayUp.setText(R.string.pool_day_up);
				mSort(dayUp, R.string.pool_day_up_down, R.string.pool_day_up_up);
				chosenTime.setText(getResources().getString(R.string.pool_chosen_time));
				nowPrice.setText(getResources().getString(R.string.pool_now_price));
			}
			break;
		case R.id.harden_tv:
			UMengUtil.onEvent(mContext, "070803");
			if (index != 2) {
				index = 2;
			} else {
				return;
			}
			adapterBeanList.clear();
			adapterBeanList.addAll(hardenBeanList);
			if (isFirstHarden) {
				type = 0;
				isFirstHarden = false;
				dayUp.setText(R.string.pool_day_up);
				mSort(dayUp, R.string.pool_day_up_down, R.string.pool_day_up_up);
				chosenTime.setText(getResources().getString(R.string.pool_chosen_time));
				nowPrice.setText(getResources().getString(R.string.pool_now_price));
			}
			break;
		case R.id.harden_up_layout:
			type  = 0;
			mSort(dayUp, R.string.pool_day_up_down, R.string.pool_day_up_up);
			chosenTime.setText(getResources().getString(R.string.pool_chosen_time));
			nowPrice.setText(getResources().getString(R.string.pool_now_price));
			break;
		case R.id.chosen_time:
			type  = 1;
			mSort(chosenTime, R.string.pool_chosen_time_down, R.string.pool_chosen_time_up);
			dayUp.setText(getResources().getString(R.string.pool_day_up));
			nowPrice.setText(getResources().getString(R.string.pool_now_price));
			break;			
		case R.id.hide_view:
			if (colorLabel.isShown()) {
				colorLabel.setVisibility(View.GONE);
				hideView.setVisibility(View.GONE);
			}
			return;
		}
		// Shared by every case that does not return: visibility, list redraw and tab styling from
		// index.
		isNoData();
		adapter.notifyDataSetChanged();
		setTextColor(textViewList, viewList, index);
	}

	private void autoReqDayOrder() {
		if (StockUtils.isNetWorkConnected(mContext)) { 
			progress.setVisibility(View.VISIBLE);
			// A loop still alive after a pause keeps its thread, so only an immediate request is
			// made instead of starting a second loop.
			if (mthread != null && mthread.isAlive()) {
				StockPoolHttp.getTodayData(this, "ZTJB", systemTime.replaceAll("-", ""));
			} else {
				mthread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {
								// The request is skipped while paused or outside the checked time,
								// but the loop keeps waking every 15 seconds to recheck.
								if (pflag && timeflag) {
									StockPoolHttp.getTodayData(StockPoolHardenActivity.this, "ZTJB", systemTime.replaceAll("-", ""));
								}
								try {
									// timeflag is updated after the request, so the first pass
									// always requests, because onResume sets timeflag to true.
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									} else {
										timeflag = true;
									}
									// wait releases lockObj, letting onDestroy's notify wake the
									// loop before the 15 seconds pass.
									lockObj.wait(15000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
				mthread.start();
			}
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}
	

	public void getDayDataDone(String result) {
		// A reply of two characters or fewer, such as [], shows the no-data view. An array that
		// parses as empty returns and leaves the old lists as they are.
		if (result.length() > 2) {
			JSONArray array = null;
			try {
				array = new JSONArray(result);
				if (array.length() == 0) return;
				// All lists are cleared first so no records from the last reply remain.
				tempBeanList.clear();
				adapterBeanList.clear();
				storageBeanList.clear();
				runBeanList.clear();
				hardenBeanList.clear();
				for (int i = 0; i < array.length(); i++) {
					// Every object needs all eight keys. A missing one throws JSONException and
					// ends in the catch below, with the lists already cleared.
					JSONObject obj = array.getJSONObject(i);
					HardenBean htb = new HardenBean();
					htb.setId(obj.getString("_id"));
					htb.setGpCode(obj.getString("gpcode"));
					htb.setYmd(obj.getString("ymd"));
					htb.setChosenTime(obj.getString("f4"));
					htb.setChosenprice(obj.getString("f5"));
					htb.setF1(obj.getString("f1"));
					htb.setF2(obj.getString("f2"));
					htb.setF3(obj.getString("f3"));
					tempBeanList.add(htb);
				}
				// Quotes are requested in tempBeanList order, and getStockSimpleDone relies on
				// that order to pair them.
				getStockSimple(tempBeanList);	
			} catch (JSONException e) {
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		} else {
			progress.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
		}
	}
	
	/** 拼接code请求股票简要信息 */
	private static void getStockSimple(List<HardenBean> list) {
		if(list.size() == 0 || list == null || mContext == null) {
			return;
		}
		StringBuffer buf=new StringBuffer();
		for(int i = 0;i < list.size(); i++) {
			// The key string is the prefixed codes joined with nothing between them, in list
			// order.
			buf.append(setPrefix(list.get(i).getGpCode().toString()));
		}
		String keystr=buf.toString();
		// The shared handler and runnable are configured before a new thread runs the runnable.
		// Tag 81 and the count of codes go with the key.
		StockHelper.mHandler.setStockPoolHardenActivity(mContext);
		StockHelper.mRunnable.setKeyStr(keystr);
		StockHelper.mRunnable.setReqtag(81);
		StockHelper.mRunnable.setWantnum(list.size());
		new Thread(StockHelper.mRunnable).start();  
	}
	
	/** 获取到股票简要信息返回 */
	public void getStockSimpleDone(ArrayList<Quote> List) {
		// More quotes than records cannot be paired, so the reply is dropped. Fewer quotes fill
		// only the first records, and the rest join no list.
		if(List == null || List.size() == 0 || List.size() > tempBeanList.size()) {
			return;
		} else {
			adapterBeanList.clear();
			storageBeanList.clear();
			runBeanList.clear();
			hardenBeanList.clear();
			for(int i = 0; i < List.size(); i++) {
				HardenBean htb = tempBeanList.get(i);
				htb.setName(List.get(i).getName());
				htb.setCode(List.get(i).getCode());
				htb.setSetCode(List.get(i).getSetcode());
				htb.setNow(List.get(i).getNow());
				htb.setChange(List.get(i).getChange());
				boolean isStorage = htb.getF1().equalsIgnoreCase("1");
			    boolean isRun = htb.getF2().equalsIgnoreCase("1");
				boolean isHarden = htb.getF3().equalsIgnoreCase("1");
				// The first set flag wins, so a record joins at most one list. A record with none
				// of f1, f2 or f3 equal to 1 is shown nowhere.
				if (isStorage) {
					storageBeanList.add(htb);
				} else if (isRun){
					runBeanList.add(htb);
				} else if (isHarden) {
					hardenBeanList.add(htb);
				}
			}
			// Sorted by the column and direction last chosen by a header tap, so a refresh keeps
			// the user's order.
			HardenBean.type = type;
			if (isDrop) {
				Collections.sort(storageBeanList, Collections.reverseOrder());
				Collections.sort(runBeanList, Collections.reverseOrder());
				Collections.sort(hardenBeanList, Collections.reverseOrder());
			} else {
				Collections.sort(storageBeanList);
				Collections.sort(runBeanList);
				Collections.sort(hardenBeanList);
			}

			// Marks codes found in several lists: storage and run together become yellow, and all
			// three become red. Example: storage A, run A and harden B give yellow for A; with
			// harden A, all three records turn red.
			for (int i = 0; i < storageBeanList.size(); i++) {				
				String sCode = storageBeanList.get(i).getCode();
				for (int j = 0; j < runBeanList.size(); j++) {					
					String rCode = runBeanList.get(j).getCode();
					if (hardenBeanList.size() == 0 && sCode.equalsIgnoreCase(rCode)) {
						storageBeanList.get(i).setYellow(true);
						runBeanList.get(j).setYellow(true);
					}
					for (int k = 0; k < hardenBeanList.size(); k++) {						
						String hCode = hardenBeanList.get(k).getCode();
						if (sCode.equalsIgnoreCase(hCode) && rCode.equalsIgnoreCase(hCode)) {
							storageBeanList.get(i).setRed(true);
							runBeanList.get(j).setRed(true);
							hardenBeanList.get(k).setRed(true);
						} else if (sCode.equalsIgnoreCase(rCode)) {
							storageBeanList.get(i).setYellow(true);
							runBeanList.get(j).setYellow(true);
						}
					}
				}
			}
			// adapterBeanList was cleared above, so only the current tab's records are
			// added.
			if (index == 0) {
				adapterBeanList.addAll(storageBeanList);
			} else if (1 == index) {
				adapterBeanList.addAll(runBeanList);
			} else if (2 == index) {
				adapterBeanList.addAll(hardenBeanList);
			}
			isNoData();
			progress.setVisibility(View.GONE);
			listView.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	}
	
    private void mSort(TextView tv, int res1, int res2) {
		// The label toggles. If it shows res1, the list turns ascending and the label shows res2.
		// Any other text, including the plain header, gives res1 and descending order.
		String s = tv.getText().toString();
		// The static HardenBean.type is set before sorting, so it holds the column code chosen in
		// onClick.
		HardenBean.type = type;
		if (s.equalsIgnoreCase(getResources().getString(res1))) {
			isDrop = false;
			tv.setText(getResources().getString(res2));
			Collections.sort(adapterBeanList);
		} else {
			isDrop = true;
			tv.setText(getResources().getString(res1));
			Collections.sort(adapterBeanList, Collections.reverseOrder());
		}
		adapter.notifyDataSetChanged();
	}
	
	private void isNoData() {
		// Visibility follows the whole reply in tempBeanList, not the selected tab, so an empty
		// tab still shows the list when other tabs have records.
		if (tempBeanList != null && tempBeanList.size() != 0)  {
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
	}


     @Override
     public void onPause() {
         super.onPause();
         // Only pauses requests; the loop keeps running until onDestroy.
         pflag = false;
     }
     
	 @Override
    public void onDestroy() {
        super.onDestroy();
        // The stop flag is set first, then notify is called under the lock, so the waiting loop
        // wakes, sees the flag and exits instead of sleeping up to 15 seconds.
        threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
		// Cleared only if it is still this instance, so a newer instance's context is kept.
		if (mContext == this) {
			mContext = null;
		}
        finish();
    }
	 
}
