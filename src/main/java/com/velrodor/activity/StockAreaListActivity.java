/*
 * Hosts four tabs that all use the same fragment class, each given its own setdomain value from an
 * int-array resource, under a title taken from the launching intent. initdata must run before
 * initview because the tab loop reads both loaded arrays. Whenever the selection changes, every
 * tab title is recolored so only the selected tab is highlighted.
 */
package com.velrodor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.SearchActivity;
import com.velrodor.fragment.StockAreaFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class StockAreaListActivity extends FragmentActivity {
	@ViewInject(id = R.id.stock_backbtn, click = "btnClick")
	ImageButton backBtn;
	@ViewInject(id = R.id.stock_searchbtn, click = "btnClick")
	ImageButton searchBtn;
	@ViewInject(id = R.id.stock_name)
	TextView menuname;
	@ViewInject(id = android.R.id.tabhost)
	public FragmentTabHost mtabhost;
	private String[] tabtitles;
	private int[] setdomains;
	private Class<?>[] objclass = { StockAreaFragment.class,
			StockAreaFragment.class, StockAreaFragment.class,
			StockAreaFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_area_list_activity_layout);
		FinalActivity.initInjectedView(this);
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏隐藏查询按钮
			searchBtn.setVisibility(View.GONE);
		} else {
			// 非横屏显示查询按钮
			searchBtn.setVisibility(View.VISIBLE);
		}
		initdata();
		initview();
	}

	/**
	 * 初始化布局
	 */
	private void initview() {
		// A missing "name" extra yields null, which TextView shows as empty text.
		menuname.setText(getIntent().getStringExtra("name"));
		// setup must come before addTab; it tells the host which container receives the fragments.
		mtabhost.setup(StockAreaListActivity.this, getSupportFragmentManager(),
				R.id.realtabcontent);
		// The loop is driven by tabtitles, so stock_area_setdomain needs at least as many entries,
		// and there can be at most four titles (the length of objclass), or indexing fails.
		for (int i = 0; i < tabtitles.length; i++) {
			String title = tabtitles[i];
			View tabview = getLayoutInflater().inflate(
					R.layout.stock_tab_layout, null);
			TextView textView = (TextView) tabview.findViewById(R.id.tab_title);
			textView.setText(title);

			Class<?> obj = objclass[i];
			Bundle bundle = new Bundle();
			// The bundle becomes the fragment's arguments; the tabs share one class and differ
			// only by this value.
			bundle.putInt("setdomain", setdomains[i]);
			mtabhost.addTab(mtabhost.newTabSpec(title).setIndicator(tabview),
					obj, bundle);
		}
		mtabhost.setOnTabChangedListener(mOnTabChangedListener);
		StockUtils.setTabStyle(StockAreaListActivity.this,
				mtabhost.getTabWidget(), true, R.dimen.market_tab_height);
		// The listener was attached after the tabs were added, so the initial selection raised no
		// callback; this call styles the starting tab directly.
		upCurrectView(StockAreaListActivity.this, mtabhost,
				mtabhost.getCurrentTab());
	}

	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// Only the current index is used for styling; tabId serves just as a guard against an
			// empty id.
			if (!StringUtil.isEmpty(tabId)) {
				upCurrectView(StockAreaListActivity.this, mtabhost,
						mtabhost.getCurrentTab());
			}
		}
	};

	/**
	 * 更新选择view
	 * 
	 * @param context
	 * @param mtab
	 * @param position
	 */
	private void upCurrectView(Context context, FragmentTabHost mtab,
			int position) {
		// Example with four tabs and position 2: tab 2 gets the checked color in bold, and tabs 0,
		// 1 and 3 get the unchecked color in normal weight. Every tab view must contain tab_title,
		// or the lookup returns null.
		for (int i = 0; i < mtab.getTabWidget().getChildCount(); i++) {
			View tabview = mtab.getTabWidget().getChildAt(i);
			TextView text = (TextView) tabview.findViewById(R.id.tab_title);
			if (i == position) {
				text.setTextColor(context.getResources().getColor(
						R.color.stock_font_check_color));
				text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			} else {
				text.setTextColor(context.getResources().getColor(
						R.color.stock_font_uncheck_color));
				text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		tabtitles = getResources().getStringArray(
				R.array.stock_area_list_tab_names);
		setdomains = getResources().getIntArray(R.array.stock_area_setdomain);
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	public void btnClick(View view) {
		// Reached through the click attribute of the injection annotations on both buttons.
		if (view == backBtn) {
			finish();
		} else if (view == searchBtn) {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can tell when this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
