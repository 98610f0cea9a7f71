/*
 * Shows a two-tab ranked stock list that is filled through a chain of asynchronous requests. A
 * pool request for the selected tab returns a JSON array of codes, which getWinBSDone turns into
 * beans. getStockSimple then asks for quotes, getStockSimpleDone copies them into the beans,
 * getDDE asks for fund-flow figures, and getDDEDone fills those in before sorting and redrawing.
 * The static tempBeanList is the same list the adapter displays, so every step changes it in place
 * and then calls notifyDataSetChanged. A background thread repeats the pool request every 15
 * seconds while the screen is in front and DataUtils.checktime reports open hours.
 */
package com.velrodor.stockpool.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.data.TimeData;
import com.velrodor.entity.MultiDdeEntity;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.stockpool.adapter.WinAdapter;
import com.velrodor.stockpool.bean.WinBean;
import com.velrodor.stockpool.http.StockPoolHttp;
import com.velrodor.util.DataUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockPoolWinActivity extends StockPoolAActivity {
    
    /**
     * Static so the static getStockSimple and getDDE can hand the live activity to StockHelper;
     * onDestroy clears it only when it still points at the instance being destroyed.
     */
    private static StockPoolWinActivity mContext;
    /**
     * 解析数据缓存
     **/
    private static List<WinBean> tempBeanList = new ArrayList<WinBean>();
    
    /**
     * Request key sent to getWinBsData while tab 0 is selected.
     */
    private static String WIN_FRES = "多赢共振模型";
    /**
     * Request key sent to getWinBsData while tab 1 is selected.
     */
    private static String WIN_ADD = "多赢增仓模型";
    
    @ViewInject(id = R.id.back_btn, click = "onClick")
    ImageButton backBtn;
    @ViewInject(id = R.id.fres_tv, click = "onClick")
    TextView fresTv;
    @ViewInject(id = R.id.add_tv, click = "onClick")
    TextView addTv;
    @ViewInject(id = R.id.line_fres)
    View fresLine;
    @ViewInject(id = R.id.line_add)
    View addLine;
    /** 表头标题菜单 **/
    @ViewInject(id = R.id.statement_list_menu)
    LinearLayout menuTitle;
    /** 表头View **/
    @ViewInject(id = R.id.head)
    LinearLayout mHead;
    /** listview View **/
    @ViewInject(id = R.id.pull_list_view)
    PullToRefreshListView mListview;
    /** 菜单tab列表 **/
    private List<TextView> textViewList;
    private List<View> viewList;
    
    /**
     * ListView显示adapter
     **/
    private WinAdapter mAdapter;
    private LinearLayout.LayoutParams mParams;
    /** 正在加载！！ **/
    @ViewInject(id = R.id.progressbar_loading)
    ProgressBar progress;
    /** 进度刷新线程 **/
    private Thread mthread;
    /**
     * Keeps the polling loop running; onResume sets it and onDestroy clears it to end the thread.
     */
    public boolean threadflag;
    /**
     * The polling thread holds this lock while it requests and checks the time; onDestroy notifies
     * on it to cut the 15-second wait short.
     */
    private final Object lockObj = new Object();
    public boolean pflag = true;// 是否处于前台
    private boolean timeflag = true;// 控制盘中闭市后不再进行刷新.
    
    private int index = 0;// 0: 共振模型, 1: 增仓模型
    private int type = 1;// 排序列
    /**
     * Remembers the sort direction chosen in the header so getDDEDone re-sorts new data the same
     * way.
     */
    private boolean isDrop = true;// 是否降序
    /**
     * Header labels and sort column are reset only on the first switch to tab 1.
     */
    private boolean isFirst = true;
    
    /**
     * 没有数据！！
     **/
    @ViewInject(id = R.id.no_data_layout)
    LinearLayout noDataLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_pool_win_activity);
        FinalActivity.initInjectedView(this);
        // Opening the screen stores false under "WIN" in the "STOCK_POOL_NEW_TIPS" preferences.
        getSharedPreferences("STOCK_POOL_NEW_TIPS", MODE_APPEND).edit().putBoolean("WIN",
                false).commit();
        // Each header column is a quarter of the screen width; on a 1080-pixel-wide screen mWidth
        // is 270.
        int mWidth = StockUtils.getScreenParam(this)[0] / 4;
        mParams = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mContext = this;
        initView();
        progress.setVisibility(View.VISIBLE);
    }
    
    private void initView() {
        setTitleMenu();
        mHead.setFocusable(true);
        mHead.setClickable(true);
        // Touches on the header and on the list both go to the same listener, which drives the
        // header's horizontal scroll view.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mAdapter = new WinAdapter(mContext, mParams, tempBeanList);
        mAdapter.setmHead(mHead);
        mListview.setAdapter(mAdapter);
        mListview.getRefreshableView().setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mListview.setOnItemClickListener(mOnItemClickListener);
        // Pull-to-refresh reruns only the pool request for the current tab; the quote and DDE
        // steps follow from its callback.
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                progress.setVisibility(View.VISIBLE);
                if (index == 0) {
                    StockPoolHttp.getWinBsData(StockPoolWinActivity.this, WIN_FRES);
                } else if (1 == index) {
                    StockPoolHttp.getWinBsData(StockPoolWinActivity.this, WIN_ADD);
                }
            }
        });
    }
    
    /** 表头标题 **/
    private String[] titles;
    
    private void setTitleMenu() {
        textViewList = new ArrayList<TextView>();
        viewList = new ArrayList<View>();
        textViewList.add(fresTv);
        textViewList.add(addTv);
        viewList.add(fresLine);
        viewList.add(addLine);
        titles = getResources().getStringArray(R.array.stock_pool_win_menu);
        // Builds one bold, right-aligned header cell per entry in the menu array; column 1 starts
        // as "涨跌幅↓" to match the default type 1 and descending order.
        for (int i = 0; i < titles.length; i++) {
            TextView titleText = new TextView(this);
            titleText.setLayoutParams(mParams);
            titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            titleText.getPaint().setFakeBoldText(true);
            if (1 == i) {
                titleText.setText("涨跌幅↓");
            } else {
                titleText.setText(titles[i]);
            }
            titleText.setTextColor(getResources().getColor(R.color.tab_font_color_normal));
            titleText.setPadding(0, 15, 0, 15);
            menuTitle.addView(titleText);
            // init tag
            titleText.setTag((short) i);
            titleText.setOnClickListener(new menuTitleClick(i));
        }
    }
    
    /**
     * Click handler for one header column; flag is that column's index and becomes the sort
     * column.
     */
    class menuTitleClick implements View.OnClickListener {
        int flag = 0;
        
        public menuTitleClick(int i) {
            flag = i;
        }
        
        @Override
        public void onClick(View v) {
            type = flag;
            // Every other column goes back to its plain title, so only the clicked column shows an
            // arrow.
            for (int i = 0; i < menuTitle.getChildCount(); i++) {
                TextView tv = (TextView) menuTitle.getChildAt(i);
                if (type != i) {
                    tv.setText(titles[i]);
                }
            }
            // mSort flips the direction from the clicked cell's current text and sorts
            // tempBeanList.
            mSort((TextView) v, titles[flag] + "↓", titles[flag] + "↑");
            mAdapter.notifyDataSetChanged();
        }
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.fres_tv:
            	UMengUtil.onEvent(this, "071101");
                // Clicking the tab that is already selected returns before setTextColor, so
                // nothing changes.
                if (index != 0) {
                    index = 0;
                    progress.setVisibility(View.VISIBLE);
                    mListview.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // The old rows are cleared before the new request so the previous tab's data
                    // is not shown while loading.
                    tempBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    StockPoolHttp.getWinBsData(this, WIN_FRES);
                } else {
                    return;
                }
                break;
            case R.id.add_tv:
            	UMengUtil.onEvent(this, "071102");
                if (index != 1) {
                    index = 1;
                    progress.setVisibility(View.VISIBLE);
                    mListview.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    tempBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    // On the first switch to tab 1 only, header labels are reset and sorting goes
                    // back to column 1 with the "涨跌幅↓" label.
                    if (isFirst) {
                        for (int i = 0; i < menuTitle.getChildCount(); i++) {
                            TextView tv = (TextView) menuTitle.getChildAt(i);
                            if (1 == i) {
                                tv.setText("涨跌幅↓");
                            } else {
                                tv.setText(titles[i]);
                            }
                        }
                        type = 1;
                        isFirst = false;
                    }
                    StockPoolHttp.getWinBsData(this, WIN_ADD);
                } else {
                    return;
                }
                break;
        }
        // Passes the tab labels and underline views with the current index to setTextColor after a
        // tab switch.
        setTextColor(textViewList, viewList, index);
    }
    
    /**
     * If the polling thread is already alive, one immediate request is made; otherwise a new
     * polling thread is started, and its first pass sends the request. With no network, only a
     * toast is shown.
     */
    private void autoReqDayOrder() {
        if (StockUtils.isNetWorkConnected(mContext)) {
            progress.setVisibility(View.VISIBLE);
            if ((null != mthread) && (mthread.isAlive())) {
                if (index == 0) {
                    StockPoolHttp.getWinBsData(this, WIN_FRES);
                } else if (1 == index) {
                    StockPoolHttp.getWinBsData(this, WIN_ADD);
                }
            } else {
                mthread = new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Each pass requests only while pflag (foreground) and timeflag are both
                        // true, then waits. onPause pauses requests without ending the loop.
                        while (threadflag) {
                            synchronized (lockObj) {
                                if (pflag && timeflag) {
                                    if (index == 0) {
                                        StockPoolHttp.getWinBsData(StockPoolWinActivity.this, WIN_FRES);
                                    } else if (1 == index) {
                                        StockPoolHttp.getWinBsData(StockPoolWinActivity.this, WIN_ADD);
                                    }
                                }
                                try {
                                    
                                    // timeflag is recomputed after the request, so the first pass
                                    // after onResume always requests, and a closed-hours result
                                    // only affects the next pass.
                                    if (DataUtils.checktime(TimeData.TIMES_DEFALUT)) {// 开盘时间
                                        timeflag = true;
                                    } else {// 非开盘时间
                                        timeflag = false;
                                    }
                                    
                                    // wait releases lockObj for up to 15000 ms; notify from
                                    // onDestroy wakes it early so the loop sees threadflag false
                                    // and ends.
                                    lockObj.wait(15000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                    }
                });
                
                mthread.start();
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.network_state_offline), Toast.LENGTH_SHORT)
                    .show();
        }
    }
    
    /** 多赢数据回调 **/
    public void getWinBSDone(String result) {
        // The exact text "[]" means no data and shows the empty layout; otherwise the array
        // replaces the list, and each object gives only gpcode and ymd.
        if (!"[]".equalsIgnoreCase(result)) {
            try {
                JSONArray array = new JSONArray(result);
                if (0 != array.length()) {
                    tempBeanList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        WinBean bean = new WinBean();
                        bean.setGpCode(obj.getString("gpcode"));
                        bean.setYmd(obj.getString("ymd"));
                        tempBeanList.add(bean);
                    }
                    // Quote, name and fund-flow fields are still empty at this point; they arrive
                    // through the following requests.
                    getStockSimple(tempBeanList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progress.setVisibility(View.GONE);
                mListview.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        } else {// 没有数据
            progress.setVisibility(View.GONE);
            mListview.onRefreshComplete();
            mListview.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /** 获得股票信息 **/
    private static void getStockSimple(List<WinBean> list) {
        // Nothing is requested when the list is empty or no activity is registered.
        if (0 != list.size() && null != list && null != mContext) {
            // Points StockHelper's shared handler at the activity and configures its shared
            // runnable with the joined codes, tag 84 and the bean count before starting it.
            StockHelper.mHandler.setStockPoolWinActivity(mContext);
            StockHelper.mRunnable.setKeyStr(setCodeStr(list));
            StockHelper.mRunnable.setReqtag(84);
            StockHelper.mRunnable.setWantnum(list.size());
            new Thread(StockHelper.mRunnable).start();
        }
    }
    
    public void getStockSimpleDone(ArrayList<Quote> list) {
        if (null != list && list.size() != 0) {
            // Quotes are matched to beans by position, the i-th quote filling the i-th bean, up to
            // the shorter of the two lists.
            for (int i = 0; i < list.size() && i < tempBeanList.size(); i++) {
                WinBean b = tempBeanList.get(i);
                b.setNow(list.get(i).getNow());
                b.setChange(list.get(i).getChange());
                b.setName(list.get(i).getName());
                b.setCode(list.get(i).getCode());
                b.setSetCode(list.get(i).getSetcode());
            }
            // Makes the second request, for fund-flow data on the same codes.
            getDDE(tempBeanList);
        } else {
            progress.setVisibility(View.GONE);
            mListview.onRefreshComplete();
            mListview.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /** 获取DDE数据 **/
    private static void getDDE(List<WinBean> list) {
        if (0 != list.size() && null != list && null != mContext) {
            StockHelper.mHandler.setStockPoolWinActivity(mContext);
            StockHelper.mRunnable.setKeyStr(setCodeStr(list));
            // Same request setup as getStockSimple, but with tag 46.
            StockHelper.mRunnable.setReqtag(46);
            StockHelper.mRunnable.setWantnum(list.size());
            new Thread(StockHelper.mRunnable).start();
        }
    }
    
    public void getDDEDone(ArrayList<MultiDdeEntity> list) {
        progress.setVisibility(View.GONE);
        if (null != list && list.size() != 0) {
            // Fund-flow entries are matched to beans by position as well, bounded by the shorter
            // list.
            for (int i = 0; i < list.size() && i < tempBeanList.size(); i++) {
                WinBean b = tempBeanList.get(i);
                b.setSuperIn(list.get(i).getFsuperin());
                b.setSuperOut(list.get(i).getFsuperout());
                b.setBigIn(list.get(i).getFbigin());
                b.setBigOut(list.get(i).getFbigout());
                b.setMidIn(list.get(i).getFmidin());
                b.setMidOut(list.get(i).getFmidout());
                b.setSmallIn(list.get(i).getFsmallin());
                b.setSmallOut(list.get(i).getFsmallout());
            }
            
            // WinBean.type is set to the selected column before sorting; reverseOrder gives
            // descending order when isDrop is set.
            WinBean.type = type;
            
            if (isDrop) {
                Collections.sort(tempBeanList, Collections.reverseOrder());
            } else {
                Collections.sort(tempBeanList);
            }
            progress.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            mListview.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        } else {
            // With no fund-flow data, the list is hidden and the empty layout is shown.
            mListview.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /** 拼接代码字符串 **/
    private static String setCodeStr(List<WinBean> list) {
        // Joins setPrefix of each gpCode in list order with no separator; the results are later
        // matched back to beans in this order.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(setPrefix(list.get(i).getGpCode().toString()));
        }
        return sb.toString();
    }
    
    /** 切换排序方向并排序 **/
    private void mSort(TextView tv, String str1, String str2) {
        // A cell already showing str1 (descending) switches to ascending; any other text, such as
        // a plain title, switches to descending. For example, clicking a plain title sorts
        // descending and shows str1, and a second click sorts ascending and shows str2.
        String string = tv.getText().toString();
        WinBean.type = type;
        if (string.equalsIgnoreCase(str1)) {
            isDrop = false;
            tv.setText(str2);
            Collections.sort(tempBeanList);
        } else {
            isDrop = true;
            tv.setText(str1);
            Collections.sort(tempBeanList, Collections.reverseOrder());
        }
        mAdapter.notifyDataSetChanged();
    }
    
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is one ahead of the tempBeanList index, so position - 1 picks the
            // bean.
            String code = tempBeanList.get(position - 1).getCode();
            String setCode = tempBeanList.get(position - 1).getSetCode() + "";
            StockUtils.startStockSingle(mContext, code, setCode, -1);
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen clears the rows and restarts the request chain, either through
        // a new polling thread or through a single request if one is still alive.
        tempBeanList.clear();
        mAdapter.notifyDataSetChanged();
        threadflag = true;
        timeflag = true;
        pflag = true;
        autoReqDayOrder();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The polling thread keeps waking every 15 seconds but makes no request until onResume
        // sets pflag again.
        pflag = false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag and then notifying lets the polling thread leave its wait and exit its
        // loop.
        threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread = null;
        if (mContext == this) {
            mContext = null;
        }
    }
    
    @SuppressWarnings("deprecation")
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.list_topscroll);
            // The event goes to the header's horizontal scroll view; returning false lets the
            // touched view handle it as usual.
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }
    
}
