/*
 * Shows a paged list of live records: pull-down reloads page one and pull-up loads the next page.
 * queryPage passes the fragment and the request to HttpTransportClient, and queryDateDone handles
 * the reply. It parses the reply and replaces or extends mList. requestPriceInfo then starts
 * StockHelper's shared runnable on a new thread with the codes of the priced records.
 * queryPriceInfoDone pairs the returned quotes with mPriceList by index, stores a profit
 * percentage on each record and redraws. reqPage holds the page in flight, and page advances only
 * when a reply is accepted.
 */
package com.velrodor.bohailive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.bohailive.activity.BohaiLiveDetailActivity;
import com.velrodor.bohailive.adapter.BohaiAllAdapter;
import com.velrodor.bohailive.module.BohaiLive;
import com.velrodor.entity.Quote;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.trade.util.HTMLSplit;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渤海直播全部列表(渤海秒杀页面中的列表)，下拉刷新第一页，上拉加载下一页；
 * 每次加载后查询各品种最新价，算出开仓记录的收益比
 */
public class BohaiAllFragment extends Fragment {

	public static final String TAG = "BohaiAllFragment";
	/**
	 * Sent as rows. A reply with fewer items is still accepted, and only an empty reply for a
	 * later page ends paging with a toast.
	 */
	private static final int ROWS = 20;
	private Context mContext;
	private View rootview;
	private ProgressBar loadingbar;
	private PullToRefreshListView mPullListView;
	private BohaiAllAdapter mAdapter;
	private List<BohaiLive> mList;
	/** 已加载的页码 */
	private int page;
	/** 正在请求的页码 */
	private int reqPage;
	/** 参与行情查询的记录(有品种代码的)，顺序与返回的行情一致 */
	private List<BohaiLive> mPriceList = new ArrayList<BohaiLive>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootview = inflater.inflate(R.layout.bohai_all_fragment, container, false);
		initView();
		// Page one is requested on every view creation, and initView has just made a new empty
		// mList.
		queryPage(1);
		return rootview;
	}

	private void initView() {
		loadingbar = (ProgressBar) rootview.findViewById(R.id.progressbar_loading);
		mPullListView = (PullToRefreshListView) rootview.findViewById(R.id.pull_list_view);
		// BOTH enables pull-down and pull-up, which the listener maps to reloading and to the next
		// page.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mList = new ArrayList<BohaiLive>();
		mAdapter = new BohaiAllAdapter(mContext, mList);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryPage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is the last page accepted, so after a failed or empty load-more the next
				// pull asks for the same page again.
				queryPage(page + 1);
			}
		});
		mPullListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带一个下拉头，position 从 1 开始
				int index = position - mPullListView.getRefreshableView().getHeaderViewsCount();
				// Taps on the header row or past the data are ignored.
				if (index < 0 || index >= mList.size())
					return;
				Intent intent = new Intent(getActivity(), BohaiLiveDetailActivity.class);
				intent.putExtra("analystId", mList.get(index).getAnalystId());
				startActivity(intent);
			}
		});
	}

	private void queryPage(int p) {
		// Kept so queryDateDone knows whether to replace the list (page 1) or append to it.
		reqPage = p;
		// A pull gesture already shows its own indicator, so the progress bar appears only for
		// loads started in code, such as the first one.
		if (!mPullListView.isRefreshing())
			loadingbar.setVisibility(View.VISIBLE);
		StringBuffer url = new StringBuffer();
		url.append("http://app.analystlive.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/mobileanalystliveinfo.aspx");
		url.append("?page=" + p);
		url.append("&rows=" + ROWS);
		url.append("&livetype=0");
		HttpTransportClient.getBohaiLive(this, url.toString());
	}

	/**
	 * 列表请求完成："error" 为网络失败，空串为解析失败
	 */
	public void queryDateDone(String response) {
		// A reply that arrives after the fragment has detached is dropped, since its context is
		// gone.
		if (getActivity() == null)
			return;
		loadingbar.setVisibility(View.GONE);
		mPullListView.onRefreshComplete();
		if (StringUtils.isEmpty(response) || "error".equals(response)) {
			Toast.makeText(mContext, mContext.getResources().getText(R.string.loading_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		List<BohaiLive> result;
		try {
			// Line breaks are removed before parsing. The parsed tree is then written back to text
			// and stripped of HTML tags before Gson maps it to BohaiLive items.
			JsonElement el = new JsonParser().parse(response.replaceAll("\r|\n", ""));
			String str = HTMLSplit.delHTMLTag(el.toString());
			result = new Gson().fromJson(str, new TypeToken<List<BohaiLive>>() {
			}.getType());
		} catch (Exception e) {
			Toast.makeText(mContext, mContext.getResources().getText(R.string.loading_fail), Toast.LENGTH_SHORT).show();
			return;
		}
		// A JSON null reply counts as an empty page.
		if (result == null)
			result = new ArrayList<BohaiLive>();
		// Page one clears the list even when the reply is empty. An empty later page returns
		// before page or the list changes.
		if (reqPage == 1) {
			mList.clear();
		} else if (result.size() == 0) {
			Toast.makeText(mContext, mContext.getResources().getText(R.string.no_more_data), Toast.LENGTH_SHORT).show();
			return;
		}
		mList.addAll(result);
		page = reqPage;
		// mList is the list the adapter was built with, so this keeps the same reference.
		mAdapter.setmList(mList);
		mAdapter.notifyDataSetChanged();
		// Prices are queried again for the whole list, not just the new page, after every accepted
		// load.
		requestPriceInfo();
	}

	/**
	 * 查询列表中各品种的最新价(reqtag 37)
	 */
	private void requestPriceInfo() {
		// Rebuilt on each call so its order matches the keys in keyBuffer one to one.
		mPriceList.clear();
		StringBuffer keyBuffer = new StringBuffer();
		for (BohaiLive entity : mList) {
			String code = entity.getActualCode();
			// Records without a code or a price are skipped, since no profit can be computed for
			// them.
			if (StringUtils.isEmpty(code) || StringUtils.isEmpty(entity.getTransPrice()))
				continue;
			// Each key is "07" followed by the code. Codes shorter than six characters are first
			// widened to six by addNullForNum.
			keyBuffer.append("07");
			keyBuffer.append(code.length() < 6 ? OptionalOperation.addNullForNum(code, 6) : code);
			mPriceList.add(entity);
		}
		if (mPriceList.size() == 0)
			return;
		// The handler and runnable are static objects of StockHelper. The handler is pointed back
		// at this fragment and the runnable is reconfigured before each request.
		StockHelper.mHandler.setBohaiAllFragment(this);
		StockHelper.mRunnable.setKeyStr(keyBuffer.toString());
		StockHelper.mRunnable.setReqtag(37);
		// wantnum equals the number of queried records, which queryPriceInfoDone compares with the
		// reply size.
		StockHelper.mRunnable.setWantnum(mPriceList.size());
		new Thread(StockHelper.mRunnable).start();
	}

	/**
	 * 行情返回：按顺序与查询的记录对应，算出收益比 (现价-开仓价)/开仓价
	 */
	public void queryPriceInfoDone(ArrayList<Quote> quoteList) {
		// A reply whose size differs from mPriceList is dropped, because index pairing would then
		// match prices to the wrong records.
		if (quoteList == null || quoteList.size() != mPriceList.size())
			return;
		for (int i = 0; i < mPriceList.size(); i++) {
			BohaiLive entity = mPriceList.get(i);
			float oprice;
			try {
				oprice = Float.parseFloat(entity.getTransPrice());
			} catch (NumberFormatException e) {
				// An unparsable opening price becomes 0 and is shown as "--", which also avoids
				// dividing by zero.
				oprice = 0;
			}
			if (oprice == 0) {
				entity.setProfit("--");
			} else {
				// Example: opened at 50 and now 55 gives (55 - 50) / 50 * 100 = 10. That value is
				// passed to rahToStr with 2 and -1, and "%" is added.
				float profitRate = (quoteList.get(i).getNow() - oprice) / oprice * 100;
				entity.setProfit(DataUtils.rahToStr(profitRate, 2, (short) -1) + "%");
			}
		}
		// The profit is written onto record objects that mList also holds, so redrawing the list
		// shows it.
		mAdapter.notifyDataSetChanged();
	}
}
