/*
 * Runs a quote detail screen whose layout depends on orientation. In portrait it builds a period
 * tab host (first tab LineFragment, the rest KLineFragment), a minute-period popup on the last
 * tab, an optional message tab host and a top QuoteFragment, all inside a ScrollView. In landscape
 * it builds a full-screen period tab strip inside a horizontal scroller plus an indicator tab row.
 * Each user choice is written into static StockHelper fields such as K_TYPE and CURRINDEX, and
 * some choices start threads running StockHelper.mRunnable with a request tag. The static
 * currentTab and index carry the selection across the activity being recreated on rotation, and a
 * broadcast receiver held between onStart and onStop triggers reqdata.
 */
package com.velrodor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lidroid.xutils.util.LogUtils;
import com.velrodor.entity.BsEntity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.KLineFragment;
import com.velrodor.fragment.LineFragment;
import com.velrodor.fragment.QuoteFragment;
import com.velrodor.fragment.StockMsgFragment;
import com.velrodor.fragment.StockOptionalFragment;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;
import com.velrodor.view.KLineChart;
import com.velrodor.view.PopupBackground;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Views are bound by FinalActivity.initInjectedView from the ViewInject ids; mTabHost, moreMsgTab
 * and mLandTabHost all start from android.R.id.tabhost, and in portrait initview and initMsgView
 * reassign the first two.
 */
public class StockActivity extends FragmentActivity {
	@ViewInject(id = R.id.stock_text_period)
	TextView periodText;
	@ViewInject(id = R.id.stock_text_index)
	TextView indexText;
	@ViewInject(id = R.id.refeshing_btn, click = "btnClick")
	ImageView mRefreashingBtn;
	@ViewInject
	(id = android.R.id.tabhost)
	public FragmentTabHost mTabHost;
	@ViewInject
	(id = android.R.id.tabhost)
	private FragmentTabHost moreMsgTab;
	@ViewInject
	(id = android.R.id.tabhost)
	public FragmentTabHost mLandTabHost;
	@ViewInject(id = R.id.stock_backbtn, click = "btnClick")
	ImageButton backBtn;
	@ViewInject(id = R.id.stock_searchbtn, click = "btnClick")
	ImageButton searchBtn;
	@ViewInject(id = R.id.stock_name)
	TextView stockname;
	@ViewInject(id = R.id.stock_code)
	TextView codeview;
	@ViewInject(id = R.id.stock_tabindex_scroll)
	HorizontalScrollView tabIndexScroll;
	@ViewInject(id = R.id.stock_index_tab)
	TabWidget indextab;
	private PopupWindow popupWindow;
	private QuoteFragment quotefragment;
	private int quoteheight;
	/**
	 * Minute-period labels shown in the popup; a label's position here becomes the static index.
	 */
	private String[] strs;
	private int stockheight;
	/**
	 * Static, so it survives recreation on rotation; initViewLand reads the portrait value to
	 * choose the landscape tab.
	 */
	public static int currentTab = 0;
	/**
	 * Static minute-period choice; after KlineSelectEvent it holds the converted K_TYPE value,
	 * where 7 stands for the first popup entry.
	 */
	public static int index = 0;
	/**
	 * Pixels subtracted from the portrait chart height only when grouptype is 2.
	 */
	private int offsetheight = 30;
	public short setcode;
	public String codestr;

	public ArrayList<BsEntity> bsbeans;
	public String[] tablabels;

	private RefeshReceiver receiver;
	private int mHeight, mWidth;

	/** 横向时期选择Tab */
	private String[] landLabels;
	/** 横向指标选择Tab */
	private String[] indexLabels;
	/** 信息栏Tab */
	private String[] msglabels;
	private String landtag;
	private int risecolor, fallcolor, normalcolor, commoncolor;
	private int currectMsgTab = 0;
	public int grouptype;
	public ScrollView mScrollView;
	private HorizontalScrollView hs;

	/**
	 * Tags on the indicator views are their labels, so a linear search recovers the position; a
	 * tag with no match falls back to indicator 0.
	 */
	View.OnClickListener indicatorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String str = (String) v.getTag();

			int index = 0;
			for (int i = 0; i < indexLabels.length; i++) {
				if (indexLabels[i].equals(str)) {
					index = i;
					break;
				}
			}

			indextab.setCurrentTab(index);
			StockUtils.upCurrectTab(getApplicationContext(), indextab, index);
			// Sets the shared indicator before the thread starts, so the background request with
			// tag 4 sees the new value.
			StockHelper.CURRINDEX = (short) index;
			StockHelper.mRunnable.setReqtag(4);
			Thread mthread = new Thread(StockHelper.mRunnable);
			mthread.start();

		}
	};

	/**
	 * Shows the indicator row and hides the period tabs; it does nothing when the indicator row is
	 * already visible.
	 */
	View.OnClickListener mIndexClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (tabIndexScroll.getVisibility() == View.GONE) {
				mLandTabHost.setVisibility(View.GONE);
				tabIndexScroll.setVisibility(View.VISIBLE);
				periodText.setBackgroundColor(getResources().getColor(
						R.color.stock_land_index_bg));
				indexText.setBackgroundColor(getResources().getColor(
						R.color.stock_land_period_bg));
			}
		}
	};
	/**
	 * Reverse of mIndexClickListener: it shows the period tabs and swaps the two header background
	 * colours.
	 */
	View.OnClickListener mperiodClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLandTabHost.getVisibility() == View.GONE) {
				tabIndexScroll.setVisibility(View.GONE);
				mLandTabHost.setVisibility(View.VISIBLE);
				periodText.setBackgroundColor(getResources().getColor(
						R.color.stock_land_period_bg));
				indexText.setBackgroundColor(getResources().getColor(
						R.color.stock_land_index_bg));
			}
		}
	};

	/**
	 * Portrait period-tab handler: tabs 1 to 3 map to K_TYPE currentTab + 3, so tab 2 gives 5. The
	 * last tab's K_TYPE is set by KlineSelectEvent instead.
	 */
	public TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (!StringUtil.isEmpty(tabId)) {
				currentTab = mTabHost.getCurrentTab();

				if (currentTab > 0 && currentTab < 4) {
					StockHelper.K_TYPE = (short) (currentTab + 3);
				}
				// Selecting the time-sharing tab resets both metal chart indices to their start
				// values.
				if (currentTab == 0)// 选中分时的时候
				{
					StockHelper.METAL_15_INDEX = -1;
					StockHelper.METAL_MAIN_K_INDEX = 0;
				}

				// Logs one analytics event per group type and tab; group types outside 0 to 6 and
				// tabs above 3 log nothing.
				switch (grouptype) {
				case 0:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110601");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110602");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110603");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110604");
						break;
					}
					break;
				case 1:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110201");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110202");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110203");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110204");
						break;
					}
					break;
				case 2:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110301");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110302");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110303");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110304");
						break;
					}
					break;
				case 3:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110701");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110702");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110703");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110704");
						break;
					}
					break;
				case 4:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110401");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110402");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110403");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110404");
						break;
					}
					break;
				case 5:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110501");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110502");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110503");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110504");
						break;
					}
					break;
				case 6:
					switch (currentTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110101");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110102");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110103");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110104");
						break;
					}
					break;
				}
				// Restores the plain label on the last tab, which drops the minute suffix that
				// KlineSelectEvent appended.
				final TextView textview = (TextView) mTabHost
						.getTabWidget()
						.getChildAt(tablabels.length - 1)
						.findViewById(R.id.tab_title);
				textview.setText(tablabels[tablabels.length - 1]);
				StockUtils.upCurrectView(getApplicationContext(), mTabHost,
						mTabHost.getCurrentTab());
			}
		}
	};

	/**
	 * Message-tab handler: it records the tab, highlights it and logs an analytics event for the
	 * group type.
	 */
	TabHost.OnTabChangeListener msgTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			if (!StringUtil.isEmpty(tabId)) {
				currectMsgTab = moreMsgTab.getCurrentTab();
				StockUtils.upCurrectView(getApplicationContext(), moreMsgTab,
						currectMsgTab);
				System.out.println("quoteheight************" + quoteheight);

				// Scrolls until the quote area is off screen, so the message tabs sit at the top;
				// nothing moves if the view is already scrolled past quoteheight.
				if (mScrollView.getScrollY() < quoteheight) {
					mScrollView.smoothScrollTo(0, quoteheight);
				}
				// Group type 3 has no case here, and group types 4 and 5 log only for their first
				// two tabs.
				switch (grouptype) {
				case 0:
					switch (currectMsgTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110620");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110621");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110624");
						break;
					}
					break;
				case 1:
					switch (currectMsgTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110220");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110225");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110223");
						break;
					}
					break;
				case 2:
					switch (currectMsgTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110320");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110325");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110323");
						break;
					}
					break;
				case 4:
					switch (currectMsgTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110420");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110423");
						break;
					}
					break;
				case 5:
					switch (currectMsgTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110520");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110522");
						break;
					}
					break;
				case 6:
					switch (currectMsgTab) {
					case 0:
						UMengUtil.onEvent(StockActivity.this, "110120");
						break;
					case 1:
						UMengUtil.onEvent(StockActivity.this, "110121");
						break;
					case 2:
						UMengUtil.onEvent(StockActivity.this, "110122");
						break;
					case 3:
						UMengUtil.onEvent(StockActivity.this, "110123");
						break;
					}
					break;
				}

			}
		}
	};

	/**
	 * Landscape period-tab handler. mTabHost is injected from the same tabhost id as mLandTabHost
	 * here, because initview does not run in landscape.
	 */
	TabHost.OnTabChangeListener mTabLandChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (!StringUtil.isEmpty(tabId)) {
				currentTab = mTabHost.getCurrentTab();

				// Tabs 1 to 4 map to K_TYPE currentTab + 3; every other tab, including 0, gets
				// currentTab - 5, so tab 7 gives 2.
				if (currentTab > 0 && currentTab < 5) {
					StockHelper.K_TYPE = (short) (currentTab + 3);
				} else {
					StockHelper.K_TYPE = (short) (currentTab - 5);
				}
				StockUtils.upCurrectView(getApplicationContext(), mLandTabHost,
						currentTab);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initInjectedView binds the fields, and initData must run
		// before either init method, because both read the label arrays it loads.
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stock_main);
		FinalActivity.initInjectedView(this);
		initData();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mHeight = displaymetrics.heightPixels;
		mWidth = displaymetrics.widthPixels;

		Configuration mConfiguration = getResources().getConfiguration();
		// 获取当前的方向：ORIENTATION_LANDSCAPE代表横屏，ORIENTATION_PORTRAIT代表竖屏
		int ori = mConfiguration.orientation;
		// Landscape runs full screen and uses only the land tab host and the indicator row.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			initViewLand();

			StockUtils.setTabStyle(getApplicationContext(),
					mLandTabHost.getTabWidget(), true,
					R.dimen.stock_land_tab_height);
			StockUtils.setTabStyle(getApplicationContext(), indextab, true,
					R.dimen.stock_land_tab_height);

		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			// initMsgView depends on mScrollView, which initview assigns, so these two calls must
			// stay in this order.
			initview();
			initMsgView();

			StockUtils.setTabStyle(getApplicationContext(),
					moreMsgTab.getTabWidget(), true, R.dimen.stock_tab_height);

			// 仅 grouptype 为 2 时显示信息栏
			if (grouptype != 2)
				moreMsgTab.setVisibility(View.GONE);
			StockUtils.setTabStyle(getApplicationContext(),
					mTabHost.getTabWidget(), true, R.dimen.stock_tab_height);

			// Setcodes 0 and 1 also hide the message tabs, whatever their group type.
			if (setcode == 0 || setcode == 1)
				moreMsgTab.setVisibility(View.GONE);

		}
		// Binds the refreshing animation to the refresh button view.
		StockUtils.initGifView(this, mRefreashingBtn, R.raw.refreshing);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Builds the landscape period tabs; their count is driven by landLabels.
	 */
	private void initViewLand() {
		mLandTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		landtag = getResources().getString(R.string.stock_land_tag);

		// 动态设置horizontalScrollView
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		// Moves the TabWidget into a new HorizontalScrollView, so a row of tabs wider than the
		// screen can scroll.
		LinearLayout ll = (LinearLayout) tw.getParent();

		hs = new HorizontalScrollView(this);
		hs.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Inserting at position 0 keeps the tab row above the tab content in the parent
		// LinearLayout.
		ll.addView(hs, 0); // *这里特别要注意，addView到ll的0位置，而不是最后！*
		ll.removeView(tw);
		hs.addView(tw);
		hs.setHorizontalScrollBarEnabled(false);

		for (int i = 0; i < landLabels.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.stock_tab_layout,
					null);
			TextView textView = (TextView) view.findViewById(R.id.tab_title);
			textView.setGravity(Gravity.CENTER);
			// Each tab takes one eighth of the screen width, so eight tabs fill one screen.
			textView.setWidth(mWidth / 8);
			textView.setText(landLabels[i]);
			Class<?> fragmentClass = KLineFragment.class;
			if (i == 0) {
				fragmentClass = LineFragment.class;
			}

			// 设置Fragment传入的参数
			Bundle bundle = new Bundle();

			// Tags are the label plus landtag, which keeps them apart from the portrait tags that
			// use the bare label.
			mLandTabHost
					.addTab(mLandTabHost.newTabSpec(
							landLabels[i] + landtag).setIndicator(view),
							fragmentClass, bundle);
		}
		// Coming from the portrait minute tab (4) with a minute choice, this maps to the matching
		// landscape tab, e.g. index 2 gives tab 7; index 7 keeps tab 4.
		if (currentTab == 4 && index != 7)// index 由 mMinOnClickListener 设置
			currentTab = currentTab + index + 1;
		StockUtils.upCurrectView(getApplicationContext(), mLandTabHost,
				currentTab);
		initIndexTab();
		mLandTabHost.setCurrentTab(currentTab);
		// The listener is attached after setCurrentTab, so the initial selection does not rewrite
		// StockHelper.K_TYPE.
		mLandTabHost.setOnTabChangedListener(mTabLandChangeListener);
		periodText.setOnClickListener(mperiodClickListener);
		indexText.setOnClickListener(mIndexClickListener);
	}

	/**
	 * Adds indicator views straight into the TabWidget rather than through a tab host, so clicks
	 * are wired by hand below.
	 */
	private void initIndexTab() {
		for (int i = 0; i < indexLabels.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.stock_tab_layout,
					null);
			TextView textView = (TextView) view.findViewById(R.id.tab_title);
			textView.setGravity(Gravity.CENTER);
			textView.setWidth(mWidth / 8);

			textView.setText(indexLabels[i]);
			// The tag is the label, which indicatorClickListener searches for to recover the
			// position.
			view.setTag(indexLabels[i]);

			indextab.addView(view);

		}

		for (int j = 0; j < indextab.getTabCount(); j++) {
			View view = indextab.getChildAt(j);
			view.setOnClickListener(indicatorClickListener);

		}
		// Restores the indicator last chosen, which is kept in the static StockHelper.CURRINDEX.
		indextab.setCurrentTab(StockHelper.CURRINDEX);
		StockUtils.upCurrectTab(getApplicationContext(), indextab,
				StockHelper.CURRINDEX);
	}

	/**
	 * Loads the label arrays and colours, then reads the Quote passed as the "bean" intent extra;
	 * that extra must be present.
	 */
	private void initData() {
		strs = getResources().getStringArray(R.array.minutesspinner);
		tablabels = getResources().getStringArray(R.array.tablabel);
		msglabels = getResources().getStringArray(R.array.tabmoremsglabel);

		risecolor = getResources().getColor(R.color.common_font_rise);
		fallcolor = getResources().getColor(R.color.common_font_fall);
		normalcolor = getResources().getColor(R.color.common_font_nomal);
		commoncolor = getResources().getColor(R.color.common_font_black);
		Quote bean = ((Quote) getIntent().getSerializableExtra("bean"));
		// The code fields, grouptype and the landscape label arrays are set only when the quote
		// has a code.
		if (bean.getCode() != null) {
			if (stockname != null) {
				stockname.setText(bean.getName());
			}
			if (codeview != null) {
				codeview.setText(bean.getCode());
			}
			setcode = bean.getSetcode();
			codestr = bean.getCode();

			grouptype = StockUtils.getGroupType(bean.getSetcode(),
					bean.getCode());
			// Each group type logs its own event and chooses a message-tab label set; group type 3
			// keeps the default tabmoremsglabel.
			switch (grouptype) {
			case 5:
				UMengUtil.onEvent(this, "1105");
				msglabels = getResources().getStringArray(
						R.array.tab_msg_index);
				break;
			case 6:
				UMengUtil.onEvent(this, "1101");
				msglabels = getResources().getStringArray(R.array.tabmoremsglabel);
				break;
			case 0:
				UMengUtil.onEvent(this, "1106");
				msglabels = getResources().getStringArray(R.array.tab_msg_area);
				break;
			case 3:
				UMengUtil.onEvent(this, "1107");
				break;
			case 4:
				UMengUtil.onEvent(this, "1104");
				msglabels = getResources().getStringArray(
						R.array.tab_msg_futures);
				break;
			case 2:
				UMengUtil.onEvent(this, "1103");
				msglabels = getResources().getStringArray(R.array.tab_msg_metal);
				break;
			case 1:
				UMengUtil.onEvent(this, "1102");
				msglabels = getResources().getStringArray(
						R.array.tab_msg_bohai);
				break;
			}

			landLabels = getResources().getStringArray(R.array.stocklandtablabel);
			indexLabels = getResources().getStringArray(R.array.stocklandindextab);
		}

	}

	private void initview() {
		// Portrait always opens on the first (time-sharing) tab, whatever the static value was
		// before.
		currentTab = 0;
		mScrollView = (ScrollView) findViewById(R.id.stock_scrollview);
		mTabHost = (FragmentTabHost) mScrollView.findViewById(android.R.id.tabhost);

		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.linechartfragment);

		for (int i = 0; i < tablabels.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.stock_tab_layout,
					null);
			TextView textView = (TextView) view.findViewById(R.id.tab_title);
			textView.setText(tablabels[i]);
			Class<?> fragmentClass = KLineFragment.class;
			if (i == 0) {
				fragmentClass = LineFragment.class;
			}

			// 设置Fragment传入的参数
			final Bundle bundle = new Bundle();
			// The passed key is the tab position plus 3, so tab 1 gets 4, matching the K_TYPE
			// mapping in mTabChangeListener.
			bundle.putInt("STOCK_K_KEY", i + 3);
			mTabHost.addTab(mTabHost.newTabSpec(tablabels[i]).setIndicator(view),
					fragmentClass, bundle);

		}

		StockUtils.upCurrectView(getApplicationContext(), mTabHost, currentTab);

		mTabHost.getTabWidget().setDividerDrawable(null);// 去掉分隔线

		final View minView = mTabHost.getTabWidget().getChildAt(
				tablabels.length - 1);// 获取最后一个（分钟）标签
		// This click listener on the last tab's view replaces the tab's own selection click, so
		// tapping it opens the minute popup; the tab is then selected through KlineSelectEvent.
		minView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopupWindow();
				showMenu(minView);

			}
		});

		quotefragment = (QuoteFragment) getSupportFragmentManager()
				.findFragmentById(R.id.top_msgfragment);

		final View quoteLayout = quotefragment.getView();

		final ViewTreeObserver observer = quoteLayout.getViewTreeObserver();

		// The quote height is known only after layout, so it is read in a one-time global layout
		// callback that removes itself.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						quoteheight = quoteLayout.getHeight();

						ViewTreeObserver obs = quoteLayout.getViewTreeObserver();

						obs.removeGlobalOnLayoutListener(this);

						int tabheight = (int) StockActivity.this.getResources()
								.getDimension(R.dimen.stock_tab_height);
						// The chart fills what is left of the screen, e.g. height 1920, quote 400,
						// tab 100: 1920 - 400 - 400 - 30 = 1090.
						stockheight = mHeight - quoteheight - (tabheight)
								* 4 - offsetheight;

						// Other group types reserve only two tab heights, e.g. 1920 - 400 - 200 =
						// 1320.
						if (grouptype != 2) {
							stockheight = mHeight - quoteheight - (tabheight)
									* 2;

						}

						ViewGroup.LayoutParams params = mTabHost
								.getLayoutParams();
						params.height = stockheight;

						mTabHost.setLayoutParams(params);

					}
				});
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {

					codeview.setTextColor(0xFFFFFFFF);
					// Once scrolled past half the quote area, the header shows price and percent
					// change instead of the code; a zero price leaves the text unchanged.
					if (mScrollView.getScrollY() > quoteLayout.getHeight() / 2) {// 滑到底部的时候
						float now = quotefragment.quote.getNow();
						float change = quotefragment.quote.getChange();
						int tpflag = quotefragment.quote.getTpflag();
						if (0f != now)
							codeview.setText(DataUtils.rahToStr(now, tpflag,setcode)+ "  " + DataUtils.rahToStr(change, 2,setcode) + "%");
					} else { // 滑到顶部的时候
						codestr = quotefragment.quote.getCode();
						codeview.setText(codestr);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});
		mTabHost.setOnTabChangedListener(mTabChangeListener);

	}

	/**
	 * Builds the message tabs from msglabels inside the scroll view; the tabs get no fragment
	 * arguments.
	 */
	private void initMsgView() {
		moreMsgTab = (FragmentTabHost) mScrollView
				.findViewById(R.id.stock_moremsg);
		moreMsgTab
				.setup(this, getSupportFragmentManager(), R.id.stock_message_layout);
		for (int i = 0; i < msglabels.length; i++) {
			String label = msglabels[i];
			View view = getLayoutInflater().inflate(R.layout.stock_tab_layout,
					null);
			TextView textView = (TextView) view.findViewById(R.id.tab_title);
			textView.setText(label);
			Class<?> fragmentClass = StockMsgFragment.class;
			// For group type 0 the last message tab shows StockOptionalFragment instead of
			// StockMsgFragment.
			if(grouptype == 0 &&  i == msglabels.length -1)
			{
				fragmentClass = StockOptionalFragment.class;
			}
			moreMsgTab.addTab(mTabHost.newTabSpec(label).setIndicator(view),
					fragmentClass, null);

		}
		StockUtils.upCurrectView(getApplicationContext(), moreMsgTab,
				currectMsgTab);
		moreMsgTab.setOnTabChangedListener(msgTabChangeListener);
		moreMsgTab.getTabWidget().setDividerDrawable(null);// 去掉分隔线
	}

	/**
	 * Toggles the popup; it does nothing until initPopupWindow has created one.
	 */
	public void showMenu(View v) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(v);
			}
		}

	}

	/**
	 * Minute popup item handler: it finds the tapped label's position in strs, logs it for
	 * positions 0 to 4, and selects the last tab.
	 */
	View.OnClickListener mMinOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String tag = (String) v.getTag();
			// With no matching label, index keeps its previous value.
			for (int i = 0; i < strs.length; i++) {
				if (tag.equals(strs[i])) {
					index = i;
					break;
				}
			}
			switch (index) {
			case 0:
				UMengUtil.onEvent(StockActivity.this, "110105");
				break;
			case 1:
				UMengUtil.onEvent(StockActivity.this, "110106");
				break;
			case 2:
				UMengUtil.onEvent(StockActivity.this, "110107");
				break;
			case 3:
				UMengUtil.onEvent(StockActivity.this, "110108");
				break;
			case 4:
				UMengUtil.onEvent(StockActivity.this, "110109");
				break;
			}
			KlineSelectEvent(tag, tablabels.length - 1, true);
			return;
		}
	};

	/**
	 * Rebuilt on every tap of the minute tab, and sized from measured tab views, so it needs a
	 * completed layout.
	 */
	private void initPopupWindow() {
		LinearLayout layout;

		int tabwidth = mTabHost.getTabWidget().getChildAt(0).getWidth();
		int tabheight = mTabHost.getTabWidget().getChildAt(0).getHeight();
		int tabcontentheight = mTabHost.getHeight();

		// E.g. first tab 120 by 80 and tab host 900 high give a popup 180 wide and 600 - 80 = 520
		// high.
		int layoutwidth = (int) (tabwidth * 1.5);
		int layoutheight = (tabcontentheight * 2) / 3 - tabheight;

		layout = new LinearLayout(this);

		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layoutwidth, layoutheight);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layout.setLayoutParams(params);
		layout.setPadding(0,
				getResources().getDimensionPixelOffset(R.dimen.stock_minute_bubble_corner), 0,
				0);

		for (int i = 0; i < strs.length; i++) {

			RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.stock_popup_list_item, null);
			// Weight 1 on each item splits the popup height equally among the minute labels.
			LinearLayout.LayoutParams subparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			view.setLayoutParams(subparams);
			TextView textView = (TextView) view.findViewById(R.id.popup_text);
			textView.setText(strs[i]);
			layout.addView(view);
			view.setTag(strs[i]);
			view.setOnClickListener(mMinOnClickListener);

		}
		popupWindow = new PopupWindow(layout, layoutwidth, layoutheight);
		popupWindow.setBackgroundDrawable(new PopupBackground(this, 229, R.color.stock_minute_bubble_bg, Gravity.CENTER_HORIZONTAL));
		// Focusable and outside-touchable, with a background set, so a touch outside dismisses the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

	}

	/**
	 * Applies a period choice: it clears cached K-line data, resets the start position and default
	 * bar count, selects the tab, and sets K_TYPE from index.
	 */
	public void KlineSelectEvent(String tag, int tabNum, boolean fromTab) {
		if(StockHandler.getInstance().kLines!= null && StockHandler.getInstance().kLines.size() >0)
		{
			StockHandler.getInstance().kLines = null;
		}
		
		StockHelper.K_STARTXH = 0;
		KLineChart.DEFAULT_K_NUM = 60;
		currentTab = tabNum;
		// The tab is switched only when StockHelper's current code and setcode match this screen's
		// quote.
		if (StockHelper.CODE_STR.equals(codestr)
				&& Short.parseShort(StockHelper.SETCODE_STR) == setcode) {
			mTabHost.setCurrentTab(currentTab);
		}

		StockUtils.upCurrectView(getApplicationContext(), mTabHost, tabNum);

		// Tab 4 gets the chosen minute label plus the minutes suffix as its title.
		if (tabNum == 4) {
			final TextView textview = (TextView) mTabHost.getTabWidget().getChildAt(currentTab).findViewById(R.id.tab_title);
			textview.setText(tag+ getResources().getString(R.string.tab_minutes_moretag));
		}
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tablabels[currentTab]);

		// Popup choices are converted: position 0 becomes 7, any other drops by 1, so position 3
		// gives K_TYPE 2; non-tab calls keep index.
		index = fromTab ? (index == 0 ? 7 : index - 1) : index;

		StockHelper.K_TYPE = (short) index;
		KLineChart.displayFrom = -1;
		if (fragment != null) {
			// Calls onStart directly on the fragment tagged with the tab's label, after the static
			// settings above have been updated.
			fragment.onStart();

		}
		if (popupWindow != null)
			popupWindow.dismiss();
	}
	/**
	 * Returns the first visible fragment whose class is exactly KLineFragment; it returns null
	 * when none is visible or on any exception.
	 */
	public KLineFragment getKLineFragment()
	{
		try
		{
			for(Fragment mfragment : getSupportFragmentManager().getFragments())
			{
				if(mfragment.getClass().equals(KLineFragment.class))
				{
					KLineFragment kfragment = (KLineFragment) mfragment;
					if(kfragment.isVisible())
						return kfragment;
				}
			}
		}catch(Exception e)
		{
			LogUtils.d("getKLineFragment error",e);
		}
		return null;
	}
	
	/**
	 * Refresh path: it reselects the current tab for the orientation in use.
	 */
	private void reqdata() {

		if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
			mLandTabHost.setCurrentTab(currentTab);
			getSupportFragmentManager().findFragmentByTag(
					landLabels[currentTab] + landtag);
		} else {
			if (StockHelper.CODE_STR.equals(codestr)
					&& Short.parseShort(StockHelper.SETCODE_STR) == setcode) {
				mTabHost.setCurrentTab(currentTab);
			}
			getSupportFragmentManager().findFragmentByTag(
					tablabels[currentTab]);

			// On the minute tab, K_TYPE is restored from the static index, which already holds the
			// converted value.
			if (currentTab == tablabels.length - 1) {
				StockHelper.K_TYPE = (short) index;
				KLineChart.displayFrom = -1;
			}

		}

	}

	/**
	 * 收到刷新广播时更新数据
	 */
	private class RefeshReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction().equals("REFESH_VIEW_BROCAST_ACTION")) 
			{
				if (StockUtils.isNetWorkConnected(context) && StockHelper.CONNECT_RESULT)
				{
					reqdata();
				}
				else
				{
					Toast.makeText(context,getResources().getString(R.string.network_state_offline),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is made on each start; onStop unregisters it, so the two calls stay
		// paired.
		receiver = new RefeshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
		CommonUtils.registerReceiver(this, receiver, intentFilter);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			Configuration mConfiguration = getResources().getConfiguration();
			int ori = mConfiguration.orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {

				// Landscape tabs after index 4 lie past the screen edge, so the strip scrolls by
				// three tab widths, e.g. 1920 / 8 * 3 = 720 pixels.
				if (currentTab > 4)
					hs.smoothScrollTo((mWidth / 8) * 3, 0);

			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	@Override
	public void finish() {

		
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back clears the static BSTYPE before the default handling runs.
			StockHelper.BSTYPE = 0;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Named in the ViewInject click attributes of the back, search and refreshing views.
	 */
	@SuppressWarnings("deprecation")
	public void btnClick(View view) {

		if (view == backBtn) {
			// Resets the static selections so the next screen opened starts on its defaults; the
			// parent activity is finished only when there is one.
			StockHelper.BSTYPE = 0;
			index = 0;
			currentTab = 0;
			StockHelper.METAL_15_INDEX = -1;
			StockHelper.METAL_MAIN_K_INDEX = 0;
			StockHelper.CURRINDEX = 0;

			if (this.getParent() != null)
				this.getParent().finish();
		} else if (view == searchBtn) {
			// Search starts the refresh animation, then a background request with tag 7.
			StockUtils.refreshControl(this, searchBtn, mRefreashingBtn);
			StockHelper.mRunnable.setReqtag(7);
			Thread mThread = new Thread(StockHelper.mRunnable);
			mThread.start();
		}

	}

	public int getQuoteheight() {
		return quoteheight;
	}

	public int getStockViewHeight() {
		return quoteheight + stockheight;
	}

	/**
	 * Scrolls past both the quote area and the chart, bringing the message tabs to the top.
	 */
	public void scrollTop() {
		if (mScrollView != null)
			mScrollView.smoothScrollTo(0, stockheight + quoteheight);
	}

}
