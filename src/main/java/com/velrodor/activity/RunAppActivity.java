/*
 * Shows a one-time swipeable guide whose pages are images named in a string-array resource, placed
 * in a ViewPager with a circle indicator. A button appears once the last page is selected; tapping
 * it records a first-use flag in preferences and closes the activity. The back key is swallowed,
 * so the button is the only way out.
 */
package com.velrodor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.velrodor.fragment.util.adapter.IconsViewAdapter;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.viewpagerindicator.CirclePageIndicator;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 第一次启动App时展现App的主要功能
 */
public class RunAppActivity extends FragmentActivity {
	@ViewInject(id=R.id.mviewpager)
	ViewPager mViewPager;
	@ViewInject(id=R.id.circle_indicator)
	CirclePageIndicator mIndicator;
	@ViewInject(id=R.id.index_img)
	ImageView indexImg;
	ImageView imageview;
	private String[] imgnames;
	private String[] indexnames;
	private SharePerfenceUtil sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.front_app_layout);
		// Injection has to follow setContentView so the annotated fields resolve against the
		// inflated layout; initview below dereferences them.
		FinalActivity.initInjectedView(this);
		initview();
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	/**
	 * 初始化视图
	 */
	private void initview() {
		sp = SharePerfenceUtil.getInstance(this);
		ArrayList<View> views = new ArrayList<View>();
		imgnames = getResources().getStringArray(R.array.landing_page_names);
		indexnames = getResources().getStringArray(R.array.landing_page_index);
		for(int i=0; i<imgnames.length; i++) {
			// getIdentifier returns 0 for a name with no matching drawable, which leaves that page
			// without a background instead of failing.
			int resid = getResources().getIdentifier(imgnames[i], "drawable", getPackageName());
			ImageView imgview = new ImageView(mViewPager.getContext());
			imgview.setBackgroundResource(resid);
			views.add(imgview);
		}
		mViewPager.setAdapter(new IconsViewAdapter(views));
		// Bound after the adapter is set so the indicator can take its page count from it.
		mIndicator.setViewPager(mViewPager);
	}
	public void btnclick(View view) {
		if(view == indexImg) {
			sp.setIntValue("FIRST_USE_APP_TAG", 1);
			finish();
		}
	}
	
	/**
	 * ViewPage滑动监听，当滑动到最后一个时显示按钮。
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Example: five names give pages 0 to 4, so the button appears on position 4; nothing
			// hides it again if the user swipes back.
			if(position == (imgnames.length-1)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						indexImg.setVisibility(View.VISIBLE);
						indexImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnclick(v);
							}
						});
					}
				});
			}
		}
	};
	/* 禁止返回键*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning without calling super keeps the default back handling from starting, so the
		// activity stays open until the button is tapped.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
