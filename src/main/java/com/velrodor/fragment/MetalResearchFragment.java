/*
 * Builds a research screen whose top tab row comes from a string array, with every tab hosting a
 * MetalResearchContentFragment through a FragmentTabHost on the child fragment manager. The tab
 * row is moved into a horizontal scroll view created in code, and each tab gets a minimum width of
 * a quarter of the screen. A tab change maps the tab tag back to its index and stores it in
 * mCurrectTab, the static currentIndex and StockHelper.CURRENTINDEX. onResume reads
 * StockHelper.CURRENTINDEX back, so the last chosen tab is restored.
 */
package com.velrodor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.activity.StockHelper;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.StringUtil;

public class MetalResearchFragment extends BaseFragment {

    public static final String TAG = "MetalResearchFragment";

    private Context mContext;

    private View rootview;


    //美化后的TAB
    private FragmentTabHost mTopTabHost;
    private TabWidget mTopTabWidget;
    private String[] mTopTabTitle;
    private int initTab;
    public static boolean isTabNeedRefreash[] = new boolean[5];

    private int mWidth;//屏幕宽度
    private int mCurrectTab;
    private HorizontalScrollView hs;

    /**
     * Mirrors the selected tab index at class level and is rewritten on every tab change.
     */
    public static int currentIndex = 0;

    public static WebView CURRENT_WEBVIEW = null;
    public static String tag = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        // The fragment instance can be asked for its view again, and the first inflated view is
        // reused. A view can have only one parent, so the view is detached from its old container
        // before it is returned.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.metal_research_main, container,
                    false);
            initView(rootview);
        } else {
            ViewGroup p = (ViewGroup) rootview.getParent();
            if (p != null) {
                p.removeView(rootview);
            }
        }

        return rootview;
    }

    private void initView(final View v) {
        try {
            initTabView(v);
        } catch (Exception e) {
            LogUtils.d("研究所，初始化界面异常...");
            e.printStackTrace();
        }
    }

    /**
     * 头部Tab,构建美化TAB
     */
    private void initTabView(final View v) {

        int[] params = StockUtils.getScreenParam(getActivity());
        // The width is taken only when the screen parameter array has at least two entries.
        // Otherwise mWidth stays 0, which makes the tab minimum widths and the scroll offset 0.
        if (params.length > 1)
            mWidth = params[0];//屏幕宽度

        mTopTabTitle = getResources().getStringArray(R.array.metal_research_title);
        mTopTabHost = (FragmentTabHost) v.findViewById(android.R.id.tabhost);
        mTopTabHost.setup(mContext, getChildFragmentManager(), android.R.id.tabcontent);
        ViewGroup.LayoutParams topTabWidgetParams = mTopTabHost.getTabWidget().getLayoutParams();

        topTabWidgetParams.height = (int) getResources().getDimension(
                R.dimen.metal_research_tab_height);
        mTopTabHost.getTabWidget().setLayoutParams(topTabWidgetParams);
        for (int i = 0; i < mTopTabTitle.length; i++) {
            View layout = getActivity().getLayoutInflater().inflate(
                    R.layout.stock_tab_layout, null);
            TextView tv = (TextView) layout
                    .findViewById(R.id.tab_title);
            tv.setText(mTopTabTitle[i]);

            // The tab tag is the title, or "" for a null title. onTabChanged finds the index by
            // matching this tag against the titles.
            mTopTabHost
                    .addTab(
                            mTopTabHost.newTabSpec(
                                    mTopTabTitle[i] == null ? ""
                                            : mTopTabTitle[i])
                                    .setIndicator(layout),
                            MetalResearchContentFragment.class, null);
            StockUtils.upCurrectView2(mContext, mTopTabHost,
                    mCurrectTab);

            // The listener is set again on each pass, and each call replaces the previous one.
            // Every copy reads only fields, so they all behave the same.
            mTopTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String s) {
                    if (StringUtil.isEmpty(s)) return;

                    // If no title matches, mCurrectTab and StockHelper.CURRENTINDEX keep their
                    // previous values.
                    for (int i = 0; i < mTopTabTitle.length; i++) {
                        if (mTopTabTitle[i].equals(s)) {
                            mCurrectTab = i;
                            StockHelper.CURRENTINDEX = i;
                            break;
                        }
                    }
                    currentIndex = mCurrectTab;
                    StockUtils.upCurrectView2(mContext, mTopTabHost,
                            mCurrectTab);
                    if (mTopTabHost.getCurrentTab() >= 2) {
                        // Tabs from index 2 on scroll the row by one quarter-width tab, and tabs 0
                        // and 1 scroll back to the start.
                        hs.smoothScrollTo(mWidth / 4, 0);
                    } else {
                        hs.smoothScrollTo(0, 0);
                    }

                }
            });
        }

        mTopTabWidget = (TabWidget) v.findViewById(android.R.id.tabs);
        for (int i = 0; i < mTopTabTitle.length; i++) {
            // For example, on a 1080 px wide screen each tab is at least 270 px wide. With more
            // than four tabs the row is wider than the screen, and the scroll view is what lets it
            // be reached.
            mTopTabWidget.getChildTabViewAt(i).setMinimumWidth(mWidth / 4);
        }
        mTopTabWidget.setDividerDrawable(null);
        LinearLayout ll = (LinearLayout) mTopTabWidget.getParent();
        hs = new HorizontalScrollView(mContext);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        hs.setLayoutParams(params2);
        hs.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The scroll view takes the widget's place at index 0 of the same parent. The widget must
        // leave its LinearLayout before hs.addView, because a view that already has a parent
        // cannot be added again.
        ll.addView(hs, 0);
        ll.removeView(mTopTabWidget);
        hs.addView(mTopTabWidget);
        hs.setHorizontalScrollBarEnabled(false);
        mTopTabHost.setCurrentTab(initTab);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so mTopTabHost is already set up here.
        mTopTabHost.setCurrentTab(StockHelper.CURRENTINDEX);
    }
}
