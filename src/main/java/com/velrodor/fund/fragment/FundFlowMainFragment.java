/*
 * Builds a FragmentTabHost with one tab per entry of the fund_flow_tab array, and each tab hosts a
 * FundFlowDetailFragment. Each tab's spec title becomes the child fragment's tag, which the detail
 * fragment matches to pick its period. The tab bar is hidden for the DDE type (TYPE not 0). A
 * change listener restyles the selected tab through StockUtils.upCurrectView.
 */
package com.velrodor.fund.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrodor.fragment.util.StockUtils;
import com.velrodor.fund.activity.FundFlowDetailActivity;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;

/**
 * 涨跌/资金流向排行列表
 */
public class FundFlowMainFragment extends Fragment {
	private String tag = "FundFlowMainFragment";

	private Context mContext;
	private View rootview;
	public FragmentTabHost mTabHost;
	private LayoutInflater inflater;
	private String[] maintabtitles;
	/**
	 * The loop indexes this array by title position, so the string array must have no more than
	 * four entries.
	 */
	private final Class mTabFragments[] = {
		FundFlowDetailFragment.class,
		FundFlowDetailFragment.class,
		FundFlowDetailFragment.class,
		FundFlowDetailFragment.class
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater=inflater;
		mContext = getActivity();
		rootview = inflater.inflate(R.layout.fund_detail_main_fragment, container, false);
		initview();
		return rootview;
	}

	private void initview() {
		mTabHost = (FragmentTabHost) rootview.findViewById(android.R.id.tabhost);
		if (FundFlowDetailActivity.TYPE == 0) {
			mTabHost.setVisibility(View.VISIBLE);
		} else {
			mTabHost.setVisibility(View.GONE);
		}
		maintabtitles = getResources().getStringArray(R.array.fund_flow_tab);
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < maintabtitles.length; i++) {
			String title = maintabtitles[i];
			// The tab view is inflated with no parent, and the tab host attaches it as the
			// indicator.
			View tabview = inflater.inflate(R.layout.fund_flow_tab_layout, null);
			TextView textView = (TextView)tabview.findViewById(R.id.tab_title);
			textView.setText(title);
			Bundle bundle = new Bundle();
			// Each child gets a 1-based "type" argument matching its tab index.
			bundle.putString("type",String.valueOf(i+1));
			mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tabview),
					mTabFragments[i], bundle);
		}
		ViewGroup.LayoutParams params = mTabHost.getTabWidget().getLayoutParams();
		params.height=(int) getResources().getDimension(R.dimen.track_tab_height);
		mTabHost.getTabWidget().setLayoutParams(params);
		mTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_top_line);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		// Styles the tab that is selected at startup, since the listener only fires on later
		// changes.
		StockUtils.upCurrectView(getActivity(), mTabHost,mTabHost.getCurrentTab(),false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 修改当选中的标签的样式
	 */
	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// Restyling is skipped for an empty tab id.
			if (!StringUtil.isEmpty(tabId)) {
				StockUtils.upCurrectView(getActivity(),mTabHost, mTabHost.getCurrentTab(),false);
			}
		}
	};

}
