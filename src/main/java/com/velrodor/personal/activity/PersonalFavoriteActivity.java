/*
 * Shows the signed-in user's favorite articles in a paged pull-up list and lets the user select
 * and delete them. Each load reads local favorites on a worker thread, then requests one page from
 * the server; the page is tagged with the user, merged into the local database and then appended
 * to or replaces mList on the UI thread through updateAdapter. Edit mode shows row checkboxes:
 * isCheckedMap holds check state by list position, and mSelectList holds the checked items whose
 * IDs are sent to the delete request. A broadcast receiver applies favorite changes made on other
 * screens. mList is the same list object the adapter renders, and isCheckedMap must keep one entry
 * for each of its positions.
 */
package com.velrodor.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.db.DBHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.module.Favorite;
import com.velrodor.personal.module.FavoriteResp;
import com.velrodor.personal.module.FavoriteResponse;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.UMengUtil;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Holds the list, paging and selection state shared by the loaders, the adapter and the listeners
 * in this class.
 */
public class PersonalFavoriteActivity extends FragmentActivity {

	public static final String TAG = "PersonalFavoriteActivity";
	@ViewInject(id = R.id.title)
	private TextView mTitle;
	private Context mContext;
	private Resources mResources;
	@ViewInject(id = R.id.pull_list_view)
	private PullToRefreshListView mPullListView;
	private PersonalFavoriteListAdapter mAdapter;
	private List<Favorite> mList;
	/**
	 * Last page received from the server; updateAdapter(1) uses its size to add unchecked entries
	 * for the appended rows.
	 */
	private List<Favorite> mMoreList;
	/**
	 * Local favorites read before each server request; the merge step checks each server item
	 * against this list, using Favorite's equals, to choose between an update and an insert.
	 */
	private List<Favorite> mDBList;
	@ViewInject(id = R.id.no_data_txt)
	private TextView mNoDataTextView;
	@ViewInject(id = R.id.progressbar_loading)
	private ProgressBar mProgressBar;

	@ViewInject(click = "btnclick", id = R.id.back_btn)
	private ImageButton backbtn;
	@ViewInject(click = "btnclick", id = R.id.edit_btn)
	private Button mEditbtn;

	/**
	 * True while checkboxes are shown; item clicks then toggle selection instead of opening the
	 * detail screen.
	 */
	private boolean isEditStatus;

	@ViewInject(click = "btnclick", id = R.id.delete_btn)
	private ImageButton mDeletebtn;
	@ViewInject(id = R.id.delete_layout)
	private RelativeLayout mDeleteLayout;
	/**
	 * Check state keyed by 0-based list position; updateAdapter and the receiver rebuild it so
	 * that keys 0 to size-1 match mList.
	 */
	private Map<Integer, Boolean> isCheckedMap;
	@ViewInject(id = R.id.select_text)
	private TextView mSelectTextView;
	@ViewInject(id = R.id.selectall_checkbox)
	private CheckBox mAllCheckBox;
	private List<Favorite> mSelectList;
	/**
	 * Raised while a row checkbox sets the select-all box, so allCheckListener does not rewrite
	 * every row's state.
	 */
	private boolean isSignChecked;

	/**
	 * 0 makes the next server page replace mList; any other value makes it append.
	 */
	private int pullFlag;
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Time cursor sent with each request; reset to this starting value on pull-down or after a
	 * delete, and after each page set to the earliest createTime in that page.
	 */
	private String dateTime = "20000206120203";
	/**
	 * Parses and formats the server's 14-digit time strings; the adapter also uses it to parse
	 * createTime.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	private MessageReceiver mMessageReceiver;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts crash reporting before any UI is built.
		Fabric.with(this, new Crashlytics());

		// The no-title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mView = LayoutInflater.from(this).inflate(R.layout.personal_warning_manager, null);
		this.setContentView(mView);
		// Binds the @ViewInject fields and click handlers from the inflated layout; initview
		// depends on these fields, so this runs first.
		FinalActivity.initInjectedView(this);
		mContext = this;
		mResources = mContext.getResources();

		// Gives LoadingUtil the root view so it can show its failure view inside it.
		LoadingUtil.init(mContext, mView);
		initview();

		// 数据加载
		loadDBData();

		UMengUtil.onEvent(mContext, "0505");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Listens for the favorite broadcast so changes made elsewhere reach this list; the receiver
	 * is unregistered in onDestroy.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velrodor.favorite");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		CommonUtils.registerReceiver(this, mMessageReceiver, filter);
	}

	private void initview() {

		// Retrying from the failure view reloads only when a network is connected; otherwise the
		// tap does nothing.
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				if (StockUtils.isNetWorkConnected(mContext)) {
					loadDBData();
				}
			}
		});
		mTitle.setText(mResources.getString(R.string.favorite_title));
		mNoDataTextView.setText(mResources.getString(R.string.favorite_no_data));

		// Collections are created before the adapter, because the adapter keeps the mList
		// reference itself.
		isCheckedMap = new HashMap<Integer, Boolean>();
		mList = new ArrayList<Favorite>();
		mSelectList = new ArrayList<Favorite>();
		mMoreList = new ArrayList<Favorite>();
		mAdapter = new PersonalFavoriteListAdapter(mList);
		mPullListView.setAdapter(mAdapter);
		// Only pulling from the end is enabled, so a pull-up loads the next page.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullListView.getLoadingLayoutProxy(false, true).setPullLabel(mContext.getResources().getText(R.string.up_pull));
		mPullListView.getLoadingLayoutProxy(true, false).setPullLabel(
				mContext.getResources().getText(R.string.down_pull));

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Resets paging so the next load starts from page 1 with the starting cursor.
				pullFlag = 0;
				pageIndex = 1;
				dateTime = "20000206120203";
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Marks the result for appending and requests the following page, e.g. page 2
				// after page 1.
				pullFlag = 1;
				pageIndex++;
				// 加载更多数据
				loadDBData();
			}
		});

		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one, so position 1 maps to item 0 and position 0 is
				// ignored.
				int pos = position - 1;
				if (pos >= 0) {
					if (isEditStatus) {
						// 可编辑模式下
						if (isCheckedMap != null) {
							// Unboxes the stored state, so this relies on updateAdapter having
							// added an entry for every position.
							boolean flag = isCheckedMap.get(pos);
							if (flag) {
								isCheckedMap.put(pos, false);
							} else {
								isCheckedMap.put(pos, true);
							}
							// Redrawing rebinds the row checkbox, whose listener then brings
							// mSelectList up to date.
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// 非可编辑模式，点击跳转到详情
						if (!mList.isEmpty() && pos < mList.size()) {
							Intent mIntent = new Intent(PersonalFavoriteActivity.this, MessageShowActivity.class);
							// Passes the Favorite as a Serializable extra to the detail screen.
							mIntent.putExtra("favorite", (Serializable) mList.get(pos));
							startActivity(mIntent);
						}
					}
				}
			}
		});

		mAllCheckBox.setOnCheckedChangeListener(allCheckListener);

		// Shows the selected count, which starts at zero.
		mSelectTextView.setText(mResources.getString(R.string.optional_select,
				new StringBuilder(String.valueOf(mSelectList.size())).toString()));

		registerMessageReceiver();
	}

	/**
	 * Shows the spinner, then on a worker thread fills mDBList before requesting pageIndex, so the
	 * merge step has local data to compare against.
	 */
	private void loadDBData() {
		mProgressBar.setVisibility(View.VISIBLE);
		// 先从数据库加载
		new Thread(new Runnable() {

			@Override
			public void run() {
				mDBList = DBHelper.getInstance(mContext).queryFavorites();

				// 再从服务端加载
				queryData(pageIndex);
			}
		}).start();
	}

	/**
	 * 加载服务端数据
	 */
	private void queryData(int page) {
		// Builds the GET URL from the time cursor, user id, page and page size, e.g. page 2 with
		// size 20 asks for the second group of twenty.
		final String url = "http://api.portal.example/uprest/mobileAPP/getNewsFavoriteList?time=" + dateTime + "&userName="
				+ PersonalCenterApp.getUSER().getUid() + "&pageIndex=" + page + "&pageSize=" + pageSize;

		HttpUtils http = new HttpUtils();
		// A cache expiry of zero makes every request go to the network instead of reusing a cached
		// reply.
		http.configDefaultHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				// On failure the spinner and refresh animation stop and the failure view appears;
				// its retry calls loadDBData.
				mProgressBar.setVisibility(View.GONE);
				mPullListView.onRefreshComplete();
				// 显示加载失败界面
				LoadingUtil.showLoadFailView();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {

					try {
						if (responseInfo != null && responseInfo.result != null) {
							final String response = responseInfo.result;
							Gson gson = new Gson();
							if (StringUtils.isNotEmpty(response)) {
								// Line breaks are stripped from the body before Gson parses it.
								String content = response.replaceAll("\r|\n", "");
								final FavoriteResponse message = gson.fromJson(content, FavoriteResponse.class);
								final List<Favorite> serverList = message.getMsg();
								if (serverList != null && !serverList.isEmpty()) {
									// Finds the earliest createTime in the page, e.g. parsed times
									// of 500, 300 and 400 ms leave minTime at 300.
									long minTime = sdf.parse(serverList.get(0).getCreateTime()).getTime();
									long tempTime;
									for (Favorite f : serverList) {
										// Tags every item with the current user and status 1, so
										// saved and updated rows are marked active.
										f.setUserId(PersonalCenterApp.getUSER().getCid());
										f.setUserName(PersonalCenterApp.getUSER().getUid());
										f.setStatus(1);
										tempTime = sdf.parse(f.getCreateTime()).getTime();
										if (minTime > tempTime)
											minTime = tempTime;
									}

									// 取出需要展示的list
									mMoreList.clear();
									mMoreList.addAll(serverList);

									// A short page means nothing more to load: with pageSize 20, a
									// page of 12 disables pulling, while a full page of 20 keeps
									// pull-up on.
									if (serverList.size() < pageSize) {
										mPullListView.onRefreshComplete();
										mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
									} else {
										mPullListView.onRefreshComplete();
										mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
									}

									// The earliest time becomes the cursor for the next page
									// request.
									dateTime = sdf.format(new Date(minTime));

									// 再更新数据库
									new Thread(new Runnable() {

										@Override
										public void run() {

											// Splits the page by whether mDBList already holds
											// each item; existing ones are updated and new ones
											// saved, all with status 1.
											ArrayList<Favorite> needAddItems = new ArrayList<Favorite>();
											ArrayList<Favorite> needUpdateItems = new ArrayList<Favorite>();
											for (Favorite fa : serverList) {
												if (!(mDBList.contains(fa))) {
													needAddItems.add(fa);
												} else {
													needUpdateItems.add(fa);
												}

											}
											for (Favorite fa : needUpdateItems) {
												fa.setStatus(1);
												DBHelper.getInstance(mContext).updateFavoriteByWhere(fa);
											}

											for (Favorite fa : needAddItems) {
												fa.setStatus(1);
												DBHelper.getInstance(mContext).saveFavorite(fa);
											}

											// 刷新列表数据
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// Appends on pull-up and replaces on pull-down; an
													// empty mList takes the page as it is.
													if (mList != null && !mList.isEmpty()) {
														if (pullFlag != 0) {
															// 更多数据
															for (Favorite fa : serverList)
																mList.add(fa);
															// Mode 1 keeps existing check states and adds
															// unchecked entries only for the appended rows.
															updateAdapter(1);
														} else {
															// 刷新
															mList.clear();
															mList.addAll(serverList);
															updateAdapter(0);
														}
													} else {
														mList.addAll(serverList);
														updateAdapter(0);
													}
												}
											});
										}
									}).start();
								} else {

									// Empty or missing page: pulling stops and the list redraws,
									// showing the no-data text if mList is empty.
									mPullListView.onRefreshComplete();
									mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
									updateAdapter(0);
								}
							}
						}
					} catch (Exception e) {
						// A parse or other failure still redraws the current list with all check
						// states reset.
						updateAdapter(0);
						e.printStackTrace();
					} finally {
						// Runs on every success path, ending the refresh animation and hiding the
						// failure view.
						mPullListView.onRefreshComplete();
						LoadingUtil.hideLoadFailView();
					}
				}
			}
		});

	}

	/**
	 * 删除收藏接口
	 * 
	 * @param keyID
	 */
	private void deleteFavorite(String keyID) {
		// keyID is the comma-joined ID list built in btnclick, e.g. "7,9".
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);
		String reqUrl = "http://api.portal.example/uprest/mobileAPP/delNewsFavorite?objId=" + keyID + "&userName="
				+ PersonalCenterApp.getUSER().getUid();

		http.send(HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(mContext, mResources.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null && arg0.result != null) {
					String response = arg0.result;
					FavoriteResp message = gson.fromJson(response, FavoriteResp.class);
					if (message != null) {
						// Only this return code counts as success; the cursor is then reset and
						// updateDB marks the selection deleted locally, where updateAdapter hides
						// the spinner.
						if ("100000".equals(message.getRetCode())) {
							dateTime = "20000206120203";
							if (mList != null && mSelectList != null) {
								updateDB(mSelectList);
							}
							Toast.makeText(mContext, mResources.getString(R.string.delete_succ), Toast.LENGTH_SHORT)
									.show();
						} else {
							// Any other return code is reported as a failed delete.
							mProgressBar.setVisibility(View.GONE);
							Toast.makeText(mContext, mResources.getString(R.string.delete_fail), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						mProgressBar.setVisibility(View.GONE);
						Toast.makeText(mContext, mResources.getString(R.string.delete_fail), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// A reply with no body hides the spinner without a message.
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	/** 删除本地数据库数据 */
	private void updateDB(final List<Favorite> lists) {
		// Works on a copy because mSelectList is cleared on the UI thread while these items are
		// still needed for removeAll.
		final List<Favorite> items = new ArrayList<Favorite>(lists);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Favorite entity : items) {
					// Status 0 marks each row as deleted in the database rather than removing it.
					entity.setStatus(0);
					DBHelper.getInstance(mContext).updateFavoriteByWhere(entity);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mSelectList != null) {
							// removeAll matches rows through Favorite's equals.
							mList.removeAll(items);
							mSelectList.clear();
						}

						// updateAdapter关闭上拉之前记下是否还有更多
						boolean hasMore = mPullListView.getMode() != PullToRefreshBase.Mode.DISABLED;
						updateAdapter(0);
						// 列表已空且仍可加载更多时，重新加载数据

						if (mList.isEmpty() && hasMore) {
							// If the list is now empty and pull-up was still on, it reloads with
							// the current pageIndex and the reset cursor, e.g. after all twenty
							// shown items are deleted while more pages remain.
							loadDBData();
						}
					}
				});

			}
		}).start();
	}

	public void btnclick(View view) {
		if (view == backbtn) {
			finish();
		} else if (view == mEditbtn) {
			// 判断可编辑或者不可见
			if (mDeleteLayout.getVisibility() == View.VISIBLE) {
				mEditbtn.setText(mResources.getString(R.string.person_edit));
				isEditStatus = false;
				mDeleteLayout.setVisibility(View.GONE);

				// Leaving edit mode clears the selection and resets every position to unchecked.
				if (mSelectList != null) {
					mSelectList.clear();
				}
				if (isCheckedMap != null) {
					isCheckedMap.clear();
					for (int i = 0; i < mList.size(); i++) {
						isCheckedMap.put(i, false);
					}
				}
				// isSignChecked is false here, so the select-all listener runs and sets every
				// entry to false again.
				mAllCheckBox.setChecked(false);

			} else {
				// 当没数据时，不进行动作
				if (mList != null && mList.isEmpty()) {
					// With no rows, edit mode is not entered.
					return;
				}

				mEditbtn.setText(mResources.getString(R.string.complete));
				isEditStatus = true;
				mDeleteLayout.setVisibility(View.VISIBLE);
			}

			// 刷新Adapter
			mAdapter.notifyDataSetChanged();
		} else if (view == mDeletebtn) {
			if (mSelectList != null && !mSelectList.isEmpty()) {

				new AlertDialog(PersonalFavoriteActivity.this)
						.builder()
						.setMsg(mResources.getString(R.string.delete_comfirm))
						.setPositiveButton(mResources.getString(R.string.yes), new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mProgressBar.setVisibility(View.VISIBLE);
								// Joins the selected IDs with commas, e.g. IDs 7, 9 and 12 give
								// "7,9,12".
								final StringBuffer deleteID = new StringBuffer();
								for (int i = 0; i < mSelectList.size(); i++) {
									if (i == 0) {
										deleteID.append(mSelectList.get(i).getId());
									} else {
										deleteID.append("," + mSelectList.get(i).getId());
									}
								}
								String ids = deleteID.toString();
								// 调用接口完成删除操作
								deleteFavorite(ids);
							}
						}).setNegativeButton(mResources.getString(R.string.no), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}).show();
			} else {
				// With nothing selected, only a prompt is shown.
				Toast.makeText(mContext, mResources.getString(R.string.delete_prompt), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Mode 0 rebuilds every check entry as unchecked; mode 1 keeps existing entries and appends
	 * unchecked ones for the page just added. It posts to the UI thread, so callbacks on any
	 * thread can call it.
	 */
	private void updateAdapter(final int isAddMore) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 初始化checkbox
				if (isAddMore == 0 && isCheckedMap != null) {
					isCheckedMap.clear();
					for (int i = 0; i < mList.size(); i++) {
						isCheckedMap.put(i, false);
					}
				}

				if (isAddMore == 1 && mMoreList.size() > 0) {
					// New keys start after the current map size, e.g. 20 existing entries and a
					// 20-item page add keys 20 to 39.
					int mapSize = isCheckedMap.size();
					for (int i = 0; i < mMoreList.size(); i++) {
						isCheckedMap.put(mapSize + i, false);
					}
				}

				if (mList.isEmpty()) {
					// For an empty list this leaves edit mode if it is on; otherwise btnclick
					// returns early because mList is empty.
					mEditbtn.performClick();
					mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
					mNoDataTextView.setVisibility(View.VISIBLE);
				} else {
					mNoDataTextView.setVisibility(View.GONE);
				}

				// Fewer rows than a page disables pull-up, e.g. 15 rows with pageSize 20.
				if (mList.size() < pageSize) {
					mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}

				mProgressBar.setVisibility(View.GONE);
				mSelectTextView.setText(mResources.getString(R.string.optional_select,
						new StringBuilder(String.valueOf(mSelectList.size())).toString()));
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Renders the activity's mList as rows with a title, source, optional image, date and a
	 * checkbox shown only in edit mode.
	 */
	class PersonalFavoriteListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Favorite> mDataList;
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		private FinalBitmap fbm;
		private Bitmap mbitmap;

		public PersonalFavoriteListAdapter(List<Favorite> list) {
			this.mInflater = LayoutInflater.from(mContext);
			this.mDataList = list;
			this.fbm = FinalBitmap.create(mContext);
			// Default bitmap shown while a row image loads.
			this.mbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_defalut);
		}

		/**
		 * A null list is ignored and the current one is kept.
		 */
		public void setList(List<Favorite> list) {
			if (list != null) {
				mDataList = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// With no data, the recycled view is returned unchanged.
			if (mDataList == null || mDataList.size() == 0)
				return convertView;

			ViewHolder holder = null;
			// New row views get a holder stored in their tag; recycled ones reuse it.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.personal_favorite_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.from = (TextView) convertView.findViewById(R.id.from);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.name.setText(mDataList.get(position).getTitle());
				holder.from.setText(mDataList.get(position).getArticleSource());

				if (StringUtils.isNotEmpty(mDataList.get(position).getImgUrl())) {
					fbm.display(holder.img,
							"http://img.portal.example" + mList.get(position).getImgUrl(), mbitmap,
							null);
					holder.img.setVisibility(View.VISIBLE);
				} else {
					holder.img.setVisibility(View.GONE);
				}

				// 处理CHECK CHANGED
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

						if (isChecked) {
							isCheckedMap.put(position, true);
						} else {
							isCheckedMap.put(position, false);
						}

						// Rebuilds mSelectList from the whole map, adding checked items and
						// removing unchecked ones, so it matches the map after any single change.
						Set<Integer> set = isCheckedMap.keySet();
						Iterator<Integer> iterator = set.iterator();
						while (iterator.hasNext()) {
							Integer keyId = iterator.next();
							if (isCheckedMap.get(keyId)) {
								if (!mSelectList.contains(mDataList.get(keyId))) {
									mSelectList.add(mDataList.get(keyId));
								}
							} else {
								if (mSelectList.contains(mDataList.get(keyId))) {
									mSelectList.remove(mDataList.get(keyId));
								}
							}
						}

						mSelectTextView.setText(mResources.getString(R.string.optional_select,
								new StringBuilder(String.valueOf(mSelectList.size())).toString()));

						// Raising the flag stops allCheckListener from rewriting every row when
						// this code sets the select-all box.
						isSignChecked = true;

						// When every row is checked the select-all box is ticked, e.g. 5 of 5;
						// with 4 of 5 it is unticked.
						if (mSelectList.size() == mList.size()) {
							mAllCheckBox.setChecked(true);
						} else {
							mAllCheckBox.setChecked(false);
						}

						isSignChecked = false;

					}
				});

				// 编辑模式下显示复选框
				if (isEditStatus) {
					if (isCheckedMap != null) {
						try {
							// A position with no map entry throws during unboxing and falls back
							// to unchecked.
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

				// Reformats createTime from the 14-digit server form to yyyy-MM-dd for display.
				long tempTime = sdf.parse(mDataList.get(position).getCreateTime()).getTime();
				holder.date.setText(format.format(new Date(tempTime)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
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
			// The row id is simply its position.
			return position;
		}

		/**
		 * Caches a row's child views so that a recycled view needs no further lookups.
		 */
		class ViewHolder {
			TextView name;
			TextView from;
			TextView date;
			ImageView img;
			CheckBox checkBox;
		}
	}

	/**
	 * Applies the select-all state to every key in isCheckedMap; a row listener fired during the
	 * redraw then rebuilds mSelectList from the whole map.
	 */
	private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {

			// Skipped when a row listener set the box, so a single row change does not overwrite
			// the others.
			if (!isSignChecked) {

				// list需要刷新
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
	 * Handles a favorite change broadcast from another screen: saves it to the database, then
	 * removes it from mList when its status is 0 or inserts it at the top otherwise.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.velrodor.favorite")) {

				Favorite entity = (Favorite) intent.getSerializableExtra("favorite");

				if (entity != null) {
					DBHelper.getInstance(mContext).updateFavoriteByWhere(entity);
					if (entity.getStatus() == 0) {
						// Removal matches the item through Favorite's equals.
						mList.remove(entity);
					} else {
						mList.add(0, entity);
					}

					// 初始化checkbox
					if (isCheckedMap != null) {
						// Positions shift after an insert or removal, so every entry is reset to
						// unchecked.
						isCheckedMap.clear();
						for (int i = 0; i < mList.size(); i++) {
							isCheckedMap.put(i, false);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in initview is unregistered here.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mMessageReceiver);
	}
}
