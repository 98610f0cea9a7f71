/*
 * Shows a web page whose address comes from the "url" intent extra, under a fixed title, with only
 * the back button active. Views are bound through afinal annotations, and their click attribute
 * sends back, intro and extra button clicks to btnClick, which closes the activity only for the
 * back button. Crashlytics is started through Fabric during creation.
 */
package com.velrodor.information.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 用于最新资讯和公司简介下报文显示界面
 *
 */
public class WebMessageShowActivity extends FinalActivity {
    private Context mContext;
    private Resources mResources;
	private WebView mWebView;

    @ViewInject(click = "btnClick",id = R.id.back_btn) private ImageButton mBackBtn;
    @ViewInject(id = R.id.bottom_layout) private LinearLayout mBottomLayout;
    @ViewInject(id = R.id.title) private TextView mTitle;

    @ViewInject(click = "btnClick",id = R.id.man_intro) private Button manIntroButton;
    @ViewInject(click = "btnClick",id = R.id.A2) private Button extraButton;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before the content view is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // 将布局转化成View对象
        View view = LayoutInflater.from(this ).inflate(R.layout.show_message_layout, null);
        // 将布局文件设置给当前的Activity
        setContentView(view);
        mContext = this;
        mResources=mContext.getResources();
        final String url = this.getIntent().getStringExtra("url");
        mWebView = (WebView) findViewById(R.id.stock_webview);
        // initWebView returns the WebView to use, and the returned object is the one configured
        // below.
        mWebView = StockUtils.initWebView(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets every link load inside this WebView instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.loadUrl(url);
        // The title is fixed to the metal-strategy string, whatever page is loaded.
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(mResources.getString(R.string.metal_strategy));
        // The bottom bar and both extra buttons are hidden, which leaves the back button as the
        // only visible action.
        mBottomLayout.setVisibility(View.GONE);
        manIntroButton.setVisibility(View.GONE);
        extraButton.setVisibility(View.GONE);
	}

    /**
     * Clicks from the hidden buttons also arrive here and are ignored.
     */
    public void btnClick(View v) {
        if (v == mBackBtn) {
            this.finish();
        }
    }
}
