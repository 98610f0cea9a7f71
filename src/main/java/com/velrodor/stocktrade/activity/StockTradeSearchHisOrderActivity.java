/*
 * Shows a paged list of historical orders for a date range that defaults to the seven days up to
 * the system date. reqOrder registers the activity with TradeHandler, builds the request and runs
 * it on a new thread through a TradeRunnable tagged 5. reqOrderDone appends the returned rows to
 * the list the adapter shares. The number of rows already in mList doubles as the paging offset,
 * so pull-down clears the list to restart at zero and pull-up keeps it to fetch the next page. A
 * confirmed date change also clears the list and reloads.
 */
package com.velrodor.stocktrade.activity;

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
import com.velrodor.stocktrade.adapter.TradeSearchOrderAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.entity.HisTradeEntity;
import com.velrodor.stocktrade.util.DatePickUtils;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 历史委托
 */
public class StockTradeSearchHisOrderActivity extends Activity {

    @ViewInject(id = R.id.back_btn, click = "btnclick")
    private ImageButton mExitBtn;
    @ViewInject(id = R.id.pull_list_view)
    private PullToRefreshListView mListView;// 数据列表
    @ViewInject(id = R.id.order_start_date_tv)
    private TextView mStartDate;// 开始日期
    @ViewInject(id = R.id.order_start_date_layout, click = "btnclick")
    private LinearLayout mStartDatePick;// 开始日期选取
    @ViewInject(id = R.id.order_end_date_tv)
    private TextView mEndDate;// 结束日期
    @ViewInject(id = R.id.order_end_date_layout, click = "btnclick")
    private LinearLayout mEndDatePick;// 结束日期选取

    @ViewInject(id = R.id.no_data_layout)
    private LinearLayout noDataLayout;// 无数据时的界面

    private TradeSearchOrderAdapter mAdapter;// 数据加载器
    /**
     * Shared with the adapter as its data source; its size is sent as BEGN, so it must hold
     * exactly the rows already loaded for the current dates.
     */
    private List<HisTradeEntity> mList;// 委托列表
    private Context mContext;

    @ViewInject(id = R.id.progressbar_loading)
    private ProgressBar mProgressBar;

    /**
     * Page size sent as QLEN; with 1000, the second page is requested with BEGN 1000.
     */
    private int num = 1000; // 请求数据条数
    private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(StockTradeSearchHisOrderActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stock_trade_search_his_order);

        // Binds the @ViewInject fields and click handlers; it must follow setContentView, where
        // the ids are looked up, and precede initView, which uses those fields.
        FinalActivity.initInjectedView(this);
        mContext = this;
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores pull-up when returning to the screen, since reqOrderDone limits the list to
        // pull-down after an empty page.
        if (null != mListView) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    // 初始化控件和数据
    private void initView() {

        // The start date is seven days before the system date, as computed by
        // DatePickUtils.getDay, and the end date is the system date itself.
        mStartDate.setText(DatePickUtils.getDay(DatePickUtils.systemTime, 7));
        mEndDate.setText(DatePickUtils.systemTime);

        mList = new ArrayList<>();
        mAdapter = new TradeSearchOrderAdapter(mContext, false, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Re-enables pull-up, which an earlier empty page may have turned off.
                mListView.setMode(Mode.BOTH);
                // Clearing first makes reqOrder send BEGN 0, so the first page is fetched again
                // instead of appended after old rows.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                reqOrder(mStartDate.getText().toString(), mEndDate.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up keeps the current rows; the next page (BEGN = rows shown) is appended after them.
                reqOrder(mStartDate.getText().toString(), mEndDate.getText().toString());
            }

        });
    }

    // 刷新控件数据
    private void initData() {
        // Dashes are stripped here and again inside reqOrder; stripping twice gives the same text.
        reqOrder(mStartDate.getText().toString().replace("-", ""), mEndDate.getText().toString().replace("-", ""));
    }

    public void btnclick(View view) {
        if (view == mExitBtn) {
            this.finish();

        } else if (view == mStartDatePick) {
            Intent intent = new Intent(StockTradeSearchHisOrderActivity.this, StockTradePickDateActivity.class);
            startActivityForResult(intent, 0);

        } else if (view == mEndDatePick) {
            Intent intent = new Intent(StockTradeSearchHisOrderActivity.this, StockTradePickDateActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // setPickTime is called for any result code; its return value together with RESULT_OK (-1)
        // decides whether to reload.
        boolean pickTime = DatePickUtils.setPickTime(StockTradeSearchHisOrderActivity.this, data, requestCode, mStartDate, mEndDate);

        // 改变日期时重新刷新
        if (-1 == resultCode && pickTime) {
            // Cleared before the request so that BEGN is 0 and the new range starts from its first
            // row.
            mList.clear();
            mAdapter.notifyDataSetChanged();

            reqOrder(mStartDate.getText().toString(), mEndDate.getText().toString());
        }

    }

    // 打开历史委托请求
    public void reqOrder(String startdate, String endDate) {
        TradeHandler.getInstance(mContext).setStockTradeSearchHisOrderActivity(this);

        mProgressBar.setVisibility(View.VISIBLE);
        ClientReq ureq = new ClientReq();

        ureq.setCLTP("3");// 客户端类型

        if (spu != null) {
            ureq.setSEID(spu.getStringValue("SESSION_ID"));// 会话标识
        }

        ureq.setMAC(DataUtils.getLocalMac(mContext));// mac地址

        ureq.setYYB(TradeCons.YYB);
        ureq.setKHH(TradeCons.KHH);
        ureq.setJYMM(TradeCons.JYMM);

        ureq.setBEGD(startdate.replace("-", ""));// 开始日期
        ureq.setENDD(endDate.replace("-", ""));// 结束日期
        // Offset equals the rows already shown: 0 after a clear, 1000 after one full page of 1000.
        ureq.setBEGN(mList.size() + "");// 起始位置
        ureq.setQLEN(num + "");// 返回条数
        TradeRunnable mrunnable = new TradeRunnable(mContext);
        mrunnable.setReq(ureq);
        // Tag 5 selects the history-order request; the statement screen uses 7 and the transfer
        // screen uses 6.
        mrunnable.setREQ_TAG(5);
        new Thread(mrunnable).start();
    }

    // 请求完成后，回传数据
    public void reqOrderDone(ArrayList<HisTradeEntity> result) {

        // Appends rather than replaces, so rows keep their order across pages. It updates views,
        // so it must run on the main thread.
        if (result != null && !result.isEmpty()) {

            for (HisTradeEntity entity : result) {
                mList.add(entity);
            }
            mAdapter.notifyDataSetChanged();

        } else {
            // A null or empty page ends paging: pull-up stays off until a pull-down or onResume
            // sets BOTH again.
            mListView.setMode(Mode.PULL_FROM_START);
        }
        // Checked on the whole list, not on the page, so an empty later page leaves existing rows
        // visible.
        if (mList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        mProgressBar.setVisibility(View.GONE);
        // Ends the pull animation in either direction. It is also called after loads started by
        // initData or a date change.
        mListView.onRefreshComplete();
    }

}
