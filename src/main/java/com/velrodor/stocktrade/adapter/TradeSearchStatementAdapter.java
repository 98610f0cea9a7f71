/*
 * Builds rows for BillEntity items as one horizontally scrolling strip of fourteen text columns.
 * The columns are created in code when a row is inflated and all use one LayoutParams object from
 * the caller. setBeanData refills every column on each getView call, turning the currency code
 * into a name through setCurType and the BSFG flag into text through StockTradeUtils. Each new row
 * registers a listener on the header's statement_list_topscroll view so the header's horizontal
 * scrolling is copied to the row; this requires setmHead to be called before the first row is
 * created.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.BillEntity;
import com.velrodor.stocktrade.util.StockTradeUtils;
import com.velrodor.util.DataUtils;
import com.velrodor.view.StockHScrollView;

import java.util.ArrayList;

public class TradeSearchStatementAdapter extends BaseAdapter {
    private Context mCxt;
    private ArrayList<BillEntity> mList = new ArrayList<BillEntity>();
    /**
     * Shared by all fourteen column TextViews of every row, so every column takes the caller's
     * sizing.
     */
    private LinearLayout.LayoutParams mParams;
    /**
     * Read in getView when a row is inflated. If it is left null, that lookup throws a
     * NullPointerException.
     */
    private LinearLayout mHead;

    public void setmHead(LinearLayout mHead) {
        this.mHead = mHead;
    }

    public TradeSearchStatementAdapter(Context cxt, LinearLayout.LayoutParams params, int width,
            ArrayList<BillEntity> list) {
        mCxt = cxt;
        mParams = params;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (mList == null || mList.size() == 0) {
            return v;
        }
        StatementBean bean;
        BillEntity entity = mList.get(position);
        if (v == null) {
            bean = new StatementBean();
            v = LayoutInflater.from(mCxt).inflate(R.layout.stock_trade_search_statement_item, null);

            bean.scrollview = (StockHScrollView) v.findViewById(R.id.statement_list_scroll);
            bean.childViews = (LinearLayout) v.findViewById(R.id.statement_list_layout);
            // Only the scroll view and its container come from the layout; all fourteen columns
            // are TextViews made here.
            bean.date = new TextView(mCxt);
            bean.lebal = new TextView(mCxt);
            bean.name = new TextView(mCxt);
            bean.price = new TextView(mCxt);
            bean.curType = new TextView(mCxt);
            bean.money = new TextView(mCxt);
            bean.balance = new TextView(mCxt);
            bean.amount = new TextView(mCxt);
            bean.stockCode = new TextView(mCxt);
            bean.stockName = new TextView(mCxt);
            bean.tradeMark = new TextView(mCxt);
            bean.code = new TextView(mCxt);
            bean.swift = new TextView(mCxt);
            bean.label = new TextView(mCxt);

            // The addView order fixes each column's position on screen, from date first to label
            // last. The order of the setText calls in setBeanData has no effect on placement.
            bean.childViews.addView(bean.date);
            bean.childViews.addView(bean.lebal);
            bean.childViews.addView(bean.name);
            bean.childViews.addView(bean.price);
            bean.childViews.addView(bean.curType);
            bean.childViews.addView(bean.money);
            bean.childViews.addView(bean.balance);
            bean.childViews.addView(bean.amount);
            bean.childViews.addView(bean.stockCode);
            bean.childViews.addView(bean.stockName);
            bean.childViews.addView(bean.tradeMark);
            bean.childViews.addView(bean.code);
            bean.childViews.addView(bean.swift);
            bean.childViews.addView(bean.label);

            // All columns get right-aligned text and 20 pixels of top and bottom padding, with no
            // extra padding on the last column.
            for (int i = 0; i < bean.childViews.getChildCount(); i++) {
                TextView view = (TextView) bean.childViews.getChildAt(i);
                view.setLayoutParams(mParams);
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                view.setPadding(0, 20, 0, 20);
            }

            // keep the row's columns scrolling together with the header
            final StockHScrollView mscrollview = (StockHScrollView) mHead.findViewById(R.id.statement_list_topscroll);
            // Runs once per inflated row, so the header collects one listener per row view. Each
            // listener scrolls its row's strip with smoothScrollTo to the header's offset.
            mscrollview.AddOnScrollChangedListener(new OnScrollChangedListenerImp(bean.scrollview));

            v.setTag(bean);
        } else {
            bean = (StatementBean) v.getTag();
        }
        setBeanData(bean, entity);
        return v;
    }

    class StatementBean {
        StockHScrollView scrollview;
        LinearLayout childViews;
        TextView date;
        TextView lebal;
        TextView name;
        TextView price;
        TextView curType;
        TextView money;
        TextView balance;
        TextView amount;
        TextView stockCode;
        TextView stockName;
        TextView tradeMark;
        TextView code;
        TextView swift;
        TextView label;

    }

    /**
     * Copies each header scroll position onto the row scroll view it was built with.
     */
    class OnScrollChangedListenerImp implements StockHScrollView.OnScrollChangedListener {
        StockHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(StockHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

    /**
     * The price, amount, balance and quantity fields are parsed as double before formatting, so a
     * null or non-numeric value throws. The other columns show the entity's strings or mapped text
     * as they come.
     */
    private void setBeanData(StatementBean bean, BillEntity e) {
        bean.date.setText(e.getJYDA());
        bean.lebal.setText(e.getYWFG());
        bean.name.setText(e.getZQMC());
        bean.price.setText(DataUtils.amount2Str(Double.parseDouble(e.getCJJG()), 2));
        bean.curType.setText(setCurType(e.getBZ()));
        bean.money.setText(DataUtils.amount2Str(Double.parseDouble(e.getFSJE()), 2));
        bean.balance.setText(DataUtils.amount2Str(Double.parseDouble(e.getBCYE()), 2));
        bean.amount.setText(DataUtils.amount2Str(Double.parseDouble(e.getFSSL()), 2));
        bean.stockCode.setText(e.getZQDM());
        bean.stockName.setText(e.getYWMC());
        bean.tradeMark.setText(StockTradeUtils.setTradeMark(mCxt, e.getBSFG()));
        bean.label.setText(e.getBEIZ());
        bean.code.setText(e.getGDDM());
        bean.swift.setText(e.getLSH());
    }

    /**
     * 转换币种
     * 
     * @param value 币种代码
     * @return 币种名称, 未知时为 "-"
     */
    private String setCurType(String value) {
        // On digit strings equalsIgnoreCase acts like equals, and a null code matches nothing and
        // falls through to "-". For example, "2" gives the u_s_dollar string and "7" gives "-".
        if ("0".equalsIgnoreCase(value)) {
            return mCxt.getString(R.string.ren_min_bin); // 人民币
        } else if ("1".equalsIgnoreCase(value)) {
            return mCxt.getString(R.string.hong_kong_dollar); // 港元
        } else if ("2".equalsIgnoreCase(value)) {
            return mCxt.getString(R.string.u_s_dollar); // 美元
        } else {
            return "-";
        }
    }
}
