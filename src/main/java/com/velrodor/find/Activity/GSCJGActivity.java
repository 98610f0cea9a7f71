/*
 * Shows a web-view screen whose title depends on the "gs_type" extra (1 gives one title, any other
 * value the second), and reloads a topic list into that web view when the user retries after a
 * failed load. onCreate reads the type, wires the back button, sets up the web view and the
 * loading overlay, and registers the retry listener. The retry listener requests the list for the
 * captured type with ten items per page, and only when the network is connected. Resume and pause
 * are forwarded to analytics.
 */
package com.velrodor.find.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.WebViewUtil;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.httpclient.HttpTransportClient;
import com.velrodor.metal.R;
import com.velrodor.util.LoadingUtil;

public class GSCJGActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Shared by every instance: each onCreate overwrites it, and the refresh listener uses
	 * the value captured when its own screen was created.
	 */
	public static int TYPE = 1;
	public static final String TAG = "CJGActivity";
	private ImageButton mBackBtn;
	private TextView mTitle;
	private Context mContext;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);		
		View view = inflater.inflate(R.layout.gscjg_main_layout, null);
		setContentView(view);		
		mContext=this;		
		TYPE = getIntent().getIntExtra("gs_type", 1);
		// The anonymous listener below can only capture a final local, and this copy keeps the
		// value of this screen even if a later screen overwrites the static TYPE.
		final int type = TYPE;
		mBackBtn = (ImageButton)findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.title);
		if(TYPE == 1){ 
			 mTitle.setText(mContext.getResources().getString(R.string.gscl_title));
		}else{
			mTitle.setText(mContext.getResources().getString(R.string.gscjg_title));
		}
        mWebView = (WebView) findViewById(R.id.stock_webview);
        final WebViewUtil webUtil = new WebViewUtil();
		webUtil.initview(mContext, mWebView, 4, 6, null);		
		LoadingUtil.init(mContext, view);
		LoadingUtil.setOnLoadFailRefreashListener(new LoadingUtil.OnLoadFailRefreashListener() {
			@Override
			public void onLoadFailRefreash() {
				// With no connection a retry does nothing, so the fail view stays as it was.
				if (StockUtils.isNetWorkConnected(mContext)) {
					HttpTransportClient.getStockMsg(webUtil,"http://api.marketinfo.example/uprest/topic/getlist?type=" + type + "&ps=10");
				}
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_btn:
				finish();
				break;
		}
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
		// Each onResume must be paired with the onPause below for the analytics session to close.
		MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		MobclickAgent.onPause(this);	
    }
}
