/*
 * Shows a fixed web page inside a dialog-sized layout and returns RESULT_OK when its OK button is
 * pressed. The layout is sized from screen parameters after view injection, then the WebView loads
 * the page with JavaScript enabled.
 */
package com.velrodor.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShowUPMessageDialogActivity extends FragmentActivity
{
	public static final String TAG = "ShowMessageDialogActivity";

	private Context mContext;

	@ViewInject(id = R.id.dialog_layout)
	private RelativeLayout layout;

	@ViewInject(id = R.id.webview)
	private WebView mWebView;

	@ViewInject(click = "btnclick", id = R.id.dialog_button_ok)
	private Button OK;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_msg_dialog);
		mContext = this;
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView()
	{
		// If getScreenParam yields fewer than two values, width and height stay 0 and the layout
		// gets zero size.
		int[] p = StockUtils.getScreenParam(this);
		int mWidth = 0, mHeight = 0;
		if (p.length > 1)
		{
			mWidth = p[0];
			mHeight = p[1];
		}

		// Takes 600/640 of the screen width and 750/960 of the height, multiplying before the
		// integer division; for example, a 1080x1920 screen gives 1012x1500.
		android.widget.FrameLayout.LayoutParams mParams = new android.widget.FrameLayout.LayoutParams(mWidth * 600 / 640, mHeight * 750 / 960);
		layout.setLayoutParams(mParams);

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// Color 0 is fully transparent, so the dialog background shows through the page.
		mWebView.setBackgroundColor(0);
		mWebView.loadUrl("http://app.example/news/fwtk.html");
	}

	public void btnclick(View view)
	{
		if (view == OK)
		{
			// This is the only place that sets a result; leaving by back navigation keeps the
			// default cancelled result.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
