/*
 * Shows the stocks of one selected model with live quotes, sortable by change or by price.
 * onResume starts a polling thread that requests the model's stock list every 15 seconds while the
 * screen is in front, the time check passes and the last list held at most 200 entries.
 * reqOneKeyDataDone rebuilds beanList from the response and asks for quotes in chunks of up to 200
 * codes. getStockSimpleDone then copies each quote onto the matching bean, re-sorts in the chosen
 * direction and shows the newest date. threadflag, pflag and timeflag, guarded by lockObj, tie the
 * thread to the activity lifecycle.
 */
package com.velrodor.choose;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.choose.bean.OneKeyStockBean;
import com.velrodor.choose.util.OneKeyChooseDetailAdapter;
import com.velrodor.data.TimeData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.http.StockPoolHttp;
import com.velrodor.util.DataUtils;
import com.velrodor.util.ShareUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyChooseDetailActivity extends Activity {

	@ViewInject(click = "onClick", id = R.id.backbtn)
	private ImageButton back;

	@ViewInject(id = R.id.title_name)
	private TextView titleName;

	@ViewInject(id = R.id.index_name)
	private TextView indexName;

	@ViewInject(id = R.id.index_label)
	private TextView indexLabel;

	@ViewInject(id = R.id.date)
	private TextView date;

	@ViewInject(click = "onClick", id = R.id.up_down)
	private TextView change;

	@ViewInject(click = "onClick", id = R.id.price_now)
	private TextView price;

	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar progress;

	@ViewInject(id = R.id.detail_listview)
	PullToRefreshListView listView;

	@ViewInject(click = "onClick", id = R.id.bottom_layout)
	private RelativeLayout shareLayout;

	@ViewInject(id = R.id.no_data_layout)
	private LinearLayout noData;

	/**
	 * Group id and model id from the launching intent; both go into every list request and into
	 * the share link.
	 */
	private String id;
	private String m_id;

	/**
	 * 线程安全
	 */
	private final Object lockObj = new Object();
	/**
	 * 线程标志
	 */
	public boolean threadflag;
	/**
	 * 线程等待不可见标志
	 */
	public boolean pflag = true;

	/**
	 * Set by the polling thread from DataUtils.checktime after each pass; while false, that thread
	 * skips its requests.
	 */
	private boolean timeflag = true;

	private OneKeyChooseDetailAdapter adapter;

	/**
	 * Backing list of the adapter; cleared and refilled in place so the adapter keeps seeing the
	 * same instance.
	 */
	private List<OneKeyStockBean> beanList = new ArrayList<OneKeyStockBean>();
	private List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();

	/**
	 * Latest ymd seen, kept as yyyymmdd text; it only moves forward across responses and is never
	 * reset.
	 */
	private String compareDate = "20150101";

	private Thread mthread;

	/**
	 * Sort direction from the last header tap, reused when fresh quotes arrive; true means
	 * Collections.reverseOrder.
	 */
	private boolean isDrop = true;

	/**
	 * 0 after a tap on the change header, 1 after one on the price header; copied into the static
	 * OneKeyStockBean.type before each sort.
	 */
	private int type = 0;

	/**
	 * Cleared when a response holds more than 200 stocks, which stops the thread's periodic
	 * requests; while the thread is alive, a pull-to-refresh still requests directly.
	 */
	private boolean isNeedAutoRequest = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onekey_choose_detail);
		FinalActivity.initInjectedView(this);

		initData();
		initView();
	}

	/**
	 * Reads the ids before initView wires the list, and shows the spinner until the first
	 * response.
	 */
	private void initData() {
		id = getIntent("id");
		m_id = getIntent("m_id");
		progress.setVisibility(View.VISIBLE);
	}

	private void initView() {
		titleName.setText(getIntent("title"));
		indexName.setText(getIntent("title"));
		indexLabel.setText(getIntent("desc"));

		adapter = new OneKeyChooseDetailAdapter(this, beanList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		// A pull takes the same path as onResume: a direct request if the polling thread is alive,
		// or a new thread otherwise.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				progress.setVisibility(View.VISIBLE);
				autoReqDayOrder();
			}
		});
	}

	/**
	 * Overloads Activity.getIntent with a key; getStringExtra gives null when the extra is absent.
	 */
	private String getIntent(String key) {
		return getIntent().getStringExtra(key);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;

		case R.id.bottom_layout:

			try {
				// The share link carries the group id and the model id; ShareUtil.S_TYPE is set
				// before showShare, and any exception is only printed.
				String shareURL = "http://share.example/WAP/yjxg/yjxg.html?type=" + id + "&mid=" + m_id;
				ShareUtil.S_TYPE = 2;
				String title = getResources().getString(R.string.app_name);
				String content = title + getResources().getString(R.string.onekey_choose_stock);
				ShareUtil.showShare(this, shareURL, title, content, shareLayout.getRootView());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Sorts by change. mSort flips this header's direction, and the price header goes back to
		// its plain label, so its next tap starts descending.
		case R.id.up_down:
			type = 0;
			mSort(change, R.string.onekey_choose_change_down, R.string.onekey_choose_change_up);
			price.setText(getString(R.string.onekey_choose_now));
			adapter.notifyDataSetChanged();
			break;

		case R.id.price_now:
			type = 1;
			mSort(price, R.string.onekey_choose_now_down, R.string.onekey_choose_now_up);
			change.setText(getString(R.string.onekey_choose_change));
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// All three flags are set true, so a new thread requests on its first pass; a thread still
		// alive requests again on its next wake.
		threadflag = true;
		timeflag = true;
		pflag = true;
		autoReqDayOrder();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The thread keeps running while paused but skips requests until onResume sets pflag
		// again.
		pflag = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing threadflag and notifying lockObj wakes the thread from its 15 second wait, so
		// its loop ends now rather than at the next timeout.
		threadflag = false;
		synchronized (lockObj) {
			lockObj.notify();
		}

		mthread = null;
	}

	/**
	 * 开始自动请求数据
	 */
	private void autoReqDayOrder() {
		if (StockUtils.isNetWorkConnected(this)) {
			progress.setVisibility(View.VISIBLE);
			// A new thread is started only when none is running; otherwise the request is sent
			// directly in the else branch.
			if (mthread == null || !mthread.isAlive()) {

				mthread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (threadflag) {
							synchronized (lockObj) {

								if (pflag && timeflag && isNeedAutoRequest) {
									// 开始请求数据
									StockPoolHttp.getOneKeyData(OneKeyChooseDetailActivity.this, id, m_id);
								}

								try {
									// The time check comes after the request, so its result
									// governs the next pass, up to 15 seconds later.
									if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
										timeflag = false;
									} else {
										timeflag = true;
									}
									// wait releases lockObj for up to 15 seconds, or less if
									// onDestroy notifies.
									lockObj.wait(15 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}
					}

				});
				mthread.start();

			} else {
				StockPoolHttp.getOneKeyData(OneKeyChooseDetailActivity.this, id, m_id);
			}

		} else {
			progress.setVisibility(View.GONE);
			listView.onRefreshComplete();
			Toast.makeText(OneKeyChooseDetailActivity.this, getResources().getString(R.string.network_state_offline),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty string skips everything except hiding the spinner and ending the pull animation. An
	 * empty array shows the empty layout and hides the list and share bar.
	 */
	public void reqOneKeyDataDone(String result) {
		progress.setVisibility(View.GONE);
		listView.onRefreshComplete();
		if (!"".equalsIgnoreCase(result)) {
			try {
				JSONArray jb = new JSONArray(result);
				if (jb.length() == 0) {
					listView.setVisibility(View.GONE);
					shareLayout.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
					return;
				} else {
                    // Above 200 stocks the periodic request is turned off; at 200 or fewer it is
                    // turned back on.
                    if(jb.length() > 200){
                        isNeedAutoRequest = false;
                    }else{
                        isNeedAutoRequest = true;
                    }
					listView.setVisibility(View.VISIBLE);
					shareLayout.setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);
				}
				beanList.clear();
				mapList.clear();
				for (int i = 0; i < jb.length(); i++) {
					JSONObject obj = jb.getJSONObject(i);

					OneKeyStockBean bean = new OneKeyStockBean();
					String ymd = obj.getString("ymd");

					bean.setGpcode(obj.getString("gpcode"));

					beanList.add(bean);

					// Compares the yyyymmdd texts as integers, so compareDate ends as the largest
					// ymd seen so far.
					if (Integer.valueOf(ymd) > Integer.valueOf(compareDate)) {
						compareDate = ymd;
					}

				}

				// 对股票设置代码的处理
				int u = beanList.size();
				List<OneKeyStockBean> temp = new ArrayList<OneKeyStockBean>();
				int mFlag = 0;
				// Splits beanList into quote requests of at most 200 codes. With 200 or fewer, all
				// go in one request at j equal to u. Above that, each multiple of 200 that still
				// has more than 200 after it sends a full chunk, and the tail from the last full
				// chunk goes at j equal to u. Example with 450: codes 0-199 at j 0, 200-399 at j
				// 200, and 400-449 at j 450.
				for (int j = 0; j < u + 1; j++) {
					if (u <= 200 && j == u) {
						for (int i = 0; i < u; i++) {
							temp.add(beanList.get(i));
						}
						getStockSimple(temp);
						temp.clear();
					} else {
						if (j % 200 == 0 && u - j > 200) {
							mFlag = j / 200;
							for (int i = mFlag * 200; i < mFlag * 200 + 200; i++) {
								temp.add(beanList.get(i));
							}
							getStockSimple(temp);
							temp.clear();
						} else if (j == u) {
							for (int i = (mFlag + 1) * 200; i < u; i++) {
								temp.add(beanList.get(i));
							}
							getStockSimple(temp);
							temp.clear();
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询股票信息
	 * 
	 * @param list
	 */
	private void getStockSimple(List<OneKeyStockBean> list) {
		// Codes are joined with no separator after setPrefix; each request runs on its own thread
		// with tag 80 and the chunk size as its count.
		progress.setVisibility(View.VISIBLE);
		StringBuffer codes = new StringBuffer();
		for (int j = 0; j < list.size(); j++) {
			codes.append(setPrefix(list.get(j).getGpcode().toString()));
		}
		String temp = codes.toString();

		// Each request gets its own runnable, so back-to-back chunks keep their own codes; the
		// shared handler is pointed at this activity before each thread starts.
		StockHelper.mHandler.setOneKeyChooseDetailActivity(this);
		StockRunnable runable = new StockRunnable();
		runable.setmHandler(StockHelper.mHandler);
		runable.setKeyStr(temp);
		runable.setReqtag(80);
		runable.setWantnum(list.size());
		new Thread(runable).start();
	}

	/**
	 * 股票查询回调
	 * 
	 * @param quote
	 */
	public void getStockSimpleDone(ArrayList<Quote> quote) {

		// Ends the spinner and the pull animation even when quote is null or empty, which then
		// leaves beanList untouched.
		progress.setVisibility(View.GONE);
		listView.onRefreshComplete();
		if (quote == null || quote.size() == 0)
			return;
		// Each quote is checked against every bean using the six characters after the two-letter
		// market prefix of gpcode, so SH600000 is compared as 600000; every bean that matches gets
		// the quote's fields.
		for (int i = 0; i < quote.size(); i++) {
			String temp2 = quote.get(i).getCode();
			for (int j = 0; j < beanList.size(); j++) {
				// java的subString取头不取尾
				String temp = beanList.get(j).getGpcode().substring(2, 8);

				if (temp.equalsIgnoreCase(temp2)) {

					OneKeyStockBean bean = beanList.get(j);
					bean.setCode(quote.get(i).getCode());
					bean.setSetCode(quote.get(i).getSetcode());
					bean.setName(quote.get(i).getName());
					bean.setPrice(quote.get(i).getNow());
					bean.setChange(quote.get(i).getChange());
				}
			}
		}

		// The sort repeats the direction last chosen in mSort, descending until a header tap picks
		// ascending.
		OneKeyStockBean.type = type;
		if (isDrop) {
			Collections.sort(beanList, Collections.reverseOrder());
		} else {
			Collections.sort(beanList);
		}

		// Inserts dashes to show yyyy-mm-dd: 20150101 becomes 2015-0101 after the first insert and
		// 2015-01-01 after the second, whose index counts the first dash.
		String temp = new StringBuffer(compareDate).insert(4, "-").insert(7, "-").toString();
		date.setText(temp);

		adapter.notifyDataSetChanged();

	}

	/**
	 * 排序
	 * 
	 * @param tv
	 * @param i
	 * @param j
	 */
	private void mSort(TextView tv, int i, int j) {
		// Toggles on the header text: if it shows label i, the sort becomes ascending and the
		// label switches to j; any other text, including the plain label, gives descending and
		// label i.
		String temp = tv.getText().toString();
		OneKeyStockBean.type = type;
		if (temp.equalsIgnoreCase(getResources().getString(i))) {
			isDrop = false;
			tv.setText(getResources().getString(j));
			Collections.sort(beanList);

		} else {
			isDrop = true;
			tv.setText(getResources().getString(i));
			Collections.sort(beanList, Collections.reverseOrder());

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the market letters for digits before the quote request: SH600000 becomes 01600000 and
	 * SZ000001 becomes 00000001, while other codes pass unchanged. String.replace changes every
	 * occurrence of the letters, not only the leading one.
	 */
	private String setPrefix(String temp) {

		if (temp.startsWith("SH", 0)) {
			temp = temp.replace("SH", "01");
		} else if (temp.startsWith("SZ", 0)) {
			temp = temp.replace("SZ", "00");
		}
		return temp;
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// One is subtracted from position to reach the tapped bean in beanList; setCode is
			// turned into text by appending an empty string.
			String temp = beanList.get(position - 1).getCode();
			String temp2 = beanList.get(position - 1).getSetCode() + "";

			StockUtils.startStockSingle(
					OneKeyChooseDetailActivity.this, temp, temp2, -1);

		}
	};
}
