/*
 * Builds the appointment screen's tabs from the user's dv value. Depending on the numeric range,
 * it shows two or three labelled tabs, each tagged with a class id, or hides the tab bar and shows
 * a single fragment. Fragments are created lazily by showFragment and stored back into
 * fragmentList at the tab's index, so tabList and fragmentList must stay index-aligned. onClick
 * restyles every tab and shows the clicked tab's fragment; a performClick in initData opens the
 * first tab at start.
 */
package com.velrodor.butler.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.fragment.AppointmentFragment;
import com.velrodor.butler.fragment.LiveFragment;
import com.velrodor.butler.util.Constant;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;

/**
 * 
 * 功能：预约活动主界面
 * 
 */
public class AppointmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView tv_tab1; // 预约服务的阶段位置1
	private TextView tv_tab2; // 预约服务的阶段位置2
	private TextView tv_tab3; // 预约服务的阶段位置3
	private ArrayList<TextView> tabList; // 阶段列表
	/**
	 * Parallel to tabList: slot i is null until tab i is first opened, then holds the fragment
	 * created for it.
	 */
	private ArrayList<Fragment> fragmentList;

	/**
	 * These stay null and only seed the initial slots of fragmentList.
	 */
	private Fragment fragment1;
	private Fragment fragment2;// 标签页2对应的fragment
	private Fragment fragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_butler_appointment);
		initView();
		// initView must come first because initData sets text and tags on the tab views and clicks
		// tv_tab1.
		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		fragment1 = null;
		fragment2 = null;
		fragment3 = null;
		tabList = new ArrayList<TextView>();
		fragmentList = new ArrayList<Fragment>();// 初始化fragmentlist
		
		// 获取该口令所对应的产品
		User user = PersonalCenterApp.getUSER();
		String dv = user.getDv();
		// dv is parsed as a double and truncated, e.g. "3050.0" becomes 3050; an empty value gives
		// 0, which hides the tabs.
		int dvInt = StringUtils.isEmpty(dv) ? 0 : (int) Double.parseDouble(dv);
		// Ranges are tested in order and the first match wins; e.g. dv 2500 misses this test and
		// gets three tabs, the first tagged "14".
		if (dvInt == 0 || (dvInt>=3002&&dvInt<=3100)
				||( dvInt>=6001&&dvInt<=6100)||(dvInt>=4001&&dvInt<=4100)) {
			hideAlltab();
		} else if (dvInt >= 28&& dvInt<=3000) {
			showThreeTab(getResources()
					.getStringArray(R.array.jinhudie_oeder_liveroom), "14",
					"silvervip_ylg", "silvervip_tjd");
			// Simulates a tap so onClick highlights tab 1 and builds its fragment.
			tv_tab1.performClick();
		} else if (dvInt >= 7001&& dvInt<=7100) {
			showTwoTab(getResources()
					.getStringArray(R.array.baichun_liveroom), "silvervip_ylg",
					"silvervip_tjd");
			tv_tab1.performClick();
		} else if (dvInt >= 5001&& dvInt<=5100) {
			showThreeTab(getResources()
					.getStringArray(R.array.mudan_liveroom),
					"silvervip_ymt", "silvervip_jsd", "silvervip_bqc");
			tv_tab1.performClick();
		} else if (dvInt >= 8001&& dvInt<=8100) {
			showThreeTab(getResources()
					.getStringArray(R.array.mudan_liveroom),
					"silvervip_ysh", "silvervip_ywl", "silvervip_yys");
			tv_tab1.performClick();
		} else if (dvInt == 3001 || (dvInt>=3101&&dvInt<=3200)) {
			showTwoTab(getResources()
					.getStringArray(R.array.bohui_liveroom), "silvervip_hyt",
					"silvervip_cjg");
			tv_tab1.performClick();
		} else if (dvInt >= 9501 && dvInt <= 9600) {
			hideAlltab();
		} else if (dvInt >=9001&&dvInt<=9100) {
			hideAlltab();
		}else {
			hideAlltab();
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		setTitle(R.string.jewelbox_butler);

		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);

		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
	}

	/**
	 * 隐藏所有tab
	 */
	private void hideAlltab() {
		findViewById(R.id.line_tab).setVisibility(View.GONE);
		// A single null slot 0 is added, so showFragment creates an AppointmentFragment with an
		// empty class id and stores it there.
		fragmentList.add(fragment1);
		showFragment(fragment1, "", 0);

	}

	/**
	 * 显示两个个tab
	 * 
	 * @param array
	 *            ：tab的格式文字描述
	 * @param classid1
	 *            ：第一个tab的URL的分类id
	 * @param classid2
	 *            ：第2个tab的URL的分类id
	 */
	private void showTwoTab(String[] array, String classid1, String classid2) {
		// The array needs at least two entries, and three in showThreeTab, or indexing throws.
		tv_tab1.setText(array[0]);
		tv_tab2.setText(array[1]);
		tv_tab1.setTag(classid1);
		tv_tab2.setTag(classid2);
		tabList.add(tv_tab1);
		tabList.add(tv_tab2);
		// tv_tab3 is hidden and never added to tabList, so onClick ignores it.
		tv_tab3.setVisibility(View.GONE);
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
	}

	/**
	 * 显示三个tab
	 */
	private void showThreeTab(String[] array, String classid1,
			String classid2, String classid3) {
		tv_tab1.setText(array[0]);
		tv_tab2.setText(array[1]);
		tv_tab3.setText(array[2]);
		tv_tab1.setTag(classid1);
		tv_tab2.setTag(classid2);
		tv_tab3.setTag(classid3);
		tabList.add(tv_tab1);
		tabList.add(tv_tab2);
		tabList.add(tv_tab3);
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
	}

	/**
	 * 显示fragment
	 */
	private void showFragment(Fragment fragment, String classid, int index) {
		if (fragment == null) {
			// Only class id "14" becomes a LiveFragment using Constant.getFirstPageURL(14); every
			// other id becomes an AppointmentFragment.
			if ("14".equals(classid)) {
				fragment = new LiveFragment(
						Constant.getFirstPageURL(14), 14);
			} else {
				fragment = new AppointmentFragment(classid);
			}

			addFragment(fragment);
			// Storing the new fragment means later clicks take the else branch and reuse it
			// instead of building another.
			fragmentList.set(index, fragment);// 更新list
		} else {
			showFragment(fragment);
		}
		currentFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabList.size(); i++) {
			TextView tab = tabList.get(i);
			// Tabs are matched by view id; getTag().toString() requires every tab in tabList to
			// carry a tag, which showTwoTab and showThreeTab set.
			if (tab.getId() == v.getId()) {
				tab.setBackgroundResource(R.drawable.tab_selected_bg);
				tab.setTextColor(getResources().getColor(R.color.metal_blue));
				showFragment(fragmentList.get(i), tab.getTag().toString(), i);
			} else {
				tab.setBackgroundResource(R.drawable.tab_unselected_bg);
				tab.setTextColor(getResources().getColor(R.color.metal_text));
			}
		}

	}

}
