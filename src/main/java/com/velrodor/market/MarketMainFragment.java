/*
 * Hosts the market screen as a FragmentTabHost whose tabs take their titles from the markettitles
 * array and their content from the matching entry in objclass. The inflated root view is cached
 * and reused when the view is created again. The selected tab index goes into the shared
 * StockHelper.CURRENTINDEX on pause and is restored in onActivityCreated and onResume. Each tab
 * change re-runs StockUtils.upCurrectView, so the indicator styling follows the current tab.
 */
package com.velrodor.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrodor.activity.StockHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.market.fragment.ChildBoHaiFragment;
import com.velrodor.market.fragment.ChildMetalFragment;
import com.velrodor.market.fragment.ChildMoreFregment;
import com.velrodor.market.fragment.ChildStockFragment;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.UMengUtil;

/**
 * 行情界面的主界面 管理4个标签页面
 */
public class MarketMainFragment extends Fragment {

	private View rootview;
	private String[] tabtitles;
	public FragmentTabHost mtabhost;
	/**
	 * The order must match the markettitles array: tab i gets title i and fragment class i. A
	 * titles array longer than four entries would overflow this array in initview.
	 */
	@SuppressWarnings("rawtypes")
	private Class[] objclass = new Class[] { ChildStockFragment.class,
			ChildBoHaiFragment.class, ChildMetalFragment.class,
			ChildMoreFregment.class };
	TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// The tab id is the tab's title (see newTabSpec in initview), so a non-empty id means
			// a real tab was selected.
			if (!StringUtil.isEmpty(tabId)) {
				StockUtils.upCurrectView(getActivity(), mtabhost,
						mtabhost.getCurrentTab());
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and set up only once per fragment instance. Later calls reuse it,
		// so tabs and listeners are not added twice.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.market_main_fragment,
					container, false);
			initdata();
			initview(inflater);
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootview.getParent();
			if (parent != null) {
				parent.removeView(rootview);
			}
		}
		// This runs on every onCreateView call, including when the cached view is reused.
		UMengUtil.onEvent(getActivity(), "03");// 统计类型
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mtabhost is set in initview during the first onCreateView, which runs before onResume.
		mtabhost.setCurrentTab(StockHelper.CURRENTINDEX);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved into the static StockHelper.CURRENTINDEX so that the tab choice outlives this view
		// and is reapplied on resume.
		StockHelper.CURRENTINDEX = mtabhost.getCurrentTab();

	}

	private void initdata() {
		tabtitles = getResources().getStringArray(R.array.markettitles);
	}

	@SuppressWarnings("deprecation")
	private void initview(LayoutInflater inflater) {
		mtabhost = (FragmentTabHost) rootview.findViewById(R.id.market_view);
		// setup must run before addTab. Child fragments go into android.R.id.tabcontent through
		// the child fragment manager.
		mtabhost.setup(getActivity(), getChildFragmentManager(),
				android.R.id.tabcontent);
		for (int i = 0; i < tabtitles.length; i++) {
			String title = tabtitles[i];
			View tabview = inflater.inflate(R.layout.stock_tab_layout, null);
			TextView textview = (TextView) tabview.findViewById(R.id.tab_title);
			textview.setText(title);
			Class obj = objclass[i];
			mtabhost.addTab(mtabhost.newTabSpec(title).setIndicator(tabview),
					obj, new Bundle());
		}
		mtabhost.setOnTabChangedListener(mOnTabChangedListener);
		// The style and the first current-tab refresh are applied after all tabs exist, so that
		// every tab widget child is present.
		StockUtils.setTabStyle(getActivity(), mtabhost.getTabWidget(),
				R.dimen.market_tab_height);
		StockUtils.upCurrectView(getActivity(), mtabhost,
				mtabhost.getCurrentTab());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mtabhost.setCurrentTab(StockHelper.CURRENTINDEX);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
