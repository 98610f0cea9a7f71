/*
 * Hosts a second level of tabs inside each top-level tab, each showing a VirtualFragment list.
 * initview builds one tab per entry in the total-tab titles array, forwards the parent's "type"
 * argument and adds the tab's index as "tracetag". A static tabindex carries the selected sub-tab
 * across view rebuilds: onDestroyView saves it, onActivityCreated and onResume restore it, and
 * onDestroy resets it to 0. Tab changes restyle the indicators and log a per-tab analytics event.
 */
package com.velrodor.track.superior.fragment;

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
import com.velrodor.track.util.TrackHelper;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.UMengUtil;

/**
 * 综合日收益,总收益,周收益,月收益
 * @ClassName: TotalFragment 
 */
@SuppressWarnings("rawtypes")
public class TotalFragment extends Fragment implements TrackHelper{
	
	private View rootview;//xml布局
    private LayoutInflater inflater;
    public FragmentTabHost mTabHost;
    private String[] maintabtitles;
    private final Class[] mTabFragments = new Class[] { VirtualFragment.class,VirtualFragment.class};
    /**
     * Static, so the saved position is shared by every TotalFragment instance rather than kept per
     * parent tab.
     */
    private static int tabindex=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootview = inflater.inflate(R.layout.track_superior_total_fragment, container, false);
		initview();
		return rootview;
	}
	
	/**
	 * 初始化VIEW
	 */
	private void initview(){
		mTabHost = (FragmentTabHost) rootview.findViewById(android.R.id.tabhost);
		maintabtitles = getResources().getStringArray(R.array.track_superior_total_tab_names);
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < maintabtitles.length; i++) {
			String title = maintabtitles[i];
			View tabview = inflater.inflate(R.layout.track_superior_tab_layout, null);
			TextView textView = (TextView) tabview.findViewById(R.id.tab_title);
			textView.setText(title);
			Bundle bundle = new Bundle();
			// Requires arguments that carry "type". With the bundle built by the parent, this is
			// the parent tab's one-based number.
			bundle.putString("type", getArguments().getString("type"));
			// tracetag is zero-based: the first sub-tab gets "0" and the second "1".
			// VirtualFragment sends it with its requests and uses it to pick its analytics event.
			bundle.putString("tracetag", String.valueOf(i));
			mTabHost.addTab(mTabHost.newTabSpec(title).setIndicator(tabview),mTabFragments[i], bundle);
		}
		ViewGroup.LayoutParams params = mTabHost.getTabWidget().getLayoutParams();
		params.height = (int) getResources().getDimension(R.dimen.track_superior_total_tab_height);
		mTabHost.getTabWidget().setLayoutParams(params);
		mTabHost.getTabWidget().setBackgroundResource(R.drawable.tab_bottom_line);
		mTabHost.setOnTabChangedListener(mOnTabChangedListener);
		StockUtils.upCurrectView(getActivity(), mTabHost, mTabHost.getCurrentTab());
		// Restores the saved sub-tab. TabHost calls the listener only when the index actually
		// changes, so restoring 0 logs no event.
		mTabHost.setCurrentTab(tabindex);
	}
	
	/**
	 * mTabHost监听
	 */
	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if(!StringUtil.isEmpty(tabId)){
				StockUtils.upCurrectView(getActivity(), mTabHost, mTabHost.getCurrentTab());
				// Each selected index picks its own analytics event. Indexes without a case log
				// nothing.
				switch (mTabHost.getCurrentTab()) {
				case 0:
					UMengUtil.onEvent(getActivity(), "060103");
					break;
				case 1:
					UMengUtil.onEvent(getActivity(), "060104");
					break;
				case 2:
					UMengUtil.onEvent(getActivity(), "060105");
					break;
				case 3:
					UMengUtil.onEvent(getActivity(), "060106");
					break;
				default:
					break;
				}
			}
			
		}
	};


	@Override
	public void onResume() {
		super.onResume();
		mTabHost.setCurrentTab(tabindex);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTabHost.setCurrentTab(tabindex);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saved as the view goes away, so the next onCreateView and onResume reopen the same
		// sub-tab.
		tabindex = mTabHost.getCurrentTab();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset on full destruction, so a newly created fragment starts at the first sub-tab.
		tabindex = 0;
	}
}
