/*
 * Shows the account's cancellable orders in a pull-to-refresh list and lets the user cancel one
 * after a confirmation dialog. reqMayCancel sends the list query (tag 12) and reqCancel sends a
 * cancel (tag 13), each as a TradeRunnable on a new thread. reqMayCancelDone and reqCancelDone
 * take the replies and update the list, the progress bar and the empty view. onResume registers
 * the fragment with TradeHandler and starts a background loop that repeats the query every 15
 * seconds while pflag and timeflag hold. onDestroy stops that loop, and a successful cancel clears
 * the list and queries again.
 */
package com.velrodor.stocktrade.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.data.TimeData;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchCancelAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.CancelEntity;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.trade.dialog.AlertDialog;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeCancelFragment extends Fragment {
    public static final String TAG = "TradeCancelFragment";

    private View mRootView;

    private Context mContext;
    private Resources mResources;

    private PullToRefreshListView mListView;
    private LinearLayout noDataLayout;
    private List<CancelEntity> mList;
    private TradeSearchCancelAdapter mAdapter;

    /**
     * Polling thread state, all guarded by lockObj in the loop: threadflag keeps the thread alive,
     * pflag pauses requests while the fragment is paused, and timeflag pauses them when
     * DataUtils.checktime reports false.
     */
    private Thread mthread;
    private final Object lockObj = new Object();
    public boolean threadflag;
    private boolean timeflag = true;
    public boolean pflag = true;
    private ProgressBar mProgressBar;
    /**
     * Passed to every query as its QLEN value.
     */
    private int num = 1000;
    /**
     * Supplies SESSION_ID for each request; while it is null, requests are built without SEID.
     */
    private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(getActivity());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mResources = mContext.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation so the list and its adapter survive.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.stock_trade_cancel_fragment, container, false);
            initView(mRootView);
        } else {
            // A view can have only one parent, so the cached root is detached before it is
            // returned again; otherwise adding it to the new container would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three flags are reset so that both a returning and a fresh fragment poll
        // immediately; timeflag is set to true so the first pass always queries.
        threadflag = true;
        timeflag = true;
        pflag = true;
        TradeHandler.getInstance(mContext).setTradeCancelFragment(this);
        autoReqMayCancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses requests; the polling thread keeps waking every 15 seconds until onDestroy.
        pflag = false;
    }

    private void initView(View v) {
        noDataLayout = (LinearLayout) v.findViewById(R.id.no_data_layout);
        mProgressBar = (ProgressBar) v
                .findViewById(R.id.progressbar_loading);

        mListView = (PullToRefreshListView) v.findViewById(R.id.pull_list_view);

        mList = new ArrayList<CancelEntity>();
        mAdapter = new TradeSearchCancelAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // One manual query; reqMayCancelDone ends the refresh animation when the reply is
                // handled.
                reqMayCancel(num);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list places a header row before the data rows, so a clicked
                // position of 1 maps to mList index 0.
                final CancelEntity entity = mList.get(position - 1);
                StringBuffer contentBuffer = new StringBuffer();

                String operate = "";
                String cancelNumStr = "";
                String cancelPriceStr = "";
                // BSFG "1" selects the buy labels and "2" the sale labels; any other value leaves
                // all three labels empty.
                if ("1".equalsIgnoreCase(entity.getBSFG())) {
                    operate = mResources.getString(R.string.trade_order_cancel_comfirm_operation_buy);
                    cancelNumStr = mResources.getString(R.string.trade_order_cancel_comfirm_amount_buy);
                    cancelPriceStr = mResources.getString(R.string.trade_order_cancel_comfirm_price_buy);
                } else if ("2".equalsIgnoreCase(entity.getBSFG())) {
                    operate = mResources.getString(R.string.trade_order_cancel_comfirm_operation_sale);
                    cancelNumStr = mResources.getString(R.string.trade_order_cancel_comfirm_amount_sale);
                    cancelPriceStr = mResources.getString(R.string.trade_order_cancel_comfirm_price_sale);
                }

                // The amount still open, e.g. WTSL "500" minus CJSL "200" gives 300. Both fields
                // must parse as numbers, or parseFloat throws NumberFormatException.
                String cancelNum = DataUtils.amount2Str(
                        (Float.parseFloat(entity.getWTSL()) - Float.parseFloat(entity.getCJSL())), 2);

                // The dialog text is HTML for Html.fromHtml: grey labels, bold values, and the
                // quantity and price in red.
                contentBuffer.append("<font color='#666666'>" + mResources.getText(R.string.trade_order_cancel_comfirm_operation) + "</font>&nbsp;&nbsp;<b>" +
                                operate + "</b><br><font color='#666666'>" + mResources.getText(R.string.trade_order_cancel_comfirm_name) + "</font>&nbsp;&nbsp;<b>" +
                                entity.getZQMC() + "</b><br><font color='#666666'>" + mResources.getText(R.string.trade_order_cancel_comfirm_code) + "</font>&nbsp;&nbsp;<b>" +
                                entity.getZQDM() + "</b><br><font color='#666666'>" + cancelNumStr + "</font>&nbsp;&nbsp;<b><font color='#ee3333'>" +
                                cancelNum + "</font>&nbsp;&nbsp;</b><br><font color='#666666'>" + cancelPriceStr + "</font>&nbsp;&nbsp;<b><font color='#ee3333'>" +
                                DataUtils.amount2Str2((Double.parseDouble(entity.getWTJG())), 2) + "</font>&nbsp;&nbsp;</b>");

                new AlertDialog(mContext).builder()
                        .setTitle(mResources.getString(R.string.trade_order_cancel_comfirm_title))
                        .setMsg(Html.fromHtml(contentBuffer.toString()))
                        .setPositiveButton(mContext.getResources().getString(R.string.ok),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Cancels by the order's BSFG and WTBH as they were when
                                        // the dialog opened.
                                        reqCancel(entity.getBSFG(), entity.getWTBH());

                                    }
                                }).setNegativeButton(mContext.getResources().getString(R.string.cancel),
                                                     new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View v) {

                                                         }
                                                     }).show();
            }
        });
    }

    private void autoReqMayCancel() {
        // Without a network connection or a connected TradeSocketClient, only a toast is shown and
        // no thread is started.
        if (!StockUtils.isNetWorkConnected(getActivity()) || !TradeSocketClient.getInstance().cnnectResult) {
            Toast.makeText(mContext, mResources.getString(R.string.network_state_offline), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Reuses a polling thread that is still alive and just sends one immediate query, so only
        // one loop runs at a time.
        if (mthread != null && mthread.isAlive()) {
            reqMayCancel(num);
        } else {
            mthread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (threadflag) {
                        synchronized (lockObj) {
                            // The request comes before timeflag is updated, so a checktime result
                            // only affects the next pass.
                            if (pflag && timeflag) {
                                reqMayCancel(num);
                            }
                            try {
                                if (!DataUtils.checktime(TimeData.TIMES_DEFALUT)) {
                                    timeflag = false;
                                } else {
                                    timeflag = true;
                                }
                                // Waiting on lockObj releases the lock and lets onDestroy wake the
                                // loop at once instead of after up to 15 seconds.
                                lockObj.wait(15000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            mthread.start();
        }
    }

    /**
     * 可撤单查询
     */
    public void reqMayCancel(int num) {
        // Every field except QLEN is fixed; BEGN, ZQDM and WTBH are sent empty.
        ClientReq ureq = new ClientReq();
        ureq.setCLTP("3");
        if (spu != null) {
            ureq.setSEID(spu.getStringValue("SESSION_ID"));
        }
        ureq.setMAC(DataUtils.getLocalMac(mContext));
        ureq.setYYB(TradeCons.YYB);
        ureq.setKHH(TradeCons.KHH);
        ureq.setJYMM(TradeCons.JYMM);
        ureq.setCZQR("1");
        ureq.setBEGN("");
        ureq.setQLEN(num + "");
        ureq.setZQDM("");
        ureq.setWTBH("");
        // Each call runs on a new thread; TradeRunnable is given tag 12 and the request.
        TradeRunnable runable = new TradeRunnable(mContext);
        runable.setREQ_TAG(12);
        runable.setReq(ureq);
        new Thread(runable).start();
    }

    public void reqMayCancelDone(ArrayList<CancelEntity> result) {
        mProgressBar.setVisibility(View.GONE);
        mListView.onRefreshComplete();
        // Only a non-empty reply replaces the rows; a null or empty reply keeps the current ones
        // and sets the list to pull-from-start mode.
        if (result != null && !result.isEmpty()) {

            mList.clear();
            mList.addAll(result);
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // The empty view follows mList, so it appears only when no rows remain from this or an
        // earlier reply.
        if (mList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same session fields as the query, plus the order's BSFG and WTBH, and sends it
     * with tag 13.
     */
    private void reqCancel(String bsfg, String wtbh) {
        mProgressBar.setVisibility(View.VISIBLE);
        ClientReq ureq = new ClientReq();
        ureq.setCLTP("3");
        if (spu != null) {
            ureq.setSEID(spu.getStringValue("SESSION_ID"));
        }
        ureq.setMAC(DataUtils.getLocalMac(mContext));
        ureq.setYYB(TradeCons.YYB);
        ureq.setKHH(TradeCons.KHH);
        ureq.setJYMM(TradeCons.JYMM);
        ureq.setBSFG(bsfg);
        ureq.setWTBH(wtbh);
        TradeRunnable runable = new TradeRunnable(mContext);
        runable.setREQ_TAG(13);
        runable.setReq(ureq);
        new Thread(runable).start();
    }

    public void reqCancelDone(String result) {
        mProgressBar.setVisibility(View.GONE);
        // "0" means success; any other reply string is shown to the user as the toast text.
        if("0".equalsIgnoreCase(result)) {
            Toast.makeText(mContext, R.string.trade_order_cancel_ok, Toast.LENGTH_SHORT).show();
            // The list is emptied and redrawn before the new query's reply arrives, so the
            // cancelled order disappears immediately.
            mList.clear();
            reqMayCancel(num);
            mAdapter.notifyDataSetChanged();
        }else {
            Toast.makeText(mContext,result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing threadflag and then notifying under lockObj lets the waiting loop wake, leave
        // the while loop and end the thread.
        threadflag = false;
        synchronized (lockObj) {
            lockObj.notify();
        }
        mthread = null;
    }

}
