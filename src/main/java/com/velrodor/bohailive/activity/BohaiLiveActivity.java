/*
 * Shows the Bohai quick-trade list screen. It loads the layout, binds the back button through
 * afinal injection, initialises the StockUtils query helper with 4, logs two UMeng events and
 * reports resume and pause to MobclickAgent.
 */
package com.velrodor.bohailive.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.util.UMengUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 渤海秒杀列表页面
 */
public class BohaiLiveActivity extends FragmentActivity {

	/** TAG */
	public static final String TAG = "BohaiLiveActivity";
	
	@ViewInject(id = R.id.back_btn, click = "btnclick")
	ImageButton backbtn;

	private Context mContext;
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bohai_live_main);
		
		mContext = this;
		// Injection looks views up by id, so it can only run after setContentView.
		FinalActivity.initInjectedView(this);
		
		//初始化查询工具类
		StockUtils.initHelper(this,4);
		
		/** 友盟的统计 */
		UMengUtil.onEvent(mContext , "08");
		UMengUtil.onEvent(mContext , "0801");
	}
	
	/**
	 * 处理点击事件
	 * 
	 * @param v
	 * 
	 */
	public void btnclick(View v){
		// Reached through click = "btnclick" on backbtn, so this method's name must match that
		// string.
		if(v == backbtn){
			//后退
			finish();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so each visible period is counted once.
		MobclickAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
