/*
 * Builds the research screen as a FragmentTabHost with one tab per title in rs_tab_titles. Each
 * tab gets the fragment class at the same index in objclass and the channel ID at that index in
 * CHANNELID_ARRAY from RsHelper. onCreate injects views, loads the titles and then builds the
 * tabs, in that order. Search and back buttons both go through btnclick, and resume and pause are
 * reported to Umeng analytics.
 */
package com.velrodor.research;

import android.content.Intent;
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
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.research.fragment.RsListFragment;
import com.velrodor.research.fragment.RsMoreFragment;
import com.velrodor.research.util.RsHelper;
import com.velrodor.trade.util.StringUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 研究界面
 * 
 * @ClassName: RsActivity
 */
public class RsActivity extends FragmentActivity implements RsHelper {
	@ViewInject(id = R.id.rs_tabhost)
	FragmentTabHost mtabhost;
	@ViewInject(click = "btnclick", id = R.id.stock_searchbtn)
	ImageButton searchbtn;
	@ViewInject(click = "btnclick", id = R.id.stock_backbtn)
	ImageButton backbtn;

	private String[] tabtitles;

	/**
	 * Indexed in step with the title array and CHANNELID_ARRAY, so neither may be shorter than the
	 * title list or initview throws an index exception.
	 */
	private Class<?>[] objclass = { RsListFragment.class, RsListFragment.class, RsListFragment.class, RsListFragment.class, RsMoreFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rs_main_activity_layout);

		// Fills the @ViewInject fields and wires their click="btnclick" handlers; initview needs
		// mtabhost set here.
		FinalActivity.initInjectedView(this);
		// Titles must be loaded first because their count drives the tab loop in initview.
		initdata();
		initview();
	}

	private void initdata() {
		tabtitles = getResources().getStringArray(R.array.rs_tab_titles);
	}

	private void initview() {
		// setup has to run before any addTab call on a FragmentTabHost.
		mtabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		View tabview;
		String title;
		Bundle bundle;
		TextView tabtitletext;
		for (int i = 0; i < tabtitles.length; i++) {
			title = tabtitles[i];
			tabview = this.getLayoutInflater().inflate(R.layout.stock_tab_layout, null);
			tabtitletext = (TextView) tabview.findViewById(R.id.tab_title);
			tabtitletext.setText(title);

			Class<?> obj = objclass[i];
			bundle = new Bundle();
			// FragmentTabHost hands this bundle to the tab's fragment as its arguments.
			bundle.putString("channelID", CHANNELID_ARRAY[i]);
			mtabhost.addTab(mtabhost.newTabSpec(title).setIndicator(tabview), obj, bundle);
		}
		// Tab 0 is already current once the first tab is added, so the view is refreshed directly
		// below rather than relying on this listener for the first tab.
		mtabhost.setOnTabChangedListener(mOnTabChangedListener);
		mtabhost.setCurrentTab(0);
		StockUtils.setTabStyle(this, mtabhost.getTabWidget(), true, R.dimen.market_tab_height);
		// 更改当前的fragment的界面;
		StockUtils.upCurrectView(this, mtabhost, mtabhost.getCurrentTab());
	}

	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {

			// tabId is the title passed to newTabSpec.
			if (!StringUtil.isEmpty(tabId)) {
				StockUtils.upCurrectView(RsActivity.this.getApplicationContext(), mtabhost, mtabhost.getCurrentTab());
			}
		}
	};

	/**
	 * Called by name through the click attribute of the injected buttons.
	 */
	public void btnclick(View view) {

		if (view == searchbtn) {
			startActivity(new Intent(RsActivity.this, SearchActivity.class));

		} else if (view == backbtn) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
