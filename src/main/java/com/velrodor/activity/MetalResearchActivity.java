/*
 * Hosts a WebView page for the first metal research channel, with a refresh button, a refreshing
 * indicator and a message centre button. Views and their click handler are bound by afinal
 * annotations. The WebView is then handed to a WebViewUtil together with the channel id and this
 * activity.
 */
package com.velrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.velrodor.fragment.WebViewUtil;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.MessagCenterActivity;

import io.fabric.sdk.android.Fabric;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MetalResearchActivity extends FragmentActivity{
	/**
	 * Injected fields stay null until initInjectedView runs; each click attribute routes taps on
	 * that view to btnClick.
	 */
	@ViewInject(id=R.id.stock_webview)
	private WebView mWebView;
	@ViewInject(click="btnClick",id=R.id.refesh_btn)
	private ImageButton mRefreashBtn;
	@ViewInject(click="btnClick",id=R.id.refeshing_btn)
	private ImageView mRefreashingBtn;
	@ViewInject(click="btnClick",id=R.id.msg_btn)
	private ImageButton mMsgboxhBtn;
	private String channelId="";
	private WebViewUtil webUtil;
	
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.metal_activity_research_content);
		// This must follow setContentView so the annotated ids can be found, and must precede
		// initView, which uses the injected views.
		FinalActivity.initInjectedView(this);
		mContext = this;
		initView();
	}
	private void initView(){
		String[] mTitles = mContext.getResources().getStringArray(R.array.metal_research_title);
		// The channel id is derived from the first entry of the title array.
		channelId = StockUtils.initChannelId(mContext,mTitles[0]);
		
		// Color 0 is fully transparent, so the layout behind the page shows through.
		mWebView.setBackgroundColor(0); // 设置背景色
		webUtil = new WebViewUtil();
		webUtil.setChannelId(channelId);
		webUtil.setMrActivity(this);
		webUtil.initview(mContext,mWebView,8,2,null);
		StockUtils.initGifView(mContext,mRefreashingBtn,R.raw.refreshing);
	}
	/**
	 * 控件的点击事件。
	 * @param v
	 */
	public void btnClick(View v){
		// Views are compared by reference against the injected fields; taps on the refreshing
		// indicator are ignored.
		if(v==mRefreashBtn){//刷新按钮
			StockUtils.refreshControl(this,mRefreashBtn,mRefreashingBtn);
			mWebView.reload();
		}else if(v == mRefreashingBtn){//刷新中按钮不起作用
			
		}else if(v == mMsgboxhBtn){//消息盒子
			Intent mIntent = new Intent(this, MessagCenterActivity.class);
			mIntent.putExtra("title", mContext.getResources().getString(R.string.person_msg_center));
			this.startActivity(mIntent);
		}
	}
	
	/**
	 * 客户端自定义接口，让webview自动滚动到0,0的位置
	 */
	public void scrollTop() {
		// Does nothing until the WebView has been injected.
		if (mWebView != null) {
			mWebView.scrollTo(0, 0);
		}
	}
}
