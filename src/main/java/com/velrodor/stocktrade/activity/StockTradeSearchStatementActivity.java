/*
 * Shows a fund statement as a table of fixed-width columns, three per screen width, whose header
 * scrolls sideways together with the list. reqdataBills registers the activity with TradeHandler,
 * builds the request and runs it on a new thread through a TradeRunnable tagged 7. reqBillsDone
 * then replaces the contents of the list shared with the adapter. Loads start from onStart, from
 * any pull refresh and from a return from the date picker. While a date is being picked,
 * mPickingDate stops onStart from loading. The range defaults to the seven days up to the system
 * date.
 */
package com.velrodor.stocktrade.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockTradePickDateActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.adapter.TradeSearchStatementAdapter;
import com.velrodor.stocktrade.data.TradeHandler;
import com.velrodor.stocktrade.data.TradeRunnable;
import com.velrodor.stocktrade.entity.BillEntity;
import com.velrodor.stocktrade.entity.ClientReq;
import com.velrodor.stocktrade.util.DatePickUtils;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 对账单（资金对账单、资金流水）
 */
public class StockTradeSearchStatementActivity extends Activity {

    @ViewInject(id = R.id.back_btn, click = "btnclick")
    private ImageButton mExitBtn;// 返回

    /**
     * Row of header title cells, filled by setTitleMenu.
     */
    @ViewInject(id = R.id.statement_list_menu)
    LinearLayout menuTitle;

    /**
     * A single instance, mWidth wide and full height, is set on every title cell and handed to the
     * adapter, so header cells and row cells share one column width.
     */
    private LayoutParams mParams;
    private int mWidth;                            // 表格的列的宽度

    @ViewInject(id = R.id.head)
    private LinearLayout mHead;                    // 表头
    @ViewInject(id = R.id.pull_list_view)
    private PullToRefreshListView mListview;    // 数据列表
    @ViewInject(id = R.id.statement_start_date_tv)
    private TextView mStartDate;                // 开始日期
    @ViewInject(id = R.id.statement_start_date_layout, click = "btnclick")
    private LinearLayout mStartDatePick;        // 开始日期选取
    @ViewInject(id = R.id.statement_end_date_tv)
    private TextView mEndDate;                    // 结束日期
    @ViewInject(id = R.id.statement_end_date_layout, click = "btnclick")
    private LinearLayout mEndDatePick;            // 结束日期选取

    @ViewInject(id = R.id.no_data_layout)
    private LinearLayout noDataLayout;            // 无数据时的界面

    private Context mContext;
    private TradeSearchStatementAdapter mAdapter;        // 数据加载
    private ArrayList<BillEntity> mList;            //对账单数据列表

    @ViewInject(id = R.id.progressbar_loading)
    private ProgressBar mProgressBar;

    private SharePerfenceUtil spu = SharePerfenceUtil.getInstance(StockTradeSearchStatementActivity.this);

    /**
     * Set when the picker is launched and cleared in onActivityResult; while it is set, onStart
     * does not load.
     */
    private boolean mPickingDate;                // 日期选取界面是否打开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stock_trade_search_statement);
        FinalActivity.initInjectedView(this);
        int[] screenWH = StockUtils.getScreenParam(this);

        // Integer division: with a first value of 1080 each column is 360 px, and 1000 gives 333
        // px with the remainder dropped.
        mWidth = screenWH[0] / 3;                    // 每屏显示3列

        // mWidth and mParams must exist before initView, because setTitleMenu and the adapter both
        // use them.
        mParams = new LayoutParams(mWidth, LayoutParams.MATCH_PARENT);
        mContext = this;
        this.initView();
    }

    private void initView() {

        this.setTitleMenu();
        // The header takes touches itself so that its motion events can also be forwarded to its
        // horizontal scroll view.
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        mStartDate.setText(DatePickUtils.getDay(DatePickUtils.systemTime, 7));
        mEndDate.setText(DatePickUtils.systemTime);
        mList = new ArrayList<BillEntity>();
        mAdapter = new TradeSearchStatementAdapter(mContext, mParams, mWidth, mList);
        // The adapter receives the header view as well as the shared width and params.
        mAdapter.setmHead(mHead);
        mListview.setAdapter(mAdapter);
        // Touches on the list body go to the same kind of listener as the header, so dragging
        // either one scrolls the header's horizontal view.
        mListview.getRefreshableView().setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // A single listener serves any pull direction, and each pull reloads the whole range,
        // since reqBillsDone replaces rows rather than appending them.
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                StockTradeSearchStatementActivity.this.reqdataBills(
                        mStartDate.getText().toString(),
                        mEndDate.getText().toString());
            }
        });
    }

    public void btnclick(View view) {
        if (view == mExitBtn) {
            this.finish();
        } else if (view == mStartDatePick) {
            Intent intent = new Intent(StockTradeSearchStatementActivity.this, StockTradePickDateActivity.class);
            // Set before launching, so the onStart that runs when the picker returns skips its
            // load.
            mPickingDate = true;
            startActivityForResult(intent, 0);

        } else if (view == mEndDatePick) {
            Intent intent = new Intent(StockTradeSearchStatementActivity.this, StockTradePickDateActivity.class);
            mPickingDate = true;
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, except when returning from the date
        // picker, where onActivityResult reloads; repeating it does not duplicate rows,
        // because the response replaces the list.
        if (!mPickingDate) {
            this.reqdataBills(mStartDate.getText().toString(), mEndDate.getText().toString());
        }

    }

    private void setTitleMenu() {
        // Cells are added in array order, left to right, and each is tagged with its index as a
        // Short.
        String[] titles = this.getResources().getStringArray(R.array.stock_trade_search_statement_menu);
        for (int i = 0; i < titles.length; i++) {
            TextView titleText = new TextView(this);
            titleText.setLayoutParams(mParams);
            titleText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);// 居右并垂直居中
            titleText.getPaint().setFakeBoldText(true);
            titleText.setText(titles[i]);
            titleText.setTextColor(this.getResources().getColor(R.color.tab_font_color_normal));
            // Padding values are raw pixels, 15 above and below, and are not scaled by density.
            titleText.setPadding(0, 15, 0, 15);
            menuTitle.addView(titleText);
            titleText.setTag((short) i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that later onStart calls load again.
        mPickingDate = false;

        // The pick is applied whatever the result code, and the reload below runs even after a
        // cancel, because it does not depend on the value setPickTime returns.
        DatePickUtils.setPickTime(StockTradeSearchStatementActivity.this, data, requestCode, mStartDate, mEndDate);

        this.reqdataBills(mStartDate.getText().toString(), mEndDate.getText().toString());
    }

    //资金对账单请求(资金流水)
    public void reqdataBills(String startDate, String endDate) {
        TradeHandler.getInstance(mContext).setStockTradeSearchStatementActivity(this);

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

        // An empty BEGN and a fixed QLEN of 100 request one batch; no offset is kept, so this
        // screen has no paging.
        ureq.setBEGN("");
        ureq.setQLEN("100");
        ureq.setBEGD(startDate.replace("-", ""));// 开始日期
        ureq.setENDD(endDate.replace("-", ""));// 结束日期

        TradeRunnable mrunnable = new TradeRunnable(mContext);
        mrunnable.setReq(ureq);
        // Tag 7 marks the statement request.
        mrunnable.setREQ_TAG(7);
        new Thread(mrunnable).start();
    }

    public void reqBillsDone(ArrayList<BillEntity> result) {
        // Every response clears the previous rows; on null or empty the no-data view is shown.
        mList.clear();
        if (result != null && !result.isEmpty()) {
            for (BillEntity entity : result) {
                mList.add(entity);
            }
            noDataLayout.setVisibility(View.GONE);

        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        mAdapter.notifyDataSetChanged();

        mProgressBar.setVisibility(View.GONE);
        mListview.onRefreshComplete();
    }

    // 将列表和表头的触摸事件同步到表头的横向滚动视图
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The scroll view is looked up inside the header on every touch.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.statement_list_topscroll);
            headSrcrollView.onTouchEvent(motionEvent);
            // Returning false leaves the event unconsumed, so the header or list still handles it
            // normally after the copy has gone to the header scroll.
            return false;
        }
    }

}
