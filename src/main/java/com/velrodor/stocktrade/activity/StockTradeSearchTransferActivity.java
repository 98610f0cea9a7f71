/*
 * Lists transfer records for a date range that defaults to the seven days up to the system date.
 * reqdataTrans registers the activity with TradeHandler, builds the request and runs it on a new
 * thread through a TradeRunnable tagged 6. reqTransDone appends the returned rows to the list
 * shared with the adapter. The first load starts in onCreate right after initView sets the dates.
 * Pull-down and a confirmed date change clear the list before reloading, while pull-up starts no
 * request.
 */
package com.velrodor.stocktrade.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockTradePickDateActivity;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchTransferAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.TransEntity;
import com.velrodor.stocktrade.util.DatePickUtils;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 转账流水
 */
public class StockTradeSearchTransferActivity extends Activity {

    @ViewInject(id = R.id.back_btn, click = "btnclick")
    private ImageButton mExitBtn;// 返回

    @ViewInject(id = R.id.head)
    private LinearLayout mHead;                    // 表头

    @ViewInject(id = R.id.transfer_list_view)
    private PullToRefreshListView mListView;    // 数据列表

    @ViewInject(id = R.id.stransfer_start_date_tv)
    private TextView mStartDate;                // 开始日期

    @ViewInject(id = R.id.stransfer_start_date_layout, click = "btnclick")
    private LinearLayout mStartDatePick;        // 开始日期选取

    @ViewInject(id = R.id.stransfer_end_date_tv)
    private TextView mEndDate;                    // 结束日期

    @ViewInject(id = R.id.stransfer_end_date_layout, click = "btnclick")
    private LinearLayout mEndDatePick;            // 结束日期选取

    @ViewInject(id = R.id.no_data_layout)
    private LinearLayout noDataLayout;            // 无数据时的界面

    private Context mContext;
    private TradeSearchTransferAdapter mAdapter;            // 数据加载器
    private ArrayList<TransEntity> mList;            // 转账流水列表

    @ViewInject(id = R.id.progressbar_loading)
    private ProgressBar mProgressBar;

    private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(StockTradeSearchTransferActivity.this);
    /**
     * Sent as QLEN; every request asks for up to this many rows, starting from an empty BEGN.
     */
    private int num = 1000; // 当前请求数据的条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stock_trade_search_transfer);
        FinalActivity.initInjectedView(this);
        mContext = this;
        initView();
        // Runs after initView, so the request carries the default dates just written into the text
        // views.
        reqdataTrans(mStartDate.getText().toString(), mEndDate.getText().toString());
    }

    @SuppressLint("NewApi")
    private void initView() {

        mStartDate.setText(DatePickUtils.getDay(DatePickUtils.systemTime, 7));
        mEndDate.setText(DatePickUtils.systemTime);

        mList = new ArrayList<TransEntity>();

        // The adapter holds the same list object, so rows added in reqTransDone appear after
        // notifyDataSetChanged.
        mAdapter = new TradeSearchTransferAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Clearing first keeps a pull-down from duplicating rows, because reqTransDone
                // appends.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                reqdataTrans(mStartDate.getText().toString(), mEndDate.getText().toString());
            }

            // Pull-up loads nothing; once a response is empty, reqTransDone limits the list to
            // pull-from-start.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    public void btnclick(View view) {

        if (view == mExitBtn) {
            this.finish();
        } else if (view == mStartDatePick) {
            // Request code 0 edits the start date and 1 edits the end date;
            // DatePickUtils.setPickTime reads the code back.
            Intent intent = new Intent(StockTradeSearchTransferActivity.this, StockTradePickDateActivity.class);
            startActivityForResult(intent, 0);

        } else if (view == mEndDatePick) {
            Intent intent = new Intent(StockTradeSearchTransferActivity.this, StockTradePickDateActivity.class);

            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // setPickTime runs for any result, but the list is cleared and reloaded only when the
        // picker returned RESULT_OK and setPickTime reported true.
        boolean pick = DatePickUtils.setPickTime(StockTradeSearchTransferActivity.this, data, requestCode, mStartDate, mEndDate);
        if (resultCode == Activity.RESULT_OK && pick) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            reqdataTrans(mStartDate.getText().toString(), mEndDate.getText().toString());
        }
    }

    // 转账流水数据请求
    public void reqdataTrans(String startDate, String endDate) {
        TradeHandler.getInstance(mContext).setStockTradeSearchTransferActivity(this);

        mProgressBar.setVisibility(View.VISIBLE);

        ClientReq ureq = new ClientReq();
        ureq.setCLTP("3");// 客户端类型

        if (spu != null) {
            ureq.setSEID(spu.getStringValue("SESSION_ID"));// 会话标识
        }

        ureq.setMAC(DataUtils.getLocalMac(this));// mac地址
        ureq.setYYB(TradeCons.YYB);
        ureq.setKHH(TradeCons.KHH);
        ureq.setJYMM(TradeCons.JYMM);
        // These fields are sent blank and CZBZ is fixed at "0"; none of them depends on user
        // input.
        ureq.setYHDM("");// 银行代码
        ureq.setBEGD(startDate.replace("-", ""));// 开始日期
        ureq.setENDD(endDate.replace("-", ""));// 结束日期
        ureq.setCZBZ("0");// 操作标志
        // No offset is sent, so each request starts from the beginning, which is why every reload
        // clears the list first.
        ureq.setBEGN("");// 起始位置
        ureq.setQLEN(num + "");// 返回条数
        ureq.setBZ("");// 币种
        ureq.setZJMM("");// 资金密码

        TradeRunnable mrunnable = new TradeRunnable(mContext);
        mrunnable.setReq(ureq);
        mrunnable.setREQ_TAG(6);// 转账流水
        new Thread(mrunnable).start();
    }

    // 请求完成后，回传数据
    public void reqTransDone(ArrayList<TransEntity> result) {

        // The spinner and pull animation are stopped before the rows are merged. Both steps update
        // views, so this method must run on the main thread.
        mProgressBar.setVisibility(View.GONE);
        mListView.onRefreshComplete();

        if (result != null && !result.isEmpty()) {

            for (TransEntity entity : result) {
                mList.add(entity);
            }

            mAdapter.notifyDataSetChanged();

        } else {
            // A null or empty response keeps the existing rows and limits the list to pull-down.
            mListView.setMode(Mode.PULL_FROM_START);
        }
        // Decided on the whole list, so an empty response does not show the no-data view while
        // earlier rows remain.
        if (mList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

    }
}
