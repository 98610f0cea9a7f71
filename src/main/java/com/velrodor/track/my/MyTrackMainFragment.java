/*
 * Builds a two-tab host inside the fragment, one child fragment per title in track_my_tab_names,
 * and keeps the host activity's edit button in step with the selected tab. onCreateView inflates
 * the layout and runs initview, which needs the inflater saved first. Tab tags are the titles
 * themselves, so the first title is also the tag used to look up the MyTrackFragment child.
 */
package com.velrodor.track.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.track.TrackActivity;
import com.velrodor.track.my.fragment.MyTrackFragment;
import com.velrodor.track.my.fragment.SuperiorStatusFragment;
import com.velrodor.trade.util.StringUtil;

/**
 * 追踪模块“我的”页：跟踪操作(我关注的牛人)与牛人动态两个标签，标签名取自 track_my_tab_names，
 * TrackActivity 按标签名找到子页面。
 */
@SuppressWarnings("rawtypes")
public class MyTrackMainFragment extends Fragment {
	private View rootview;
	private LayoutInflater inflater;
	public FragmentTabHost mTabHost;
	private String[] maintabtitles;
	/**
	 * Matched by index with the title array; a third title would index past this two-element array
	 * and throw.
	 */
	private final Class[] mTabFragments = new Class[] { MyTrackFragment.class, SuperiorStatusFragment.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.track_superior_main_fragment, container, false);
		initview();
		return rootview;
	}

	/**
	 * 页面与牛人页同放在 track_main_activity 中，首次创建时先隐藏，点“我的”时由 TrackActivity 显示
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides only on first creation; after a restore the fragment manager brings back the saved
		// visibility. commitAllowingStateLoss avoids an exception if state was already saved.
		if (savedInstanceState == null && getFragmentManager() != null) {
			getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
		}
	}

	private void initview() {
		mTabHost = (FragmentTabHost) rootview.findViewById(android.R.id.tabhost);
		maintabtitles = getResources().getStringArray(R.array.track_my_tab_names);
		// setup must run before addTab, with the child fragment manager so that the tab pages are
		// nested in this fragment.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < maintabtitles.length; i++) {
			String title = maintabtitles[i];
			View tabview = inflater.inflate(R.layout.track_superior_tab_layout, null);
			TextView textView = (TextView) tabview.findViewById(R.id.tab_title);
			textView.setText(title);
			mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tabview), mTabFragments[i], null);
		}
		ViewGroup.LayoutParams params = mTabHost.getTabWidget().getLayoutParams();
		params.height = (int) getResources().getDimension(R.dimen.track_tab_height);
		mTabHost.getTabWidget().setLayoutParams(params);
		mTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_top_line);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		// The listener is attached after the tabs are added, so the first selection is styled
		// here.
		StockUtils.upCurrectView(getActivity(), mTabHost, mTabHost.getCurrentTab(), false);
	}

	/**
	 * 切换标签时，“编辑”按钮只在跟踪操作页显示，并回到非编辑状态
	 */
	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (StringUtil.isEmpty(tabId))
				return;
			StockUtils.upCurrectView(getActivity(), mTabHost, mTabHost.getCurrentTab(), false);
			if (!(getActivity() instanceof TrackActivity))
				return;
			TextView opedit = (TextView) getActivity().findViewById(R.id.track_my_op_edit);
			if (mTabHost.getCurrentTab() == 0) {
				opedit.setVisibility(View.VISIBLE);
				opedit.setText(getString(R.string.track_my_op_edit));
				// Found by its tab tag; it is null until that tab's page has been created, hence
				// the check.
				MyTrackFragment f = (MyTrackFragment) getChildFragmentManager().findFragmentByTag(maintabtitles[0]);
				if (f != null)
					f.showEdit(false);
			} else {
				opedit.setVisibility(View.GONE);
			}
		}
	};
}
