/*
 * Shows a pull-to-refresh list of stock entries fetched over HTTP for one category chosen on the
 * previous screen. The int extra "type_tag" selects the header strings, the request URL and an
 * analytics event. onCreate then builds the header and the adapter and sends the first GET.
 * reqdata serves the first load, pull-to-refresh and the load-fail retry; its callback parses the
 * JSON body with Gson into ChooseBean items and replaces the adapter's data. Tapping a row opens
 * the single-stock screen for that entry's code.
 */
package com.velrodor.choose;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.choose.bean.ChooseBean;
import com.velrodor.choose.util.ChooseHelper;
import com.velrodor.choose.util.ChooseListAdapter;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.CommonUtil;
import com.velrodor.util.LoadingUtil;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 
 * 选股数据获取列表页面，需传入两个参数 1、type_tag：在选股activity中选择的选股block
 * 2、title：在选股activity中选择的选股block的名称
 * 
 */
public class ChooseListActivity extends FragmentActivity implements ChooseHelper {

	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;
	@ViewInject(id = R.id.choose_title_layout)
	LinearLayout titlelayout;
	@ViewInject(id = R.id.pulltorefreshlistview)
	PullToRefreshListView mListView;
	@ViewInject(id = R.id.choose_title)
	TextView titletext;
	@ViewInject(id = R.id.progressbar_loading)
	ProgressBar mProgressBar;

	private ChooseListAdapter adapter;
	private String[] titles;
	/**
	 * Set from type_tag in initdata and passed to the adapter, so the adapter also sees which
	 * category is shown.
	 */
	private int type;
	/**
	 * Stays null when type_tag falls outside 0 to 5, because the switch has no default case.
	 */
	private String requrl;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.choose_list_activity_layout, null);
		setContentView(view);
		// Must come before initdata, which writes into titletext.
		FinalActivity.initInjectedView(this);
		mContext = this;
		initdata();
		initview();
		reqdata();
		LoadingUtil.init(mContext, view);
		// The retry sends a new request only when StockUtils reports a network connection;
		// otherwise tapping the fail view does nothing.
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				if (StockUtils.isNetWorkConnected(mContext))
					reqdata();
			}
		});
	}

	private void initdata() {
		titletext.setText(getIntent().getStringExtra("title"));
		// A missing extra yields 0 and selects the first case.
		type = getIntent().getIntExtra("type_tag", 0);
		switch (type) {
		case 0:
			UMengUtil.onEvent(this, "0701");
			titles = getResources().getStringArray(R.array.choose_attention_titles);
			requrl = "http://app.stockdata.example/information/page/list02.php";
			break;
		case 1:
			UMengUtil.onEvent(this, "0702");
			titles = getResources().getStringArray(R.array.choose_recommend_titles);
			requrl = "http://app.stockdata.example/information/page/list03.php";
			break;

		case 2:
			UMengUtil.onEvent(this, "0703");
			titles = getResources().getStringArray(R.array.choose_valuation_titles);
			requrl = "http://app.stockdata.example/information/page/list07.php";
			break;
		case 3:
			UMengUtil.onEvent(this, "0704");
			titles = getResources().getStringArray(R.array.choose_fund_titles);
			requrl = "http://app.stockdata.example/information/page/list013.php";
			break;
		case 4:
			UMengUtil.onEvent(this, "0705");
			titles = getResources().getStringArray(R.array.choose_social_security_titles);
			requrl = "http://app.stockdata.example/information/page/list015.php";
			break;
		case 5:
			UMengUtil.onEvent(this, "0706");
			titles = getResources().getStringArray(R.array.choose_qfii_titles);
			requrl = "http://app.stockdata.example/information/page/list014.php";
			break;
		}
	}

	private void initview() {

		// Width 0 with weight 1 gives every header cell an equal share of the row; one params
		// object is shared by all cells.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		for (int i = 0; i < titles.length; i++) {
			TextView textview = new TextView(titlelayout.getContext());
			textview.setText(titles[i]);
			// The first column is left-aligned and the rest are right-aligned.
			if (i == 0) {
				textview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				textview.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			textview.setLayoutParams(params);
			textview.setTextColor(this.getResources().getColor(R.color.common_font_gray));
			titlelayout.addView(textview);
		}

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reqdata();
			}
		});
		// Starts empty; data arrives only through setDatalist in reqdata's callback.
		adapter = new ChooseListAdapter(new ArrayList<ChooseBean>(), this, type);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	private void reqdata() {
		// Shown until the callback runs; both callback paths hide it and end the pull-to-refresh
		// animation.
		mProgressBar.setVisibility(View.VISIBLE);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, requrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mListView.onRefreshComplete();
				mProgressBar.setVisibility(View.GONE);
				LoadingUtil.showLoadFailView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {
					String jsonstr;
					ArrayList<ChooseBean> list = new ArrayList<>();
					try {
						LoadingUtil.hideLoadFailView();
						mProgressBar.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						jsonstr = responseInfo.result;
						Gson gson = new Gson();
						// 服务端可能返回数组，也可能只返回单个对象
						try {
							// If parsing as an array throws, the catch parses the same text as a
							// single object and adds it to list. At that point list is still the
							// empty list created above, because the failed assignment never
							// happened, so a lone object {…} becomes a one-element list.
							list = gson.fromJson(jsonstr, new TypeToken<ArrayList<ChooseBean>>() {
							}.getType());
						} catch (Exception e) {
							ChooseBean bean = gson.fromJson(jsonstr, new TypeToken<ChooseBean>() {
							}.getType());
							list.add(bean);

						}

						// On a null or empty result, only the empty view is set, and return skips
						// setDatalist, so the adapter keeps whatever it showed before.
						if (list == null || list.isEmpty()) {
							mListView.setEmptyView(buildDefaultEmptyView(getResources().getString(R.string.track_list_nodata)));
							return;
						}
						adapter.setDatalist(list);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						// Any parse or UI error here is logged and shows the fail view, and the list
						// keeps its old data.
						Log.d("ChooseListActivity", "onsuccess 处理异常...");
						LoadingUtil.showLoadFailView();
					}
				}
			}

		});

	}

	/**
	 * A text view that fills the list area with centered text, used as the list's empty view.
	 */
	private TextView buildDefaultEmptyView(String noItemsText) {
		TextView emptyView = new TextView(this);
		emptyView.setText(noItemsText);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(getResources().getColor(R.color.track_superior_list_title_color));
		return emptyView;
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens nothing when isFastDoubleClick returns true.
			if (!CommonUtil.isFastDoubleClick()) {
				ChooseBean entity = (ChooseBean) adapter.getItem(position);
				// setcode is 1 when getStockType(0, code) returns 9 and 0 otherwise; it is passed
				// as a string together with the code.
				int setcode = StockUtils.getStockType(0, entity.getSc()) == 9 ? 1 : 0;
				StockUtils.startStockSingle(ChooseListActivity.this, entity.getSc(), String.valueOf(setcode), 0);
			}
		}
	};

	public void btnclick(View v) {
		if (v == backbtn) {
			ChooseListActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call, so the analytics session covers only the
		// time this screen is in front.
		MobclickAgent.onPause(this);
	}

}
