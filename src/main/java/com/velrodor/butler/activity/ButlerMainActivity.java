/*
 * Builds the butler screen as up to three tabs, each backed by a fragment created on first show.
 * onCreate loads the user's VIP ID list, wires the views, then initData maps the user's dv value
 * to a range code, picks the tab layout and the starting tab, and shows the first fragment. Tabs
 * and fragmentList stay aligned by index: fragmentList starts with null placeholders that
 * showFragment replaces on first show, so later clicks reuse the same fragment. onActivityResult
 * passes the analyst list's result on to the live-room fragments.
 */
package com.velrodor.butler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrodor.activity.BaseFragmentActivity;
import com.velrodor.butler.fragment.AppointmentFragment;
import com.velrodor.butler.fragment.LiveFragment;
import com.velrodor.butler.fragment.LiveRoomFragment;
import com.velrodor.butler.util.Constant;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

/**
 * 管家主页面。
 *
 */
public class ButlerMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private TextView tv_tab1, tv_tab2, tv_tab3;
	/**
	 * Index i here matches index i in fragmentList, and each tab's tag holds the VIP ID used to
	 * build its fragment.
	 */
	private ArrayList<TextView> tabList;
	private ArrayList<Fragment> fragmentList;
	private List<Integer> vipIDList;
	
	//各TAB对应的fragment
	private Fragment fragment1, fragment2, fragment3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_butler_main);
		FinalActivity.initInjectedView(this);
		
		// Must be loaded before initData, which reads it in getDevIntByRights and the layout
		// branches.
		vipIDList = Constant.getVipIDList();
		initView();
		initData();
	}
	
	private void initData() {
		fragment1 = null;
		fragment2 = null;
		fragment3 = null;
		
		tabList = new ArrayList<TextView>();
		fragmentList = new ArrayList<Fragment>();
		
		String dv = PersonalCenterApp.getUSER().getDv();

		// USER.dv:用户通行证。根据通行证确定产品，并设置默认tab和默认显示的fragment。
		int devInt;
		if (StringUtils.isEmpty(dv)) {
			devInt = 0;
		} else {
			// dv is parsed as a double and truncated, so "5001.0" or "5001.7" both give 5001; an
			// empty dv gives 0.
			devInt = (int) Double.parseDouble(dv);
		}
		
		//没有通行证或通行证在以下区间时，根据权限列表推算
		if (devInt == 0 || (devInt >= 3002 && devInt <= 3100) || (devInt >= 6001 && devInt <= 6100) || (devInt >= 4001 && devInt <= 4100)) {
			// A dv of 0 or in any of these five ranges is replaced by a code derived from the VIP
			// IDs, so the range checks below decide the layout from the user's rights.
			devInt = getDevIntByRights();
		} else if (devInt >= 9501 && devInt <= 9600) {
			devInt = getDevIntByRights();
		} else if (devInt >= 9001 && devInt <= 9100) {
			devInt = getDevIntByRights();
		}
		
		// With no range matched below, vipType and index stay 0, no tab is filled, and
		// showFragment still runs with those values.
		int vipType = 0;
		int index = 0;
		// fragment1 to fragment3 were just set to null, so the fragment chosen below is always
		// null and showFragment builds a new one.
		Fragment fragment = fragment1;
		
		if (devInt >= 28 && devInt <= 3000) {
			vipType = vipIDList.get(0);
			showTwoTab(getResources().getStringArray(R.array.jinhudie_liveroom), vipType);
		} else if (devInt >= 7001 && devInt <= 7100) {
			//百川
			vipType = vipIDList.get(0);
			String title = vipType == 4 ? getResources().getStringArray(R.array.baichun_liveroom)[0] : getResources().getStringArray(R.array.baichun_liveroom)[1];
			showTab(title, vipType);
		} else if (devInt >= 5001 && devInt <= 5100) {
			//牡丹
			vipType = vipIDList.get(vipIDList.size() - 1);
			// The last VIP ID picks the starting tab: 11, 12 or 13 select index 0, 1 or 2; any
			// other ID leaves index 0 and is passed as the first tab's vipType.
			switch (vipType) {
			case 11:
				index = 0;
				fragment = fragment1;
				break;
			case 12:
				index = 1;
				fragment = fragment2;
				break;
			case 13:
				index = 2;
				fragment = fragment3;
				break;
			}
			showThreeTab(getResources().getStringArray(R.array.mudan_liveroom), 
					11, 12, 13);
		} else if (devInt >= 8001 && devInt <= 8100) {
			vipType = vipIDList.get(vipIDList.size() - 1);
			switch (vipType) {
			case 8:
				index = 0;
				fragment = fragment1;
				break;
			case 9:
				index = 1;
				fragment = fragment2;
				break;
			case 10:
				index = 2;
				fragment = fragment3;
				break;
			}
			showThreeTab(getResources().getStringArray(R.array.mudan_liveroom),
					8, 9, 10);
		} else if (devInt == 3001 || (devInt >= 3101 && devInt <= 3200)) {
			//铂汇
			vipType = vipIDList.get(0);
			String title = vipType == 6 ? getResources().getStringArray(R.array.bohui_liveroom)[0] : getResources().getStringArray(R.array.bohui_liveroom)[1];
			showTab(title, vipType);
		}

		//默认页不是第一个tab时，通过点击该tab切换
		if (index > 0) {
			// performClick runs onClick, which highlights the tab and shows fragmentList entry
			// index with that tab's tag; on index 0 no tab styling is applied here.
			tabList.get(index).performClick();
		} else {
			showFragment(fragment, vipType, index);
		}
	}
	
	private void initView() {
		setTitle(R.string.jewelbox_butler);
		// The analyst button is added only when Constant.isJMDOrHQ() is true; it uses request code
		// 100, which onActivityResult checks.
		if (Constant.isJMDOrHQ()) {
			setRightBtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(self(), AnalystListActivity.class);
					if (Constant.isJMDOrHQ() 
							&& currentFragment instanceof LiveRoomFragment) {
						intent.putExtra("VipType", ((LiveRoomFragment) currentFragment).vipType);
					}
					startActivityForResult(intent, 100);
				}
			}, R.drawable.icon_analyst);
		}
		
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
        
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        
        tv_tab1.setOnClickListener(this);
        tv_tab2.setOnClickListener(this);
        tv_tab3.setOnClickListener(this);
	}
	
	/**
	 * Single-tab layout with one null placeholder, so onClick never switches fragments for it
	 * because fragmentList.size() is not above 1.
	 */
	private void showTab(String title, int vipTypeID) {
		tv_tab1.setText(title);
        tv_tab1.setTag(vipTypeID);
        tabList.add(tv_tab1);
        tv_tab2.setVisibility(View.GONE);
        tv_tab3.setVisibility(View.GONE);
        fragmentList.add(fragment1);
	}
	
	/**
	 * Both tabs share one VIP ID tag; their fragments differ only where showFragment checks the
	 * index.
	 */
	private void showTwoTab(String[] array, int vipTypeID) {
		tv_tab1.setText(array[0]);
        tv_tab2.setText(array[1]);
        tv_tab3.setVisibility(View.GONE);
        tv_tab1.setTag(vipTypeID);
        tv_tab2.setTag(vipTypeID);
        tabList.add(tv_tab1);
        tabList.add(tv_tab2);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
	}
	
	private void showThreeTab(String[] array, int vipTypeID1, int vipTypeID2, int vipTypeID3) {
		tv_tab1.setText(array[0]);
        tv_tab2.setText(array[1]);
        tv_tab3.setText(array[2]);
        tv_tab1.setTag(vipTypeID1);
        tv_tab2.setTag(vipTypeID2);
        tv_tab3.setTag(vipTypeID3);
        tabList.add(tv_tab1);
        tabList.add(tv_tab2);
        tabList.add(tv_tab3);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
	}
	
	/**
	 * A null fragment means the tab has not been shown yet: a live fragment is built if the user
	 * holds vipType, otherwise an AppointmentFragment for classidMap's entry for vipType.
	 */
	private void showFragment(Fragment fragment, int vipType, int index) {
		if (fragment == null) {
			Map<Integer, String> classidMap = Constant.getClassidMap();
			if (vipIDList.contains(vipType)) {
				// 表示有权限的是直播间。
				if (Constant.isJMDOrHQ()) {
					fragment = new LiveRoomFragment(vipType);
				} else if (Constant.isJHD()) {
					//第一个tab带首页地址
					if (index == 0) {
						// Under Constant.isJHD() only the first tab's LiveFragment gets the
						// first-page URL.
						fragment = new LiveFragment(Constant.getFirstPageURL(vipType), vipType);
					} else {
						fragment = new LiveFragment(vipType);
					}
				} else {
					fragment = new LiveFragment(Constant.getFirstPageURL(vipType), vipType);
				}
				
			} else {
				// 没有权限的是申请页。
				fragment = new AppointmentFragment(classidMap.get(vipType));
			}
			addFragment(fragment);
			// Guards the no-layout case, where fragmentList is empty: the fragment is shown but
			// not cached.
			if (index < fragmentList.size()) {
				fragmentList.set(index, fragment);
			}
		} else {
			showFragment(fragment);
			if (fragment instanceof LiveRoomFragment) {
				((LiveRoomFragment)fragment).changeCheckStatus(((LiveRoomFragment)fragment).currentItem);
			}
		}
		// Read by the analyst button and by onActivityResult to find the visible fragment.
		currentFragment = fragment;
		
		if (fragment instanceof AppointmentFragment) {
			title_btn_next.setVisibility(View.INVISIBLE);
		} else {
			title_btn_next.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabList.size(); i++) {
			TextView tab = tabList.get(i);
			
			if (tab.getId() == v.getId()) {
				tab.setBackgroundResource(R.drawable.tab_selected_bg);
				tab.setTextColor(getResources().getColor(R.color.metal_blue));
				if (fragmentList.size() > 1) {
					showFragment(fragmentList.get(i), (Integer) tab.getTag(), i);
				}
			} else {
				tab.setBackgroundResource(R.drawable.tab_unselected_bg);
				tab.setTextColor(getResources().getColor(R.color.metal_text));
			}
		}
	}
	
	/**
	 * Tests in priority order: 14 or 15 gives 28, else 4 or 5 gives 7001, else 11 to 13 gives
	 * 5001, else 8 to 10 gives 8001, else 6 or 7 gives 3001, otherwise 0. IDs {5, 12} give 7001
	 * because 4 and 5 are checked first.
	 */
	private int getDevIntByRights() {
		int devInt = 0;

		if (!vipIDList.contains(14)
				&& !vipIDList.contains(15)) {
			if (!vipIDList.contains(4)
					&& !vipIDList.contains(5)) {
				if (!vipIDList.contains(11) 
						&& !vipIDList.contains(12) 
						&& !vipIDList.contains(13)) {
					if (!vipIDList.contains(8) 
							&& !vipIDList.contains(9) 
							&& !vipIDList.contains(10)) {
						if (vipIDList.contains(6) 
								|| vipIDList.contains(7)) {
							devInt = 3001;
						}
					} else {
						devInt = 8001;
					}
				} else {
					devInt = 5001;
				}
				
			} else {
				devInt = 7001;
			}
			
		} else {
			devInt = 28;
		}
		
		return devInt;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || requestCode != 100) {
			return;
		}
		// The visible live room reloads its data, other live rooms resume their myattFragment with
		// false; null placeholders and other fragment types are skipped.
		int index = fragmentList.size();
		for (int i = 0; i < index; i++) {
			Fragment fragment = fragmentList.get(i);
			if (fragment != null 
					&& fragment instanceof LiveRoomFragment) {
				if (fragment == currentFragment) {
					((LiveRoomFragment) fragment).reFreshData();
				} else {
					((LiveRoomFragment)fragment).myattFragment.onResume(false);
				}
			}
		}
	}
}
