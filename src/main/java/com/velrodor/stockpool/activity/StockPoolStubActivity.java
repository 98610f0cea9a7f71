/*
 * Shows a four-tab stock list for one day: the day's records are fetched once, parsed into beans,
 * and quotes for their codes are requested and merged back into those beans. getDayDataDone parses
 * the JSON reply and sends the codes to getStockSimple in batches of at most 200.
 * getStockSimpleDone matches returned quotes to beans by code, fills, deduplicates and sorts the
 * per-tab lists, then refills adapterBeanList for the selected tab. A background thread from
 * autoReqDayOrder re-requests quotes for reqBeanList about every 15 seconds while its flags allow.
 * The lifecycle methods steer that thread through pflag, threadflag and a notify on lockObj, which
 * also guards reqBeanList.
 */
package com.velrodor.stockpool.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.adapter.StubAdapter;
import com.velrodor.stockpool.bean.StubBean;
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

public class StockPoolStubActivity extends StockPoolAActivity {
	/**
	 * Rewritten only inside lockObj, because the polling thread holds this same list object and
	 * reads it under that lock.
	 */
	private static List<StubBean> reqBeanList = new ArrayList<StubBean>();// 请求行情数据的List
	private static List<StubBean> tempBeanList = new ArrayList<StubBean>(); // Json解析的List数据
	/**
	 * Backs the adapter directly, so every refill clears and re-adds entries instead of replacing
	 * the list, keeping the adapter's reference valid.
	 */
	private static List<StubBean> adapterBeanList = new ArrayList<StubBean>();
	private static List<StubBean> fundBeanList = new ArrayList<StubBean>(); // 基金筛选List
	private static List<StubBean> hadBeanList = new ArrayList<StubBean>(); // 持股List
	private static List<StubBean> strongBeanList = new ArrayList<StubBean>(); // 活跃List
	private static List<StubBean> huntBeanList = new ArrayList<StubBean>(); // 猎手List
	@ViewInject(click = "onClick", id = R.id.back_btn)
	private ImageButton backBtn;
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView listView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar progress;

	@ViewInject(id = R.id.no_data_layout)
	private LinearLayout noData;

	@ViewInject(click = "onClick", id = R.id.had_tv)
	private TextView hadTv;
	@ViewInject(click = "onClick", id = R.id.strong_tv)
	private TextView strongTv;
	@ViewInject(click = "onClick", id = R.id.fund_tv)
	private TextView fundTv;
	@ViewInject(click = "onClick", id = R.id.hunt_tv)
	private TextView huntTv;

	@ViewInject(id = R.id.line_had)
	private View hadLine;
	@ViewInject(id = R.id.line_strong)
	private View strongLine;
	@ViewInject(id = R.id.line_fund)
	private View fundLine;
	@ViewInject(id = R.id.line_hunt)
	private View huntLine;

	@ViewInject(click = "onClick", id = R.id.up_layout)
	private LinearLayout upLayout;
	@ViewInject(click = "onClick", id = R.id.star)
	private TextView starTv;
	@ViewInject(click = "onClick", id = R.id.chosen_time)
	private TextView timeTv;
	@ViewInject(click = "onClick", id = R.id.day_up)
	private TextView dayUpTv;

	private StubAdapter adapter;
	/**
	 * Static so the polling thread and getStockSimple can reach the activity; onDestroy nulls it
	 * only if it still points to this instance.
	 */
	private static Context mContext;
	private List<TextView> textViewList;
	private List<View> viewList;
	private Thread mthread;
	/**
	 * Keeps the polling loop running; set true in onResume and false in onDestroy.
	 */
	public boolean threadflag;
	private final Object lockObj = new Object();
	/**
	 * Cleared in onPause so the loop skips fetching while hidden without ending the thread.
	 */
	public boolean pflag = true;
	/**
	 * Recomputed by the loop after each pass and reset to true in onResume.
	 */
	private boolean timeflag = true;
	/**
	 * Selected tab: 0 had, 1 strong, 2 fund, 3 hunt, in the same order as textViewList and
	 * viewList.
	 */
	private int index = 0;
	/**
	 * Sort column copied into StubBean.type before sorting: 0 day-up, 1 star, 2 chosen time, as
	 * set in onClick.
	 */
	private int type = 0;
	/**
	 * Direction last chosen by mSort and reused by getStockSimpleDone: true sorts with
	 * reverseOrder.
	 */
	private boolean isDrop = true;
	/**
	 * The first switch to each of these tabs resets sorting to the day-up column.
	 */
	private boolean isFirstStrong = true;
	private boolean isFirstFund = true;
	private boolean isFirstHunt = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_pool_stub_activity);
		FinalActivity.initInjectedView(this);
		// Clears the STUB flag under STOCK_POOL_NEW_TIPS each time the screen opens.
		SharedPreferences sp = getSharedPreferences("STOCK_POOL_NEW_TIPS", MODE_APPEND);
        Editor editor = sp.edit();
        editor.putBoolean("STUB", false);
        editor.commit();
		mContext = this;
		setTitleList();
		initView();
		progress.setVisibility(View.VISIBLE);
		// The date argument is systemTime with its dashes removed.
		StockPoolHttp.getTodayData(this, "DXJJ", systemTime.replaceAll("-", ""));
	}

	private void initView() {
		adapter = new StubAdapter(this, adapterBeanList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progress.setVisibility(View.VISIBLE);
				// Pull-to-refresh goes through autoReqDayOrder; when the polling thread is alive
				// this makes one immediate request, and getStockSimpleDone ends the refresh
				// animation.
				autoReqDayOrder(reqBeanList);
			}
		});
	}

	private void setTitleList() {
		textViewList = new ArrayList<TextView>();
		viewList = new ArrayList<View>();
		textViewList.add(hadTv);
		textViewList.add(strongTv);
		textViewList.add(fundTv);
		textViewList.add(huntTv);
		viewList.add(hadLine);
		viewList.add(strongLine);
		viewList.add(fundLine);
		viewList.add(huntLine);
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position is one ahead of the adapterBeanList index, so position 1 opens
			// the first bean.
			String code = adapterBeanList.get(position - 1).getCode();
			String setCode = adapterBeanList.get(position - 1).getSetCode() + "";
			StockUtils.startStockSingle(StockPoolStubActivity.this, code, setCode, -1);
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.had_tv:
			UMengUtil.onEvent(mContext, "070901");
			// Tapping the tab already shown returns early, so the list is not rebuilt and the
			// trailing refresh below is skipped.
			if (index != 0) {
				index = 0;
				adapterBeanList.clear();
				adapterBeanList.addAll(hadBeanList);
				// reqBeanList is refilled under the lock before polling starts, so a running
				// thread, which holds the same list object, uses this tab's codes on its next
				// pass.
				setReqList(hadBeanList);
				autoReqDayOrder(reqBeanList);
			} else {
				return;
			}
			break;
		case R.id.strong_tv:
			UMengUtil.onEvent(mContext, "070902");
			if (index != 1) {
				index = 1;
				adapterBeanList.clear();
				adapterBeanList.addAll(strongBeanList);
				setReqList(strongBeanList);
				autoReqDayOrder(reqBeanList);
				// The label is set to the plain day-up text before mSort, which flips to ascending
				// only when it sees the down label, so this always lands on descending.
				if (isFirstStrong) {
					isFirstStrong = false;
					type = 0;
					dayUpTv.setText(R.string.pool_day_up);
					mSort(dayUpTv, R.string.pool_day_up_down, R.string.pool_day_up_up);
					starTv.setText(getResources().getString(R.string.pool_trade_star));
					timeTv.setText(getResources().getString(R.string.pool_chosen_time));
				}
			} else {
				return;
			}
			break;
		case R.id.fund_tv:
			UMengUtil.onEvent(mContext, "070903");
			if (index != 2) {
				index = 2;
				adapterBeanList.clear();
				adapterBeanList.addAll(fundBeanList);
				setReqList(fundBeanList);
				autoReqDayOrder(reqBeanList);
				if (isFirstFund) {
					isFirstFund = false;
					type = 0;
					dayUpTv.setText(R.string.pool_day_up);
					mSort(dayUpTv, R.string.pool_day_up_down, R.string.pool_day_up_up);
					starTv.setText(getResources().getString(R.string.pool_trade_star));
					timeTv.setText(getResources().getString(R.string.pool_chosen_time));
				}
			} else {
				return;
			}
			break;

		case R.id.hunt_tv:
			UMengUtil.onEvent(mContext, "070904");
			if (index != 3) {
				index = 3;
				adapterBeanList.clear();
				adapterBeanList.addAll(huntBeanList);
				setReqList(huntBeanList);
				autoReqDayOrder(reqBeanList);
				if (isFirstHunt) {
					isFirstHunt = false;
					type = 0;
					dayUpTv.setText(R.string.pool_day_up);
					mSort(dayUpTv, R.string.pool_day_up_down, R.string.pool_day_up_up);
					starTv.setText(getResources().getString(R.string.pool_trade_star));
					timeTv.setText(getResources().getString(R.string.pool_chosen_time));
				}
			} else {
				return;
			}
			break;

		case R.id.star:
			// Tapping a header again toggles its direction through its label; the other two
			// headers go back to plain text so their next tap starts descending.
			type = 1;
			mSort(starTv, R.string.pool_trade_star_down, R.string.pool_trade_star_up);
			dayUpTv.setText(getResources().getString(R.string.pool_day_up));
			timeTv.setText(getResources().getString(R.string.pool_chosen_time));
			break;

		case R.id.up_layout:
			type = 0;
			mSort(dayUpTv, R.string.pool_day_up_down, R.string.pool_day_up_up);
			starTv.setText(getResources().getString(R.string.pool_trade_star));
			timeTv.setText(getResources().getString(R.string.pool_chosen_time));
			break;

		case R.id.chosen_time:
			type = 2;
			mSort(timeTv, R.string.pool_chosen_time_down, R.string.pool_chosen_time_up);
			starTv.setText(getResources().getString(R.string.pool_trade_star));
			dayUpTv.setText(getResources().getString(R.string.pool_day_up));
			break;
		}
		// Runs after each handled click except an early return, syncing the empty view, the list
		// and the tab highlight.
		isNoData();
		adapter.notifyDataSetChanged();
		setTextColor(textViewList, viewList, index);
	}

	private void setReqList(List<StubBean> src) {
		synchronized (lockObj) {
			reqBeanList.clear();
			reqBeanList.addAll(src);
		}
	}

	/** 自动请求逐日命令数据 */
	private void autoReqDayOrder(final List<StubBean> list) {
		// When offline only a toast is shown; no request is made and no thread starts.
		if (StockUtils.isNetWorkConnected(mContext)) {
			// An alive thread keeps its own 15-second loop, so only one extra immediate request is
			// made here.
			if (mthread != null && mthread.isAlive()) {
				getStockSimple(list);
			} else {
				mthread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {
								// Fetches only while resumed and while the previous pass allowed
								// it; the first pass after onResume always runs.
								if (pflag && timeflag) {
									getStockSimple(list);
								}
								try {
									// A list over 200 codes or a failed checktime sets timeflag
									// false, so following passes stop fetching until onResume or
									// the check passes again.
									if (DataUtils.checktime(TimeData.TIMES_DEFALUT) && list.size() <= 200) {
										timeflag = true;
									} else {
										timeflag = false;
									}
									// wait releases lockObj between passes; the notify in
									// onDestroy wakes it early so the loop sees threadflag false
									// and ends.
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
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
		}
	}

	public void getDayDataDone(String result) {
		// A trimmed reply of two characters or fewer, such as an empty array, goes straight to the
		// no-data view.
		if (result.trim().length() > 2) {
			try {
				JSONArray array = new JSONArray(result);
				int length = array.length();
				// An array with no elements leaves every list unchanged.
				if (length != 0) {
					synchronized (lockObj) {
						reqBeanList.clear();
					}
					tempBeanList.clear();
					adapterBeanList.clear();
					fundBeanList.clear();
					hadBeanList.clear();
					strongBeanList.clear();
					huntBeanList.clear();
					for (int i = 0; i < length; i++) {
						JSONObject obj = array.getJSONObject(i);
						StubBean bean = new StubBean();
						bean.setStar(obj.getString("f6"));
						bean.setGpCode(obj.getString("gpcode"));
						bean.setYmd(obj.getString("ymd"));
						bean.setChosenTime(obj.getString("f7"));
						bean.setChosenprice(obj.getString("f8"));
						bean.setF1(obj.getString("f1"));
						bean.setF2(obj.getString("f2"));
						bean.setF3(obj.getString("f3"));
						bean.setF4(obj.getString("f4"));
						tempBeanList.add(bean);
						if ("1".equalsIgnoreCase(obj.getString("f2"))) {
							hadBeanList.add(bean);
						}
					}
					synchronized (lockObj) {
						// reqBeanList is seeded with the beans whose f2 is "1", the default tab 0.
						// hadBeanList is then emptied so getStockSimpleDone can rebuild it from
						// quoted beans.
						reqBeanList.addAll(hadBeanList);
					}
					hadBeanList.clear();

					length = tempBeanList.size();
					// Worked example: 450 beans give size 2 and left 50, so requests cover 0–199,
					// 200–399 and then 400–449.
					int size = length / 200; // 整批（每批200条）的数目
					int left = length % 200;
					if (size < 1) {
						// Fewer than 200 beans go out as a single request.
						getStockSimple(tempBeanList);
						return;
					} else {
						for (int i = 0; i < size; i++) {
							List<StubBean> temp = new ArrayList<StubBean>();
							for (int m = i * 200; m < i * 200 + 200; m++) {

								temp.add(tempBeanList.get(m));
							}
							getStockSimple(temp);
						}
						if (left != 0) {
							List<StubBean> temp = new ArrayList<StubBean>();
							for (int m = size * 200; m < length; m++) {
								temp.add(tempBeanList.get(m));
							}
							getStockSimple(temp);
						}
					}
				}
			} catch (JSONException e) {
				// A parse failure can leave the lists already cleared, so the list and empty view
				// are refreshed from whatever remains.
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				isNoData();
			}
		} else {
			progress.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
	}

	private void getStockSimple(List<StubBean> list) {
		if (list.size() == 0 || list == null || mContext == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Each setPrefix result is appended with no separator added here, giving one key
			// string for the whole batch.
			sb.append(setPrefix(list.get(i).getGpCode().toString()));
		}
		String str = sb.toString();
		// The shared handler is given mContext before the StockRunnable, tagged 82 and told the
		// code count, runs on its own thread.
		StockHelper.mHandler.setStockPoolStubActivity(mContext);
		StockRunnable runable = new StockRunnable();
		runable.setmHandler(StockHelper.mHandler);
		runable.setKeyStr(str);
		runable.setReqtag(82);
		runable.setWantnum(list.size());
		new Thread(runable).start();
	}

	public void getStockSimpleDone(ArrayList<Quote> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			String qCode = list.get(i).getCode();
			for (int j = 0; j < tempBeanList.size(); j++) {
				// Characters 2 to 7 of the gpcode are compared with the quote code, so every
				// gpCode must have at least 8 characters or substring throws.
				String bCode = tempBeanList.get(j).getGpCode().substring(2, 8);
				if (bCode.equalsIgnoreCase(qCode)) {
					StubBean b = tempBeanList.get(j);
					b.setName(list.get(i).getName());
					b.setCode(list.get(i).getCode());
					b.setNow(list.get(i).getNow());
					b.setSetCode(list.get(i).getSetcode());
					b.setChange(list.get(i).getChange());
					b.setClose(list.get(i).getClose());
					b.setMax(list.get(i).getMax());
					// A bean goes into every tab list whose flag is "1", so one bean can appear on
					// several tabs.
					boolean extra1 = b.getF1().equals("1");
					boolean extra2 = b.getF2().equals("1");
					boolean extra3 = b.getF3().equals("1");
					boolean extra4 = b.getF4().equals("1");
					if (extra1) {
						fundBeanList.add(b);
					}
					if (extra2) {
						hadBeanList.add(b);
					}
					if (extra3) {
						strongBeanList.add(b);
					}
					if (extra4) {
						huntBeanList.add(b);
					}
				}
			}
		}
		// Each quote reply, including every polling pass, appends matched beans again, so each
		// list is deduplicated before sorting.
		filterRepeat(fundBeanList);
		filterRepeat(hadBeanList);
		filterRepeat(strongBeanList);
		filterRepeat(huntBeanList);
		// Set before the sorts below so they use the current column.
		StubBean.type = type;
		if (isDrop) {
			Collections.sort(fundBeanList, Collections.reverseOrder());
			Collections.sort(hadBeanList, Collections.reverseOrder());
			Collections.sort(strongBeanList, Collections.reverseOrder());
			Collections.sort(huntBeanList, Collections.reverseOrder());
		} else {
			Collections.sort(fundBeanList);
			Collections.sort(hadBeanList);
			Collections.sort(strongBeanList);
			Collections.sort(huntBeanList);
		}
		// Rebuilt from the tab lists according to index, so the visible tab reflects this reply.
		adapterBeanList.clear();
		if (index == 0) {
			adapterBeanList.addAll(hadBeanList);
		} else if (1 == index) {
			adapterBeanList.addAll(strongBeanList);
		} else if (2 == index) {
			adapterBeanList.addAll(fundBeanList);
		} else if (3 == index) {
			adapterBeanList.addAll(huntBeanList);
		}
		listView.onRefreshComplete();
		adapter.notifyDataSetChanged();
		progress.setVisibility(View.GONE);
	}

	/** 去重 */
	private void filterRepeat(List<StubBean> list) {
		// For each gpCode only the entry with the smallest ymd survives, at the first occurrence's
		// position; equal ymd keeps the earlier one. Example: [A/3, B/1, A/2] with i=0 finds A/2
		// at j=2; 3 > 2, so it replaces index 0, giving [A/2, B/1]. j runs downward so removals
		// don't skip entries, and ymd must parse as an int.
		for (int i = 0; i < list.size() - 1; i++) {
			String iGp = list.get(i).getGpCode();
			int iYmd = Integer.parseInt(list.get(i).getYmd());
			for (int j = list.size() - 1; j > i; j--) {
				String jGp = list.get(j).getGpCode();
				int jYmd = Integer.parseInt(list.get(j).getYmd());
				if (jGp.equals(iGp)) {
					if (iYmd > jYmd) {
						list.set(i, list.remove(j));
						iYmd = jYmd;
					} else {
						list.remove(j);
					}
				}
			}
		}
	}

	private void mSort(TextView tv, int downStrId, int upStrId) {
		String Str = tv.getText().toString();
		StubBean.type = type;
		// A label showing the down text means the list is descending, so it switches to ascending
		// with the up label; any other text, including the plain header, leads to descending.
		if (Str.equalsIgnoreCase(getResources().getString(downStrId))) {
			isDrop = false;
			tv.setText(getResources().getString(upStrId));
			Collections.sort(adapterBeanList);
		} else {
			isDrop = true;
			tv.setText(getResources().getString(downStrId));
			Collections.sort(adapterBeanList, Collections.reverseOrder());
		}
		adapter.notifyDataSetChanged();
	}

	private void isNoData() {
		if (adapterBeanList == null || adapterBeanList.size() == 0) {
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// reqBeanList and tempBeanList are kept, so polling resumes with the last selected tab's codes.
		adapterBeanList.clear();
		adapter.notifyDataSetChanged();
		// The flags are re-armed before autoReqDayOrder, which starts a new thread only if none is
		// alive.
		threadflag = true;
		timeflag = true;
		pflag = true;
		progress.setVisibility(View.VISIBLE);
		autoReqDayOrder(reqBeanList);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only stops fetching; the thread keeps waking every 15 seconds until onDestroy.
		pflag = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadflag = false;
		// notify must run while holding lockObj; it wakes the waiting loop so it exits without
		// finishing the 15-second wait.
		synchronized (lockObj) {
			lockObj.notify();
		}
		mthread = null;
		if (mContext == this) {
			mContext = null;
		}
		finish();
	}

}
