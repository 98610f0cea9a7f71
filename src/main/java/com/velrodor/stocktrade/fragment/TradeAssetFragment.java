/*
 * A tab fragment that shows account totals and a list of holdings, and refreshes them by polling.
 * onResume registers the fragment with the TradeHandler singleton and calls reqdata, which starts
 * one background thread. That thread sends a fund query about every 15 seconds while the fragment
 * is resumed and the time check passes. queryFundDone writes the formatted totals into TradeCons
 * static fields and then starts a holdings query, and queryPositionDone rebuilds the static mList
 * behind row 0, which is always a placeholder. The floating profit is then summed on another
 * thread and posted back to the UI thread. The flags pflag, timeflag and threadflag, together with
 * lockObj, control the poller, and destroyThread stops it.
 */
package com.velrodor.stocktrade.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;
import com.velrodor.data.TimeData;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeAssetsAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.FundEntity;
import com.velrodor.stocktrade.entity.ShareEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.trade.util.PinYin4j;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeAssetFragment extends Fragment {

    // 标识
    public static final String TAG = "TradeAssetFragment";

    // 持仓列表
    public static List<ShareEntity> mList;

    /**
     * Cached across onCreateView calls, so a recreated view reuses the same inflated layout and
     * list state.
     */
    private View mRootView;

    // ListView
    private PullToRefreshListView mListView;

    // 持仓适配器
    private TradeAssetsAdapter mAdapter;

    private Context mContext;
    private Resources mResources;

    /**
     * Sum of FDYK over every holdings row except placeholder row 0; it is only assigned on the UI
     * thread.
     */
    private double mTotalProfitVal;
    /**
     * Monitor the polling thread waits on; destroyThread notifies it so the thread wakes before
     * its 15 s timeout ends.
     */
    private final Object lockObj = new Object();
    /**
     * True between onResume and onPause; while false the poller keeps looping but sends no
     * queries.
     */
    public boolean pflag = true;
    /**
     * Gate for the next poll, refreshed after each cycle from DataUtils.checktime; onCreateView
     * resets it to true, so the first cycle always queries if pflag is set.
     */
    private boolean timeflag = true;
    private SharePerfenceUtil spu = null;

    /**
     * True only after a fresh inflate, so queryFundDone resets the list to a single placeholder
     * row once.
     */
    private boolean isFirstLoad = true;
    public Thread mthread;
    /**
     * Loop condition of the polling thread; destroyThread clears it and onCreateView sets it
     * again.
     */
    public boolean threadflag;

    public TradeAssetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mResources = mContext.getResources();
        spu = SharePerfenceUtil.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.stock_trade_asset_fragment, container, false);
            initView(mRootView);
            isFirstLoad = true;
        } else {
            // A View can have only one parent, so the cached view is detached first; otherwise
            // adding it to the new container throws IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            isFirstLoad = false;
        }

        threadflag = true;
        pflag = true;
        timeflag = true;
        return mRootView;
    }

    private void initView(View v) {
        mListView = (PullToRefreshListView) v.findViewById(R.id.pull_list_view);
        // The static list is replaced on each fresh inflate, and the adapter holds this same
        // instance, so later clear and add calls show up after notifyDataSetChanged.
        mList = new ArrayList<ShareEntity>();
        mAdapter = new TradeAssetsAdapter(mContext, mList, switchHandler);
        mListView.setAdapter(new SlideExpandableListAdapter(mAdapter,
                R.id.holding_layout, R.id.expandable));

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull starts only the fund query; the holdings query follows from
                // queryFundDone.
                queryFund();
            }
        });
    }

    /**
     * 查询资金回调
     *
     * @param result 后端数据
     */
    public void queryFundDone(FundEntity result) {
        if (null != result) {

            // Double.parseDouble throws on null or non-numeric text, which aborts this callback
            // before the list refresh and the holdings query.
            TradeCons.TOTAL_ASSETS = DataUtils.amount2Str3(Double.parseDouble(result.getZCZZ()), 2, 9); // 总资产
            TradeCons.TOTAL_MARKETVALUE = DataUtils.amount2Str3(Double.parseDouble(result.getZSZ()), 2, 9);// 总市值
            TradeCons.TOTAL_ADVISABLE = DataUtils.amount2Str3(Double.parseDouble(result.getKQJE()), 2,9);// 可取金额
            TradeCons.TOTAL_USE = DataUtils.amount2Str3(Double.parseDouble(result.getKYZJ()), 2, 9); // 可用资金
        }
        if (isFirstLoad) {
            mList.clear();
            mList.add(0, new ShareEntity());
            isFirstLoad = false;
        }
        // Every fund response, null included, ends the pull indicator and then chains a holdings
        // query.
        mListView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        queryHolding();
    }

    /**
     * 查询持仓回调
     *
     * @param result 后端数据
     */
    public void queryPositionDone(ArrayList<ShareEntity> result) {
        // Row 0 is always a placeholder. An empty result adds a second placeholder, resets
        // TOTAL_PROFIT to zero and returns early.
        if (null != result) {
            // A null result leaves mList unchanged, and the profit below is recomputed from the
            // rows already present.
            mList.clear();
            mList.add(0, new ShareEntity());
            if (result.isEmpty()) {
                mList.add(1, new ShareEntity());
                mTotalProfitVal = 0.00;
                TradeCons.TOTAL_PROFIT = String.valueOf(mTotalProfitVal);
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                return;
            }

            mList.addAll(result);
            mAdapter.notifyDataSetChanged();
        }
        mListView.onRefreshComplete();

        // Copied so the background loop does not iterate a list the UI thread may clear; the
        // entities themselves are shared, so the pinyin setters change rows the adapter displays.
        final List<ShareEntity> snapshot = new ArrayList<ShareEntity>(mList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    double total = 0.00;
                    // Index 0 is the placeholder row and is skipped.
                    for (int i = 0; i < snapshot.size(); i++) {
                        if (i != 0) {
                            ShareEntity entity = snapshot.get(i);
                            // For example, rows with FDYK "12.5" and "-2.5" give a total of 10.0
                            // and TOTAL_PROFIT "10.0". One unparsable row throws, so the whole
                            // total is dropped and TOTAL_PROFIT keeps its previous value.
                            double profit = Double.parseDouble(entity.getFDYK());
                            total += profit;

                            // The full pinyin and the initials of the trimmed security name are
                            // stored on the entity; a null name throws and is caught below.
                            String CON_PY_VAL = PinYin4j.converterToSpell(entity.getZQMC().trim());
                            String CON_PY_VAL_SHORT = PinYin4j.converterToFirstSpell(entity.getZQMC().trim());
                            entity.setCO_N_PY(CON_PY_VAL);
                            entity.setCO_N_PY_SHORT(CON_PY_VAL_SHORT);
                        }
                    }
                    final double totalVal = total;
                    // If the fragment is detached, getActivity() returns null, and the resulting
                    // exception is caught, so that total is discarded.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTotalProfitVal = totalVal;
                            TradeCons.TOTAL_PROFIT = String.valueOf(mTotalProfitVal);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only suppresses queries; the polling thread keeps waking every 15 s until destroyThread
        // runs.
        pflag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        pflag = true;
        // Registers this instance with the handler singleton before any request is sent.
        TradeHandler.getInstance(mContext).setTradeAssetFragment(this);
        reqdata();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyThread();
    }

    public void destroyThread() {
        // The flag is cleared before notify so the woken thread finds its loop condition false and
        // exits; nulling mthread makes the next reqdata build a new thread.
        threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread = null;
    }

    /**
     * 点击切换到买入
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The tab host is looked up in the hosting activity; tabs 1 and 2 receive the chosen
            // entity through TradeCons static fields.
            FragmentTabHost tabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
            switch (msg.what) {
                case 1001: // 买入
                /*
                 * 切换到下单界面 选择买入按钮
                 */
                    TradeCons.BUY_ENTITY = (ShareEntity) msg.obj;
                    tabHost.setCurrentTab(1);
                    break;
                case 1002: // 卖出
                    /*
                     * 切换到下单界面 选择卖出按钮
                     */
                    TradeCons.SALE_ENTITY = (ShareEntity) msg.obj;
                    tabHost.setCurrentTab(2);
                    break;

                case 1003: // 持仓
                /*
                 * 查询指定判定字段值
                 */
                    ShareEntity entity = (ShareEntity) msg.obj;
                    String code = entity.getZQDM();
                    int marketId = 0;
                    // For example, a code for which getStockType(0, code) returns 9 opens with
                    // market id "1", and any other code opens with "0".
                    if (StockUtils.getStockType(0, code) == 9) {
                        marketId = 1;
                    }
                    StockUtils.startStockSingle(mContext, code, String.valueOf(marketId), 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询资金
     */
    private void queryFund() {
        ClientReq ureq = new ClientReq();
        // 终端类型 默认 3
        ureq.setCLTP("3");
        // 会话ID
        if (this.spu != null) {
            ureq.setSEID(spu.getStringValue("SESSION_ID"));
        }
        // 手机MAC
        ureq.setMAC(DataUtils.getLocalMac(mContext));
        // 营业部
        ureq.setYYB(TradeCons.YYB);
        // 客户号
        ureq.setKHH(TradeCons.KHH);
        // 加密约定密码
        ureq.setJYMM(TradeCons.JYMM);
        // 备注
        ureq.setBZ("");
        // REQ_TAG 0 marks the fund query and 1 marks the holdings query; each request runs on its
        // own new thread.
        TradeRunnable runable = new TradeRunnable(mContext);
        // 查询流水号
        runable.setREQ_TAG(0);
        // 请求数据
        runable.setReq(ureq);
        new Thread(runable).start();
    }

    /**
     * 查询持仓
     */
    private void queryHolding() {
        ClientReq ureq = new ClientReq();
        // 终端类型 默认 3
        ureq.setCLTP("3");
        // 会话ID
        if (this.spu != null) {
            ureq.setSEID(spu.getStringValue("SESSION_ID"));
        }
        // 手机MAC
        ureq.setMAC(DataUtils.getLocalMac(mContext));
        // 营业部
        ureq.setYYB(TradeCons.YYB);
        // 客户号
        ureq.setKHH(TradeCons.KHH);
        // 加密约定密码
        ureq.setJYMM(TradeCons.JYMM);
        // 请求开始位置
        ureq.setBEGN("");
        // 请求记录条数
        ureq.setQLEN("");
        TradeRunnable hrunable = new TradeRunnable(mContext);
        // 查询流水号
        hrunable.setREQ_TAG(1);
        // 请求数据
        hrunable.setReq(ureq);
        new Thread(hrunable).start();
    }

    public void reqdata() {
        // Both the device network and the socket client's cnnectResult must be true; otherwise
        // only a toast is shown.
        if (StockUtils.isNetWorkConnected(getActivity()) && TradeSocketClient.getInstance().cnnectResult) {
            // While a poller is alive, one immediate query is sent instead of starting a second
            // thread.
            if (mthread != null && mthread.isAlive()) {
                queryFund();
            } else {
                mthread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (threadflag) {
                            synchronized (lockObj) {
                                // Uses the timeflag computed in the previous cycle, so the time
                                // check gates the next query, not the current one.
                                if (pflag && timeflag) {
                                    queryFund();
                                }
                                try {
                                    if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
                                        timeflag = false;
                                    } else {
                                        timeflag = true;
                                    }
                                    // Releases lockObj while waiting and resumes after 15 s or on
                                    // notify; queryFund only starts a thread, so holding the lock
                                    // while calling it is brief.
                                    lockObj.wait(15000L);
                                } catch (InterruptedException e) {
                                    // The interrupt is only printed and the loop goes on; only
                                    // threadflag ends the thread.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
                mthread.start();
            }

        } else {
            Toast.makeText(mContext, mResources.getString(R.string.network_state_offline), Toast.LENGTH_SHORT).show();
        }

    }
}
