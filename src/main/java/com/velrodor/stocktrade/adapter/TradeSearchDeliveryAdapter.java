/*
 * Builds rows for DeliverOrderEntity items: a fixed name, time and direction icon sit beside a
 * horizontally scrolling strip of nine value columns. The strip's TextViews are created in code
 * when a row is inflated, all sharing one LayoutParams object from the caller. setBeanData fills
 * them on every getView call. Each new row registers a listener on the header's scroll view, so
 * scrolling the header moves the row's strip to the same offset; this is why setmHead must be
 * called before the first row is created.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.DeliverOrderEntity;
import com.velrodor.util.DataUtils;
import com.velrodor.view.StockHScrollView;

import java.util.ArrayList;

public class TradeSearchDeliveryAdapter extends BaseAdapter {
    private Context mCxt;
    private ArrayList<DeliverOrderEntity> mList = new ArrayList<DeliverOrderEntity>();
    /**
     * One LayoutParams instance is given to every column TextView, so all columns take the
     * caller's sizing.
     */
    private LinearLayout.LayoutParams mParams;

    /**
     * Read when a row is inflated to find delivery_list_topscroll. If it was never set, that
     * lookup throws a NullPointerException.
     */
    private LinearLayout mHead;

    public TradeSearchDeliveryAdapter(Context cxt, LinearLayout.LayoutParams params, int width,
            ArrayList<DeliverOrderEntity> list) {
        mCxt = cxt;
        mParams = params;
        mList = list;
    }

    public void setmHead(LinearLayout mHead) {
        this.mHead = mHead;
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
        DeliveryBean bean;
        DeliverOrderEntity entity = mList.get(position);

        if (v == null) {
            bean = new DeliveryBean();
            v = LayoutInflater.from(mCxt).inflate(R.layout.stock_trade_search_delivery_item, null);

            bean.scrollview = (StockHScrollView) v.findViewById(R.id.delivery_list_scroll);
            bean.childViews = (LinearLayout) v.findViewById(R.id.delivery_list_layout);
            bean.directionImg = (ImageView) v.findViewById(R.id.directionImg);
            bean.name = (TextView) v.findViewById(R.id.name);
            bean.time = (TextView) v.findViewById(R.id.date);
            // The nine columns are added below in a fixed order, price through account. That
            // order, not the order of the setText calls, decides where each value appears.
            bean.price = new TextView(mCxt);
            bean.money = new TextView(mCxt);
            bean.happenMoney = new TextView(mCxt);
            bean.commission = new TextView(mCxt);
            bean.stamp = new TextView(mCxt);
            bean.fee = new TextView(mCxt);
            bean.otherFee = new TextView(mCxt);
            bean.dealNum = new TextView(mCxt);
            bean.account = new TextView(mCxt);

            bean.childViews.addView(bean.price);
            bean.childViews.addView(bean.money);
            bean.childViews.addView(bean.happenMoney);
            bean.childViews.addView(bean.commission);
            bean.childViews.addView(bean.stamp);
            bean.childViews.addView(bean.fee);
            bean.childViews.addView(bean.otherFee);
            bean.childViews.addView(bean.dealNum);
            bean.childViews.addView(bean.account);

            // Every column gets right-aligned text and 20 pixels of top and bottom padding. The
            // last one, index 8 of the nine, is then given 30 pixels of right padding as well.
            for (int i = 0; i < bean.childViews.getChildCount(); i++) {
                TextView view = (TextView) bean.childViews.getChildAt(i);
                view.setLayoutParams(mParams);
                view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                view.setPadding(0, 20, 0, 20);
                if (i == bean.childViews.getChildCount() - 1) {
                    view.setPadding(0, 20, 30, 20);
                }
            }

            // keep the row's columns scrolling together with the header
            final StockHScrollView mscrollview = (StockHScrollView) mHead.findViewById(R.id.delivery_list_topscroll);
            // A listener is added only when a row is inflated, so the header collects one per row
            // view ever created. Each listener scrolls its own row's strip with smoothScrollTo to
            // the header's new left and top.
            mscrollview.AddOnScrollChangedListener(new OnScrollChangedListenerImp(bean.scrollview));

            v.setTag(bean);
        } else {
            bean = (DeliveryBean) v.getTag();
        }
        setBeanData(bean, entity);
        return v;
    }

    class DeliveryBean {
        StockHScrollView scrollview;

        LinearLayout childViews;
        ImageView directionImg;
        TextView name;
        TextView time;
        TextView price;
        TextView money;
        TextView happenMoney;
        TextView commission;
        TextView stamp;
        TextView fee;
        TextView otherFee;
        TextView dealNum;
        TextView account;

    }

    /**
     * Forwards the header's scroll position to the single row scroll view it was built with.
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
     * Rewrites every text column and the icon from the entity. The seven amount fields are parsed
     * as double, so a null or non-numeric one throws. The trade number and account are shown as
     * raw strings.
     */
    private void setBeanData(DeliveryBean bean, DeliverOrderEntity e) {
        bean.name.setText(e.getZQMC());
        bean.time.setText(e.getFSDA());
        bean.price.setText(DataUtils.amount2Str2(Double.parseDouble(e.getCJJG()), 2));
        bean.money.setText(DataUtils.amount2Str2(Double.parseDouble(e.getCJJE()), 2));
        bean.happenMoney.setText(DataUtils.amount2Str2(Double.parseDouble(e.getFSJE()), 2));
        bean.commission.setText(DataUtils.amount2Str2(Double.parseDouble(e.getYJIN()), 2));
        bean.stamp.setText(DataUtils.amount2Str2(Double.parseDouble(e.getYHSS()), 2));
        bean.fee.setText(DataUtils.amount2Str2(Double.parseDouble(e.getGHFY()), 2));
        bean.otherFee.setText(DataUtils.amount2Str2(Double.parseDouble(e.getQTFY()), 2));
        bean.dealNum.setText(e.getCJBH());
        bean.account.setText(e.getZQZH());
        String direction = e.getMMBZ();
        if ("1".equals(direction)) {
            bean.directionImg.setBackgroundResource(R.drawable.direction_buy);
        } else if ("2".equals(direction)) {
            bean.directionImg.setBackgroundResource(R.drawable.direction_sale);
        } else {
            // Clears the icon for codes other than "1" and "2", so a recycled row shows no stale
            // icon.
            bean.directionImg.setBackgroundResource(0);
        }
    }

}
