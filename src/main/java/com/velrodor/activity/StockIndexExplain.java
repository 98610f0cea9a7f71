/*
 * Shows a back button and a WebView, configured through StockUtils.initWebView, that loads a fixed
 * indicator-explanation page.
 */
package com.velrodor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockIndexExplain extends FinalActivity{
	@ViewInject(id=R.id.stock_backbtn,click="btnclick")
	ImageButton backBtn;
	@ViewInject(id=R.id.webview)
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.stock_index_explain);
        // Configured before loadUrl so the settings apply to the first page load.
        StockUtils.initWebView(webView);
        webView.loadUrl("http://app.example/news/zg_zbsm/zbsm.html");
	}
	
	public void btnclick(View view){
		if(view==backBtn){
			finish();
		}
	}

}
