/*
 * Shows a paged list of research items for one channel, whose ID and title come from the starting
 * Intent. reqdata posts the channel, a count and a time cursor to a remote endpoint, parses the
 * JSON reply with Gson into RsBean items and appends them to totallist, which the adapter then
 * shows. Pull-down clears the list and reloads from the start, while pull-up asks for items older
 * than the last one held. Tapping an item opens MessageShowActivity with its news id.
 */
package com.velrodor.research;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.SearchActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.research.adapter.RsListAdapter;
import com.velrodor.research.bean.RsBean;
import com.velrodor.research.util.RsHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RsListActivity extends FragmentActivity implements RsHelper {
	@ViewInject(id = R.id.pulltorefresh_listview)
	private PullToRefreshListView mListView;
	private String tag = "RsListActivity";
	private RsListAdapter adapter;
	private String cid;
	/**
	 * True while a tap may open a detail screen; set false after opening one and set true again in
	 * onResume.
	 */
	private boolean clickflag = true;
	@ViewInject(click = "btnclick", id = R.id.stock_searchbtn)
	ImageButton searchbtn;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(id = R.id.rs_list_title)
	TextView titletext;

	@ViewInject(id = R.id.progressbar_loading)
	ProgressBar mProgressBar;// 加载的时候的 显示的提示框

	/**
	 * Every item loaded so far across pages; replaced by a new list on pull-down.
	 */
	ArrayList<RsBean> totallist = null;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rs_list_activity_layout);
		FinalActivity.initInjectedView(this);
		initdata();
		initview();
		// An empty createTime requests the first page.
		reqdata("");
	}

	private void initdata() {
		totallist = new ArrayList<RsBean>();
		cid = getIntent().getStringExtra("channelID");
		title = getIntent().getStringExtra("titlename");
		titletext.setText(title);

	}

	private void initview() {
		// Sets the label only on the bottom (pull-up) loading layout, since the arguments select
		// the end layout and exclude the start one.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getText(R.string.up_pull));
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which a short page may have disabled.
				mListView.setMode(Mode.BOTH);
				// The adapter keeps showing the old list until the next successful reply hands it
				// this one.
				totallist = new ArrayList<RsBean>();
				reqdata("");

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多的数据
				if (totallist != null && !totallist.isEmpty()) {
					RsBean bean = totallist.get(totallist.size() - 1);
					// The last item's createTime is the cursor for the next, older page.
					reqdata(bean.getCreateTime());
				}

			}
		});
		// Starts with its own empty list; onSuccess later swaps in totallist.
		adapter = new RsListAdapter(new ArrayList<RsBean>(), RsListActivity.this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

	}

	private void reqdata(String createtime) {
		// Shown for every request and hidden in both callbacks.
		mProgressBar.setVisibility(View.VISIBLE);

		RequestParams params = new RequestParams();
		params.addBodyParameter("channelID", cid);
		// Requested count is the number already held plus 20: first load sends "20", and with 40
		// items held it sends "60".
		params.addBodyParameter("selectNumber", String.valueOf((totallist.size() + 20)));
		params.addBodyParameter("createTime", createtime);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.finance-news.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetFinancialIntelligenceForMoblie.cspx",
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 将进度条和刷新控件均隐藏掉
				mProgressBar.setVisibility(View.GONE);// 隐藏刷新框和进度条
				// Ends the pull animation so the control is not left in refreshing state after a
				// failure.
				mListView.onRefreshComplete();

				// The error toast appears only while a network is available; failures while
				// offline stay silent.
				if (StockUtils.isNetWorkConnected(RsListActivity.this)) {
					Toast.makeText(RsListActivity.this, getResources().getString(R.string.req_data_error), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null && arg0.result != null) {
					// 将进度条和刷新控件均隐藏掉
					mProgressBar.setVisibility(View.GONE);// 隐藏刷新框和进度条
					mListView.onRefreshComplete();

					String jsonstr = arg0.result;
					Gson gson = new Gson();
					ArrayList<RsBean> list = null;
					try {
						// A parse error is only logged and leaves list null, so it is handled like
						// an empty reply.
						list = gson.fromJson(jsonstr, new TypeToken<ArrayList<RsBean>>() {
						}.getType());
					} catch (Exception e) {
						Log.d(tag, "onSuccess json解析异常");
					}
					if (list != null) {
						// A page under 20 items is taken as the last one: 12 items leaves only
						// pull-down enabled, while 20 keeps both directions.
						if (list.size() < 20) {
							mListView.setMode(Mode.PULL_FROM_START);
						} else {
							mListView.setMode(Mode.BOTH);
						}
						totallist.addAll(list);
						// The adapter is given the same totallist instance, so later appends go
						// into the list it displays.
						adapter.setDatalist(totallist);
						adapter.notifyDataSetChanged();
					} else {
						mListView.setMode(Mode.PULL_FROM_START);
						// The empty view is used only when nothing has loaded at all; earlier
						// pages stay visible.
						if (totallist == null || totallist.isEmpty()) {// 请求数据，没有获得数据;
							mListView.setEmptyView(buildDefaultEmptyView(getResources().getString(R.string.track_list_nodata)));
						}
					}
				}

			}
		});

	}

	/**
	 * 请求的空数据
	 * 
	 * @Title: buildDefaultEmptyView
	 * @return TextView
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(this);
		emptyView.setText(noItemsText);
		// AbsListView params because this view is shown in place of the list.
		emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.track_superior_list_title_color));
		return emptyView;
	}

	OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (clickflag) {
				RsBean bean = (RsBean) adapter.getItem(position);
				Intent intent = new Intent(RsListActivity.this, MessageShowActivity.class);
				intent.putExtra("nid", String.valueOf(bean.getNewsId()));
				startActivity(intent);
				// Blocks a second detail screen from a quick repeated tap.
				clickflag = false;
			}
		}
	};

	public void btnclick(View view) {

		if (view == searchbtn) {
			startActivity(new Intent(RsListActivity.this, SearchActivity.class));

		} else if (view == backbtn) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		clickflag = true;
		// Re-enables both pull directions on every resume, even if the last page was short.
		mListView.setMode(Mode.BOTH);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
