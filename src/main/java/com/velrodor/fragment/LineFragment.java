/*
 * Shows an intraday line chart for the Quote passed in the host activity's intent under "bean",
 * with a tab host of trade panels next to it. onCreateView inflates the layout, sets the chart up
 * from the quote's market and group, adds one tab per trade tab title, and applies landscape chart
 * options. onActivityCreated then attaches the listeners and starts a data request only when the
 * quote matches StockHelper's current code and setcode. reqdata points StockHelper.mHandler at
 * this fragment and runs a StockRunnable on a new thread. The public flags pflag and threadflag
 * are set from the lifecycle callbacks.
 */
package com.velrodor.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velrodor.activity.StockActivity;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockIndexActivity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockRunnable;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.receiver.RefeshReceiver;
import com.velrodor.receiver.Reqable;
import com.velrodor.trade.util.StringUtil;
import com.velrodor.util.CommonUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.view.ITouchable;
import com.velrodor.view.IZoomable;
import com.velrodor.view.LineChart;

/**
 * 功能:分时线图fragment
 */
public class LineFragment extends Fragment implements Reqable {

    public boolean threadflag;  //是否在运行,用于页面状态监听
    public Thread mthread;  //数据请求线程
    public ProgressBar loadingbar;  //加载显示动画
    public LineChart lineview;   //分时线图view
    public boolean pflag= true; //用于页面状态监听,暂停时设为false,恢复时设为true
    private View view;  //view对象

    /**
     * destroyThread notifies one waiter on this monitor right after it clears threadflag.
     */
    private final Object lockObj = new Object();

    /**
     * Measured width of the root view, refreshed by mListener on every global layout. The
     * show/hide click uses it to give the chart 3/5 and the trade tabs 2/5.
     */
    private int mWidth;
    private int grouptype;  //所属组号
    private int setcode;  //所属市场号

    private ImageView btn;  //（隐藏按钮）
    private FragmentTabHost mtab;  //右侧交易板块
    private RefeshReceiver mReceiver;
    private String[] tabtitles; //title

    /**
     * The Reqable listener passed in is accepted but not stored.
     */
    @Override
    public void setReqListener(ReqListener reqListener) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both flags are reset so that a recreated view starts in the running, unpaused state.
        threadflag = true;
        pflag = true;
        view = inflater.inflate(R.layout.linechart_fragment, container, false);

        lineview = (LineChart) view.findViewById(R.id.linefragment_view);

        // Must run after lineview is found, because initdata pushes the quote's time table and
        // codes into that chart.
        initdata();

        btn = (ImageView) view.findViewById(R.id.btn_show_sellbuyview);

        mtab = (FragmentTabHost) view.findViewById(R.id.sellbuy_view);

        loadingbar = (ProgressBar) view.findViewById(R.id.progressbar_loading);


        tabtitles = getResources().getStringArray(R.array.tradetabtitle);

        // setup must come before addTab. Tab content fragments go into the child fragment manager,
        // inside the android.R.id.tabcontent container.
        mtab.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        for (int i = 0; i < tabtitles.length; i++) {
            String title = tabtitles[i];
            View tabview = inflater.inflate(R.layout.stock_tab_layout, null);
            TextView textView = (TextView) tabview
                    .findViewById(R.id.tab_title);
            textView.setText(title);
            // Every tab shows TradeFragment except the last title, which shows TradeListFragment.
            // For example, with four titles, tabs 0 to 2 are TradeFragment and tab 3 is
            // TradeListFragment.
            Class<?> obj = TradeFragment.class;
            if (i == tabtitles.length - 1) {
                obj = TradeListFragment.class;
            }
            mtab.addTab(mtab.newTabSpec(title).setIndicator(tabview), obj, new Bundle());
        }

        // Portrait keeps the chart's middle button. Landscape hides it and moves the chart's left
        // edge to the stock_land_chart_left dimension.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lineview.LANDSCAPE = false;
        } else {
            lineview.LANDSCAPE = true;
            lineview.SHOWMIDDLEBTN = false;
            lineview.left = (int) getResources().getDimension(R.dimen.stock_land_chart_left);
        }
        return view;
    }

    /**
     * 初始化数据
     */
    private void initdata() {

        // If the activity has no "bean" extra, bean is null and the next line throws a
        // NullPointerException.
        Quote bean = (Quote) getActivity().getIntent().getSerializableExtra("bean");
        // The market type, derived from setcode and code, selects the trading-session time table.
        // Its total point count becomes the chart's maximum point count.
        String[][] timearray = StockUtils.getMarketTimeNum(StockUtils.getMarketType(bean.getSetcode(), bean.getCode()));
        grouptype = StockUtils.getGroupType(bean.getSetcode(), bean.getCode());
        lineview.setTimearray(timearray);
        lineview.setMaxnum(DataUtils.getTimeNum(timearray));
        lineview.setGrouptype(grouptype);
        lineview.setSetcode(bean.getSetcode());
        lineview.setCode(bean.getCode());
        setcode = bean.getSetcode();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tab changes are handled from here on. upCurrectView is called once with index 0, the
        // same call the tab listener makes later with the new current index.
        mtab.setOnTabChangedListener(mOnTabChangedListener);
        StockUtils.upCurrectView(getActivity().getApplicationContext(), mtab, 0);
        // Only portrait forwards chart touches to the scroll view and wires the toggle button. The
        // button starts hidden in both orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lineview.setOnViewTouchListener(mOnViewTouchListener);
            btn.setVisibility(View.GONE);
            btn.setOnClickListener(mOnClickListener);
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            btn.setVisibility(View.GONE);
        }

        // Every layout pass refreshes mWidth, which the toggle click needs to size the chart and
        // the tabs.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mListener);
        StockUtils.setTabStyle(getActivity().getApplicationContext(), mtab.getTabWidget(),
                false, R.dimen.stock_tab_height);

        Quote quote = (Quote) getActivity().getIntent().getSerializableExtra("bean");
        try{
            // Data is requested only when this quote is the one StockHelper currently holds,
            // compared by code and by setcode as a string. Any exception, such as from a missing
            // extra, is printed and the request is skipped.
            if (quote.getCode().equals(StockHelper.CODE_STR)
                    && String.valueOf(quote.getSetcode()).equals(StockHelper.SETCODE_STR)) {
                //请求数据
                reqdata();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pflag = true;
        // Re-registering on every resume keeps StockHelper.mHandler pointed at this fragment
        // instance.
        StockHelper.mHandler.setLinefragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        /**
         * 注册广播
         */
        mReceiver = new RefeshReceiver(new ReqListener() {
            @Override
            public void listenerreqdata() {
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFESH_VIEW_BROCAST_ACTION");
        CommonUtils.registerReceiver(getActivity(), mReceiver, intentFilter);

        lineview.setOnBtnClickListener(new IZoomable.OnBtnClickListener() {
            @Override
            public void onClickBtn(int viewIndex) {
                // Only the button with index 0 reacts. It opens StockIndexActivity with this
                // quote's setcode, its group type and StockActivity.currentTab, using request code
                // 1000.
                if (viewIndex == 0) {
                    Intent intent = new Intent(getActivity(), StockIndexActivity.class);
                    intent.putExtra("setcode", setcode);
                    intent.putExtra("type", StockActivity.currentTab);
                    intent.putExtra("grouptype", grouptype);
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    /**
     *  ==================点击监听============
     */

    /**
     * 布局监听,记录视图宽度
     */
    ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            mWidth = view.getMeasuredWidth();
        }
    };

    /**
     * 组件点击监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup.LayoutParams layoutparams = lineview.getLayoutParams();
            RelativeLayout.LayoutParams btnParams =(RelativeLayout.LayoutParams) btn.getLayoutParams();
            ViewGroup.LayoutParams mtabParams = mtab.getLayoutParams();
            // Hiding the tabs gives the chart the full measured width and pins the button to the
            // parent's right edge. Showing them splits the width: for example, 1000 px gives the
            // chart 600 and the tabs 400, and the button is placed left of the tabs.
            if (mtab.getVisibility() == View.VISIBLE) {
                layoutparams.width = mWidth;
                mtab.setVisibility(View.GONE);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutparams.width = mWidth * 3 / 5;
                mtabParams.width = mWidth * 2 / 5;
                mtab.setVisibility(View.VISIBLE);
                // Passing 0 clears ALIGN_PARENT_RIGHT so that the LEFT_OF rule decides the
                // button's position.
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                btnParams.addRule(RelativeLayout.LEFT_OF, mtab.getId());
                // The current tab's fragment is looked up by its tag and its onStart is called as
                // the panel is shown again. findFragmentByTag returns null if no fragment was ever
                // added under that tag.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(mtab.getCurrentTabTag());
                fragment.onStart();
            }
            // The params are set back on each view so the new sizes and rules take effect.
            mtab.setLayoutParams(mtabParams);
            lineview.setLayoutParams(layoutparams);
            btn.setLayoutParams(btnParams);
        }
    };

    /**
     * 触摸事件监听
     */

    ITouchable.OnViewTouchListener mOnViewTouchListener = new ITouchable.OnViewTouchListener() {
        @Override
        public void onViewTouch(boolean mIsDutyLine) {
            // While the chart reports a touch on its line, the activity's stock_scrollview is told
            // not to intercept, so the drag stays on the chart. Nothing happens when that scroll
            // view is absent.
            ScrollView scrollview = (ScrollView) getActivity().findViewById(R.id.stock_scrollview);
            if (scrollview != null)
                scrollview.requestDisallowInterceptTouchEvent(mIsDutyLine);
        }
    };

    /**
     * 交易窗口tab 监听
     */

    TabHost.OnTabChangeListener mOnTabChangedListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // An empty tab id is ignored. Otherwise the new current index is passed to
            // upCurrectView.
            if (!StringUtil.isEmpty(tabId)) {
                StockUtils.upCurrectView(getActivity().getApplicationContext(), mtab, mtab.getCurrentTab());
            }
        }
    };

    /**
     *  ==================请求数据============
     */

    /**
     * 请求线图数据
     */
    public synchronized void reqdata() {
        // Sends nothing unless a network is connected and StockHelper.CONNECT_RESULT is true. The
        // synchronized method covers only this setup; the request itself runs on its own thread.
        if (StockUtils.isNetWorkConnected(getActivity())
                && StockHelper.CONNECT_RESULT) {
            StockHelper.mHandler.setLinefragment(this);
            //创建子线程，进行数据发送请求请求
            StockRunnable runable = new StockRunnable();
            runable.setmHandler(StockHelper.mHandler);
            // Tag 0 is the request kind this fragment sends. The handler given to the runnable is
            // StockHelper.mHandler, which was just pointed at this fragment.
            runable.setReqtag(0);
            Thread mHighQuoeThread = new Thread(runable);
            mHighQuoeThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyThread();
        try{
            // onStop may already have unregistered the receiver. The exception that causes is
            // caught and only logged.
            getActivity().unregisterReceiver(mReceiver);
        }catch (Exception e){
            Log.d("LineFragment","receiver 未注册...");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pflag = false;//暂停时置为false
    }

    @Override
    public void onStop() {
        super.onStop();
        try{
            getActivity().unregisterReceiver(mReceiver);
        }catch (Exception e){
            Log.d("LineFragment","receiver 未注册...");
        }
    }

    //停止请求线程
    public void destroyThread() {
        // threadflag is cleared before the notify, so a thread woken from lockObj already sees the
        // stop flag. mthread is then dropped without a join.
        threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread=null;
    }

}
