/*
 * Builds the top-level screen of the superior module as a FragmentTabHost whose tabs each host a
 * TotalFragment child. onCreateView inflates the layout and calls initview. initview creates one
 * tab per entry in the string array, passes each child a "type" argument derived from its
 * position, then sizes and styles the tab bar. A tab-change listener hands the new index to
 * StockUtils.upCurrectView, so the indicators follow the selection.
 */
package com.velrodor.track.superior;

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
import com.velrodor.track.superior.fragment.TotalFragment;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.UMengUtil;

/**
 * 网金赛高手模块主页sub1
 * @ClassName: SuperiorMainFragment 
 */
@SuppressWarnings("rawtypes")
public class SuperiorMainFragment extends Fragment {
	private View rootview;//xml布局
    private LayoutInflater inflater;
    public FragmentTabHost mTabHost;
    private String[] maintabtitles;
    /**
     * Indexed by tab position, so the title array must not hold more entries than this array. All
     * four entries are TotalFragment and differ only by the arguments they receive.
     */
    private final Class[] mTabFragments = new Class[] { TotalFragment.class,
    		TotalFragment.class, 
    		TotalFragment.class,
    		TotalFragment.class
    };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.track_superior_main_fragment, container, false);
		initview();
		// Reports the analytics event each time the view is created, not once per fragment
		// instance.
		UMengUtil.onEvent(getActivity(), "0601");
		return rootview;
	}
	
	/**
	 * 初始化VIEW
	 */
	private void initview(){
		mTabHost = (FragmentTabHost) rootview.findViewById(android.R.id.tabhost);
		maintabtitles = getResources().getStringArray(R.array.track_superior_tab_names);
		// setup must run before any addTab. Passing the child fragment manager makes the tab
		// contents children of this fragment.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < maintabtitles.length; i++) {
			String title = maintabtitles[i];
			View tabview = inflater.inflate(R.layout.track_superior_tab_layout, null);
			TextView textView = (TextView) tabview.findViewById(R.id.tab_title);
			textView.setText(title);
			Bundle bundle = new Bundle();
			// The type is one-based: the first tab gets "1" and the fourth "4". TotalFragment
			// forwards it unchanged to its own children.
			bundle.putString("type", String.valueOf(i+1));
			mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tabview),mTabFragments[i], bundle);
		}
		ViewGroup.LayoutParams params = mTabHost.getTabWidget().getLayoutParams();
		params.height = (int) getResources().getDimension(R.dimen.track_tab_height);
		mTabHost.getTabWidget().setLayoutParams(params);
		mTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_top_line);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		// The listener is attached only after the tabs are added, so the initial selection is
		// styled here explicitly.
		StockUtils.upCurrectView(getActivity(), mTabHost, mTabHost.getCurrentTab(), false);
	}
	
	/**
	 * mTabHost监听
	 */
	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if(!StringUtil.isEmpty(tabId))
				StockUtils.upCurrectView(getActivity(), mTabHost, mTabHost.getCurrentTab(), false);
		}
	};
}
