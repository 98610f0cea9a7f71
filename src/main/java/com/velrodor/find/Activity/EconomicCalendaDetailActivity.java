/*
 * Shows one economic data item's interpretation in a WebView. The JSON text from the "jsonParam"
 * extra is kept as is and, once the page finishes loading, passed to the page's ret_sjjd function
 * through a javascript: URL. The same text is resent when the refresh on the load-fail view is
 * tapped. A missing or empty extra shows the load-fail view instead.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.Constant;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.LoadingUtil;

/**
 * 经济日历-数据解读：显示一项经济数据的名称、说明和历史走势。
 * 日历页把所选数据（EconomicCalendaModule 的 Name、Description、Charts）以 JSON 放在 extra "jsonParam" 中传入，
 * 页面加载完成后交给页面的 ret_sjjd 显示。
 */
public class EconomicCalendaDetailActivity extends FragmentActivity implements View.OnClickListener {

	public static final String TAG = "EconomicCalendaDetailActivity";
	private static final String JAVASCRIPT_PRE = "javascript:";

	private Context mContext;
	private ImageButton mBackBtn;
	private TextView mTitle;
	private WebView mWebView;
	private String mJsonParam;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is why it comes before the layout is inflated and
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.economic_calenda_detail_layout, null);
		setContentView(view);
		mContext = this;
		// Null when the extra is missing, in which case queryDataDone shows the load-fail view.
		mJsonParam = getIntent().getStringExtra("jsonParam");

		LoadingUtil.init(mContext, view);
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				// Retry resends the same stored text and fetches nothing, so a missing extra fails
				// again.
				queryDataDone(mJsonParam);
			}
		});

		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mContext.getResources().getString(R.string.economic_calenda_detail_title));

		mWebView = (WebView) findViewById(R.id.stock_webview);
		// Reassigned from the return value of initWebView, so later calls use whichever WebView it
		// hands back.
		mWebView = StockUtils.initWebView(mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page load, so the data is pushed again if the page
				// reloads.
				queryDataDone(mJsonParam);
			}
		});
		mWebView.loadUrl(Constant.METAL_CJRL_DATA_HTML_URL);
	}

	/**
	 * 数据解读内容返回：非空时交给页面显示，否则显示加载失败页。
	 */
	public void queryDataDone(String response) {
		if (StringUtils.isNotEmpty(response)) {
			LoadingUtil.hideLoadFailView();
			final String szJsFunc = JAVASCRIPT_PRE + "ret_sjjd(" + gson.toJson(response).replace("%", "\\u0025") + ")";
			// Posting queues the loadUrl call on the WebView's UI thread to run after the current
			// callback returns.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(szJsFunc);
				}
			});
		} else {
			LoadingUtil.showLoadFailView();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			// Only back_btn is registered with this listener, so every other view is ignored.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, which expects onResume and onPause to stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
