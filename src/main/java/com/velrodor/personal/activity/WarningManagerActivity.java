/*
 * Shows the user's stock warning rules as a pull-to-refresh list with one row per stock, and lets
 * the user open a stock's warning settings or, in edit mode, select rows and delete their rules on
 * the server. fetchListData sends an encrypted, signed request, handing the activity to the HTTP
 * client as its WarningInterface. queryWarningDataDone merges the flat rule records of the reply
 * into Warning rows, then starts buildStockName on a worker thread to fill in stock names from a
 * quote request. updateAdapter posts back to the UI thread, resets every row's check flag, redraws
 * the list and toggles the empty view. Selection lives in isCheckedMap (by row index) and
 * mSelectList (by item); btnclick posts the selected rule ids, and handlerWarningDataDone drops
 * those rows once the server reports success.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.DataParse;
import com.velrodor.data.HQResultData;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.personal.interfaces.WarningInterface;
import com.velrodor.personal.module.Warning;
import com.velrodor.personal.module.WarningData;
import com.velrodor.personal.module.WarningResponse;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.DES;
import com.velrodor.trade.util.HMacMD5;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.LoadingUtil;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 预警管理界面
 */
public class WarningManagerActivity extends FragmentActivity implements WarningInterface {

	public static final String TAG = "WarningManagerActivity";
	
	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton backbtn;
	@ViewInject(id = R.id.title)
	private TextView mTitle;
	@ViewInject(click = "btnclick", id = R.id.edit_btn)
	private Button mEditbtn;
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView mPullListView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;
	@ViewInject(id = R.id.no_data_txt)
	private TextView mNoDataTextView;
	
	@ViewInject(id = R.id.delete_layout)
	private RelativeLayout mDeleteLayout;
	@ViewInject(id = R.id.select_text)
	private TextView mSelectTextView;
	@ViewInject(click = "btnclick", id = R.id.delete_btn)
	private ImageButton mDeletebtn;
	@ViewInject(id = R.id.selectall_checkbox)
	private CheckBox mAllCheckBox;

	private Context mContext;
	private Resources mResources;

	/**
	 * The adapter holds this same list object, and buildStockName reads it on a worker thread, so
	 * clearing, filling and removing happen inside synchronized (mList) and readers copy it first.
	 */
	private List<Warning> mList;  // 数据源列表
	/**
	 * Check flag per adapter index; updateAdapter refills it with false for indexes 0 to size-1,
	 * so any refresh drops existing ticks.
	 */
	private Map<Integer, Boolean> isCheckedMap;
	/**
	 * True while the delete bar is shown: row checkboxes are visible, row taps toggle instead of
	 * navigating, pull refresh is disabled and onResume does not reload.
	 */
	private boolean isEditStatus;

	/**
	 * Warnings whose rule ids go into the delete request; rebuilt from isCheckedMap each time a
	 * row checkbox changes.
	 */
	private List<Warning> mSelectList;  // 选中的列表项
	/**
	 * Set while a row listener changes the select-all box in code, so allCheckListener does not
	 * then tick or untick every row.
	 */
	private boolean isSignChecked;
	private WarningManagerListAdapter mAdapter;

	private Gson gson = new Gson();
	/**
	 * Encrypts the JSON payload of both the load and the delete requests.
	 */
	private DES des = new DES("CHANGEME"); // des加密K值
	/**
	 * Sent with every request beside the data and sign values.
	 */
	private String clientId = "your_client_id";

	private RefeshReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// crashlytics崩溃分析，放到super.onCreate(savedInstanceState) 和 setContentView()之间
		Fabric.with(this, new Crashlytics());
		// Must run before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.personal_warning_manager, null);
		setContentView(view);
		// Binds the annotated fields, so LoadingUtil.init and initview must come after it.
		FinalActivity.initInjectedView(this);
		mContext = this;
		mResources = mContext.getResources();
		LoadingUtil.init(mContext, view);
		initview();

	}
	
	private void initview() {
		// Retry from the load-failure view re-fetches only when a network connection is present;
		// otherwise the tap does nothing.
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			
			@Override
			public void onLoadFailRefreash() {
				if (StockUtils.isNetWorkConnected(mContext)) {
					fetchListData();
				}
			}
		});
		
		mTitle.setText(mResources.getString(R.string.warning_manager_title));
		mNoDataTextView.setText(mResources.getString(R.string.warning_no_data)); // 没有数据时显示的View
		
		isCheckedMap = new HashMap<Integer, Boolean>();
		mList = new ArrayList<Warning>();
		mSelectList = new ArrayList<Warning>();
		
		// 初始化ListView
		mAdapter = new WarningManagerListAdapter(mList);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fetchListData();
			}
		});
		
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions here count one leading header row, so the adapter index is one less; a
				// tap on the header gives -1 and is ignored.
				position = position - 1;
				if (position >= 0) {
					if (isEditStatus) { // 编辑状态
						// Flips the stored flag and redraws; the redraw sets the row checkbox,
						// whose listener then updates mSelectList and the select-all box.
						boolean flag = isCheckedMap.get(position);
						if (flag) {
							isCheckedMap.put(position, false);
						} else {
							isCheckedMap.put(position, true);
						}
						mAdapter.notifyDataSetChanged();
					} else { // 进入预警设置界面
						// Opens the settings screen for that stock, passing its code and market
						// set code.
						if (!mList.isEmpty() && position < mList.size()) {
							Intent mIntent = new Intent(WarningManagerActivity.this, WarningSettingActivity.class);
							mIntent.putExtra("WARNING_STOCK_CODE", mList.get(position).getCode());
							mIntent.putExtra("WARNING_STOCK_SETCODE", mList.get(position).getSetCode());
							startActivity(mIntent);
						}
					}
				}
			}
		});
		mAllCheckBox.setOnCheckedChangeListener(allCheckListener);
		mSelectTextView.setText(mResources.getString(R.string.optional_select, mSelectList.size() + ""));
		
		// A REFESH_VIEW_BROCAST_ACTION broadcast reloads stock names on a new thread, because
		// buildStockName waits on a quote request.
		mReceiver = new RefeshReceiver(new Reqable.ReqListener() {
			@Override
			public void listenerreqdata() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						buildStockName();
					}
				}).start();
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
		CommonUtils.registerReceiver(this, mReceiver, intentFilter);
	}

	private void initData() {
		fetchListData();
	}

	/**
	 * Builds {"uid": <uid>} as JSON, encrypts it with des, signs the cipher text with
	 * HMacMD5.encryptHMAC and sends both URL-encoded in the query string with clientId. The
	 * progress bar shown here is hidden again by updateAdapter or by the empty-reply branch of
	 * queryWarningDataDone.
	 */
	private void fetchListData() {
		mProgressBar.setVisibility(View.VISIBLE);
		String data = "", sign;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("uid", PersonalCenterApp.getUSER().getUid());
		String dataJsonStr = gson.toJson(dataMap);
		data = des.encryptStr(dataJsonStr);
		// Line breaks are stripped from the cipher text before signing, so the signature covers
		// exactly the string that is sent.
		data = data.replaceAll("\r|\n", "");
		sign = HMacMD5.encryptHMAC(data.getBytes(), "CHANGEME");
		sign = sign.replaceAll("\r|\n", "");
		HttpTransportClient.queryWarning(this, "http://alarm.example/alarmRule/global/load/"
				+ PersonalCenterApp.getUSER().getUid()
				+"?data=" + Uri.encode(data) +"&sign=" + Uri.encode(sign) + "&clientId=" + clientId, "");
	}

	/**
	 * Posts to the UI thread so both buildStockName's worker thread and UI callbacks can call it.
	 * It resets every check flag to false, stops the refresh animation and hides the progress and
	 * failure views; an empty list also leaves edit mode and shows the no-data text.
	 */
	private void updateAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isCheckedMap != null) {
					isCheckedMap.clear();
					for (int i = 0; i < mList.size(); i++) {
						isCheckedMap.put(i, false);
					}
	            }
				mAdapter.notifyDataSetChanged();
				mPullListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
				LoadingUtil.hideLoadFailView();
				if (mList.isEmpty()) {  // 重置编辑状态
					mEditbtn.setText(mResources.getString(R.string.person_edit));
					mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					isEditStatus = false;
					mDeleteLayout.setVisibility(View.GONE);
					mSelectTextView.setText(mResources.getString(R.string.optional_select, "0"));
					mNoDataTextView.setVisibility(View.VISIBLE);
				} else {
					mNoDataTextView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void btnclick(View view) {
		if (view == backbtn) {
			finish();
		} else if (view == mEditbtn) {
			// The delete bar's visibility decides the toggle direction. Leaving edit mode clears
			// the selection and unticks select-all; entering it disables pull refresh so the
			// gesture cannot reload the list under a selection. Both paths end in updateAdapter,
			// which clears row flags and redraws with checkboxes shown or hidden.
			if (mDeleteLayout.getVisibility() == View.VISIBLE) {
				mEditbtn.setText(mResources.getString(R.string.person_edit));
				mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				isEditStatus = false;
				mDeleteLayout.setVisibility(View.GONE);
				if (mSelectList != null) {
					mSelectList.clear();
				}
				mAllCheckBox.setChecked(false);
			} else {
				mEditbtn.setText(mResources.getString(R.string.complete));
				mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				isEditStatus = true;
				mDeleteLayout.setVisibility(View.VISIBLE);
			}
			updateAdapter();
		} else if (view == mDeletebtn) {
			// With nothing selected only a prompt appears; otherwise a confirm dialog guards the
			// request.
			if (mSelectList == null || mSelectList.isEmpty()) {
				Toast.makeText(mContext, mResources.getString(R.string.delete_prompt), Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog(WarningManagerActivity.this).builder()
					.setMsg(mResources.getString(R.string.delete_comfirm))
					.setPositiveButton(mResources.getString(R.string.yes),new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// Builds one request entry per market set code, collecting every
							// non-empty T1 to T6 rule id of the selected warnings under it.
							// Example: selections (set "1", T1ID "a", T3ID "b") and (set "1", T2ID
							// "c") give [{"id":["a","b","c"],"M":1}].
							List<Map<String, Object>> reqList = new ArrayList<Map<String, Object>>();
							Map<String, List<String>> listMap = new HashMap<String, List<String>>();
							// The first pass creates an empty id list for each distinct set code,
							// so the second pass always finds one.
							for (int i = 0; i < mSelectList.size(); i++) {
								String m = mSelectList.get(i).getSetCode();
								if (listMap.get(m) == null) {
									listMap.put(m, new ArrayList<String>()); // 需要删除id
								}
							}
							for (Warning w : mSelectList) {
								List<String> ids = listMap.get(w.getSetCode());
								if (StringUtils.isNotEmpty(w.getT1ID())&& ids != null) {
									ids.add(w.getT1ID());
								}
								if (StringUtils.isNotEmpty(w.getT2ID())&& ids != null) {
									ids.add(w.getT2ID());
								}
								if (StringUtils.isNotEmpty(w.getT3ID())&& ids != null) {
									ids.add(w.getT3ID());
								}
								if (StringUtils.isNotEmpty(w.getT4ID())&& ids != null) {
									ids.add(w.getT4ID());
								}
								if (StringUtils.isNotEmpty(w.getT5ID())&& ids != null) {
									ids.add(w.getT5ID());
								}
								if (StringUtils.isNotEmpty(w.getT6ID())&& ids != null) {
									ids.add(w.getT6ID());
								}
							}
							if (listMap != null) {
								Iterator<String> it = listMap.keySet().iterator();
								while (it.hasNext()) {
									Map<String, Object> map = new HashMap<String, Object>();
									String key = it.next();
									map.put("id", listMap.get(key));
									// M goes out as a number, so set codes must parse as integers;
									// otherwise Integer.parseInt throws NumberFormatException.
									map.put("M", Integer.parseInt(key));
									reqList.add(map);
								}
							}
							String data = "", sign;
							String deleteJsonStr = gson.toJson(reqList);
							// Same encrypt, strip and sign steps as fetchListData, but data and
							// sign go to setWarning as separate arguments rather than in the query
							// string.
							data = des.encryptStr(deleteJsonStr);
							data = data.replaceAll("\r|\n", "");
							sign = HMacMD5.encryptHMAC(data.getBytes(), "CHANGEME");
							sign = sign.replaceAll("\r|\n", "");
							HttpTransportClient.setWarning(WarningManagerActivity.this, "http://alarm.example/alarmRule/global/delete/" + PersonalCenterApp.getUSER().getUid(), data, sign, clientId);

						}
					}).setNegativeButton(mResources.getString(R.string.no),	new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			}
		}
	}
	
	/**
	 * Sets every row's flag to the box state and redraws; any row checkbox whose state changes
	 * fires its own listener, which rescans the whole map and so rebuilds mSelectList and the
	 * counter. Skipped while isSignChecked is set, so a row listener syncing this box does not
	 * overwrite the other rows.
	 */
	private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isSignChecked) {
				Set<Integer> set = isCheckedMap.keySet();
				Iterator<Integer> iterator = set.iterator();
				if (isChecked) {
					while (iterator.hasNext()) {
						Integer keyId = iterator.next();
						isCheckedMap.put(keyId, true);
					}
				} else {
					while (iterator.hasNext()) {
						Integer keyId = iterator.next();
						isCheckedMap.put(keyId, false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Adapter over the same list object as mList; each row shows only the warning types its
	 * Warning has, and the checkbox only in edit mode.
	 */
	class WarningManagerListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(mContext);
		private List<Warning> mDataList;

		public WarningManagerListAdapter(List<Warning> list) {
			this.mDataList = list;
		}

		/**
		 * Replaces the backing list only for non-null input; after that the adapter no longer
		 * shares mList.
		 */
		public void setList(ArrayList<Warning> list) {
			if (list != null) {
				mDataList = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (mDataList==null || mDataList.size()==0) {
				return convertView;
			}
			// Finds the child views once per inflated row and keeps them in the tag for recycled
			// rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.personal_warning_manager_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.priceUp = (TextView) convertView.findViewById(R.id.stock_price_high_val);
				holder.priceDown = (TextView) convertView.findViewById(R.id.stock_price_low_val);
				holder.profitUp = (TextView) convertView.findViewById(R.id.stock_rise_val);
				holder.profitDown = (TextView) convertView.findViewById(R.id.stock_fall_val);
				holder.notice = (TextView) convertView.findViewById(R.id.notice_val);
				holder.research = (TextView) convertView.findViewById(R.id.research_val);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
				holder.priceUpLayout = (LinearLayout) convertView.findViewById(R.id.stock_price_high_layout);
				holder.priceDownLayout = (LinearLayout) convertView.findViewById(R.id.stock_price_low_layout);
				holder.profitUpLayout = (LinearLayout) convertView.findViewById(R.id.stock_rise_layout);
				holder.profitDownLayout = (LinearLayout) convertView.findViewById(R.id.stock_fall_layout);
				holder.noticeLayout = (LinearLayout) convertView.findViewById(R.id.notice_layout);
				holder.researchLayout = (LinearLayout) convertView.findViewById(R.id.research_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try { 
				Warning warn = mDataList.get(position);
				if (warn != null) {
					// Each value's layout is hidden and its text reset when empty, because a
					// recycled row may still hold another warning's values.
					holder.name.setText(warn.getName() + " ( " + warn.getCode() + " ) ");
					if (StringUtils.isNotEmpty(warn.getPriceUp())) {
						holder.priceUpLayout.setVisibility(View.VISIBLE);
						holder.priceUp.setText(warn.getPriceUp());
					} else {
						holder.priceUpLayout.setVisibility(View.GONE);
						holder.priceUp.setText("");
					}
					if (StringUtils.isNotEmpty(warn.getPriceDown())) {
						holder.priceDownLayout.setVisibility(View.VISIBLE);
						holder.priceDown.setText(warn.getPriceDown());
					} else {
						holder.priceDownLayout.setVisibility(View.GONE);
						holder.priceDown.setText("");
					}
					if (StringUtils.isNotEmpty(warn.getProfitUp())) {
						holder.profitUpLayout.setVisibility(View.VISIBLE);
						holder.profitUp.setText(warn.getProfitUp());
					} else {
						holder.profitUpLayout.setVisibility(View.GONE);
						holder.profitUp.setText("");
					}
					if (StringUtils.isNotEmpty(warn.getProfitDown())) {
						holder.profitDownLayout.setVisibility(View.VISIBLE);
						holder.profitDown.setText(warn.getProfitDown());
					} else {
						holder.profitDownLayout.setVisibility(View.GONE);
						holder.profitDown.setText("");
					}
					// Notice and research are flags: 1 shows the shared true prompt, any other
					// value hides the row.
					if (warn.getNotice()==1) {
						holder.noticeLayout.setVisibility(View.VISIBLE);
						holder.notice.setText(mResources.getString(R.string.true_prompt));
					} else {
						holder.noticeLayout.setVisibility(View.GONE);
						holder.notice.setText("");
					}
					if (warn.getResearch()==1) {
						holder.researchLayout.setVisibility(View.VISIBLE);
						holder.research.setText(mResources.getString(R.string.true_prompt));
					} else {
						holder.researchLayout.setVisibility(View.GONE);
						holder.research.setText("");
					}
				}

				// Replaced on every bind before setChecked below, so a recycled row's listener
				// always targets the current position; setChecked then fires this new listener
				// when the state changes.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Stores this row's flag, then rescans the whole map so mSelectList
						// matches every flagged index, with contains keeping out duplicates.
						if (isChecked) {
							isCheckedMap.put(position, true);
						} else {
							isCheckedMap.put(position, false);
						}
						Set<Integer> set = isCheckedMap.keySet();
						Iterator<Integer> iterator = set.iterator();
						while (iterator.hasNext()) {
							Integer keyId = iterator.next();
							if (isCheckedMap.get(keyId)) {
								if (!mSelectList.contains(mDataList.get(keyId))) {
									mSelectList.add(mDataList.get(keyId));
									Log.e(TAG, "add keyId" + keyId);
								}
							} else {
								if (mSelectList.contains(mDataList.get(keyId))) {
									mSelectList.remove(mDataList.get(keyId));
									Log.e(TAG, "remove keyId" + keyId + "**" + keyId);
								}
							}
						}
						mSelectTextView.setText(mResources.getString(R.string.optional_select,mSelectList.size() + ""));
						// isSignChecked brackets the code change of the select-all box so
						// allCheckListener ignores it; the box is ticked only when every row is
						// selected.
						isSignChecked = true;
						if (mSelectList.size() == mList.size()) {
							mAllCheckBox.setChecked(true);
						} else {
							mAllCheckBox.setChecked(false);
						}
						isSignChecked = false;
						}
				});
				// A missing flag for this index makes get return null, unboxing throws, and the
				// catch unticks the box.
				if (isEditStatus) {
					if (isCheckedMap != null) {
						try {
							holder.checkBox.setChecked(isCheckedMap.get(position));
						} catch (Exception e) {
							e.printStackTrace();
							holder.checkBox.setChecked(false);
						}
					} else {
						holder.checkBox.setChecked(false);
					}
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		/**
		 * Cached child views of one row; each warning type has a layout toggled for visibility and
		 * a text view for its value.
		 */
		class ViewHolder {
			TextView name; //名称
			LinearLayout priceUpLayout;
			TextView priceUp; //股价上限
			LinearLayout priceDownLayout;
			TextView priceDown; //股价下限
			LinearLayout profitUpLayout;
			TextView profitUp; //涨幅超
			LinearLayout profitDownLayout;
			TextView profitDown; //跌幅超
			LinearLayout noticeLayout;
			TextView notice; //公告提醒
			LinearLayout researchLayout;
			TextView research; //研报提醒
			CheckBox checkBox;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads on each return to the screen except in edit mode, so a selection in progress is
		// not reset by updateAdapter.
		if (!isEditStatus) { // 不是编辑状态
			initData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// If the receiver is not registered, the platform throws here, and the catch only logs
			// it.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			Log.d(TAG, "receiver 未注册...");
		}
	}

	
	@Override
	public void queryWarningDataDone(String response) {
		try {
			if (StringUtils.isNotEmpty(response)) {
				List<WarningData> datas = gson.fromJson(response,new TypeToken<List<WarningData>>() {}.getType());
				List<List<WarningData>> lists = new LinkedList<List<WarningData>>();
				if (datas != null && datas.size() > 0) {
					for (WarningData wd : datas) {
						// Each record joins the first group that already contains an equal record
						// (WarningData.equals via contains) or is empty; otherwise at the last
						// index a new empty group is appended and the loop moves on to it, so the
						// record starts that group. Example: records A1, B1, A2 with A1 equal to
						// A2 give groups [A1, A2] and [B1].
						if (lists.isEmpty()) {
							List<WarningData> list = new ArrayList<WarningData>();
							lists.add(list);
						}
						for (int i = 0; i < lists.size(); i++) {
							if (lists.get(i).contains(wd)) {
								lists.get(i).add(wd);
								break;
							} else if (lists.get(i).isEmpty()) {
								lists.get(i).add(wd);
								break;
							} else if (i == lists.size() - 1) {
								List<WarningData> list = new ArrayList<WarningData>();
								lists.add(list);
							}
						}

					}
					List<Warning> newList = new ArrayList<Warning>();
					Warning wn = null;
					// Each group becomes one Warning: code and set code come from its records, and
					// the type t picks which value and rule id to fill; types other than 1 to 6
					// are skipped. The Warning is added after the group's last record.
					for (List<WarningData> l : lists) {
						for (int i = 0; i < l.size(); i++) {
							if (i == 0) {
								wn = new Warning();
							}
							if (wn != null) {
								wn.setCode(l.get(i).getS());
								wn.setSetCode(l.get(i).getM());
								String t = l.get(i).getT();
								if ("1".equals(t)) { // 股价上限提醒
									wn.setPriceUp(l.get(i).getParams());
									wn.setT1ID(l.get(i).get_id());

								} else if ("2".equals(t)) { // 股价下限提醒
									wn.setPriceDown(l.get(i).getParams());
									wn.setT2ID(l.get(i).get_id());

								} else if ("3".equals(t)) { // 涨幅超提醒
									wn.setProfitUp(l.get(i).getParams());
									wn.setT3ID(l.get(i).get_id());
								} else if ("4".equals(t)) { // 跌幅超提醒
									wn.setProfitDown(l.get(i).getParams());
									wn.setT4ID(l.get(i).get_id());
								} else if ("5".equals(t)) { // 公告提醒
									wn.setNotice(1);
									wn.setT5ID(l.get(i).get_id());
								} else if ("6".equals(t)) { // 研报提醒
									wn.setResearch(1);
									wn.setT6ID(l.get(i).get_id());
								}
							}
							if (i == l.size() - 1) { // 加入数据
								newList.add(wn);
							}
						}
					}
					// The contents are swapped inside the lock because buildStockName copies mList
					// on another thread.
					synchronized (mList) {
						mList.clear();
						mList.addAll(newList);
					}
					// Names are not in this reply, so rows draw first without them; buildStockName
					// then fetches names and calls updateAdapter, which also hides the progress
					// bar.
					mAdapter.notifyDataSetChanged();
					if (!mList.isEmpty()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								buildStockName();
							}
						}).start();
					}
				} else {
					synchronized (mList) {
						mList.clear();
					}
					updateAdapter();
				}
			} else {
				// Empty response: show the retry view and stop the spinners but keep the current
				// rows.
				LoadingUtil.showLoadFailView();
				mPullListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
				mNoDataTextView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			updateAdapter();
			e.printStackTrace();
		}
	}
	
	@Override
	public void handlerWarningDataDone(String param) {
		try {
			if (StringUtils.isNotEmpty(param)) {
				WarningResponse result = gson.fromJson(param, WarningResponse.class);
				if (result != null && "true".equals(result.getSuccess())) { // success  
					Toast.makeText(mContext, mResources.getString(R.string.delete_succ), Toast.LENGTH_SHORT).show();
					if (mList != null && mSelectList != null) {
						synchronized (mList) {
							mList.removeAll(mSelectList);
						}
					}
				} else {
					Toast.makeText(mContext, mResources.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, mResources.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
			}
			mSelectList.clear();
			updateAdapter();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Toast.makeText(mContext, mResources.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
			mSelectList.clear();
			updateAdapter();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on a worker thread. It copies mList under the lock, builds one quote request string
	 * from each warning's market and code, sends it through StockHelper.client and copies the
	 * returned names onto matching warnings, ending with updateAdapter on each return path.
	 * Without a network connection it goes straight to updateAdapter.
	 */
	private void buildStockName() {
		if (StockUtils.isNetWorkConnected(mContext)) {
			DataParse parse = new DataParse();
			List<Warning> warnings;
			synchronized (mList) {
				warnings = new ArrayList<Warning>(mList);
			}
			StringBuilder marketInfo = new StringBuilder();
			for (Warning wn : warnings) {
				// Each entry is a two-digit set code followed by the stock code: a one-digit set
				// code gets a leading "0", and a code under six characters goes through
				// addNullForNum with width 6. Example: set code 1 and code "600000" append
				// "01600000".
				if(String.valueOf(wn.getSetCode()).length()==1){
					marketInfo.append( "0"+wn.getSetCode());
				}else{
					marketInfo.append( wn.getSetCode());
				}
				if(wn.getCode().length() == 6){
					marketInfo.append(wn.getCode());
				}else if(wn.getCode().length()<6){
					marketInfo.append(OptionalOperation.addNullForNum(wn.getCode(), 6));
				}else{
					marketInfo.append(wn.getCode());
				}
			}
			// No warnings gives an empty request string, so nothing is sent.
			if (StringUtils.isEmpty(marketInfo.toString())) {
				updateAdapter();
				return;
			}
			int constCount = DataUtils.getConstCount();
			// A random value from 1000 to 9999 is sent with the count from DataUtils and the
			// number of stocks as a short.
			int randomValue = (int) (Math.random() * 9000 + 1000);
			HQResultData hqRD = StockHelper.client.reqCombSimpleJSON(
							constCount, randomValue, marketInfo.toString(), (short) warnings.size());
			ArrayList<Quote> quotelist = new ArrayList<Quote>();
			
			if(hqRD!=null){
				if(hqRD.getAnsBuf()==null){
					updateAdapter();
					return;
				}
				quotelist = parse.parseCombSimpleJSON(hqRD.getAnsBuf());
			}
			// quotelist stays empty when the reply is null, so that case also ends here.
			if (quotelist.size() == 0) {
				updateAdapter();
				return;
			}
			for (Warning wn : warnings) {
				for (Quote quote : quotelist) {
					// A warning matches a quote when set codes are equal as shorts and codes are
					// equal strings; a blank quote name shows as "--", and unmatched warnings keep
					// their name.
					if (Short.valueOf(wn.getSetCode()).shortValue() == quote.getSetcode()) {
						if (wn.getCode().equals(quote.getCode())) {
							if (StringUtils.isEmpty(quote.getName())) {
								wn.setName("--");
							} else {
								wn.setName(quote.getName());
							}
							break;
						}
					}
				}
			}
		}
		
		updateAdapter();
	}
}
