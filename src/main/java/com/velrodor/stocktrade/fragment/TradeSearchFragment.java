/*
 * Shows a menu of six search rows and opens a separate search activity for each. onCreateView
 * inflates the layout once and reuses it, initView looks up the six rows and makes the fragment
 * their click listener, and onClick maps the clicked row's id to the matching activity. No data is
 * loaded or kept here; each search runs in the activity it starts.
 */
package com.velrodor.stocktrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.activity.StockTradeSearchDayCommissionActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchDayOrderActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchDeliveryActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchHisCommissionActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchHisOrderActivity;
import com.velrodor.stocktrade.activity.StockTradeSearchTransferActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class TradeSearchFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "TradeSearchFragment";

    private View mRootView;

    private Context mContext;
    private Resources mResources;

    /**
     * Each of the six row fields pairs a layout id with the activity that onClick opens for it.
     */
    @ViewInject(id = R.id.search_fragment_day_order, click = "layoutClick")
    private LinearLayout dayOrder;
    @ViewInject(id = R.id.search_fragment_day_commission, click = "layoutClick")
    private LinearLayout dayComm;
    @ViewInject(id = R.id.search_fragment_his_order, click = "layoutClick")
    private LinearLayout hisOrder;
    @ViewInject(id = R.id.search_fragment_his_commission, click = "layoutClick")
    private LinearLayout hisCommission;
    @ViewInject(id = R.id.search_fragment_delivery, click = "layoutClick")
    private LinearLayout delivery;
    @ViewInject(id = R.id.search_fragment_transfer, click = "layoutClick")
    private LinearLayout transfer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mResources = mContext.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.stock_trade_search_fragment, container, false);
            initView(mRootView);
        } else {
            // The cached root must leave its old container before it is returned; a view with a
            // parent cannot be added to another one.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initView(View v) {
        dayOrder = (LinearLayout) v.findViewById(R.id.search_fragment_day_order);
        dayComm = (LinearLayout) v.findViewById(R.id.search_fragment_day_commission);
        hisOrder = (LinearLayout) v.findViewById(R.id.search_fragment_his_order);
        hisCommission = (LinearLayout) v.findViewById(R.id.search_fragment_his_commission);
        delivery = (LinearLayout) v.findViewById(R.id.search_fragment_delivery);
        transfer = (LinearLayout) v.findViewById(R.id.search_fragment_transfer);

        // All six rows share this fragment's onClick, which tells them apart by view id.
        dayOrder.setOnClickListener(this);
        dayComm.setOnClickListener(this);
        hisOrder.setOnClickListener(this);
        hisCommission.setOnClickListener(this);
        delivery.setOnClickListener(this);
        transfer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each known id starts one activity through the hosting context; a click from any other
        // view falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.search_fragment_day_order:
                mContext.startActivity(new Intent(getActivity(), StockTradeSearchDayOrderActivity.class));
                break;
            case R.id.search_fragment_day_commission:
                mContext.startActivity(new Intent(getActivity(), StockTradeSearchDayCommissionActivity.class));
                break;
            case R.id.search_fragment_his_order:
                mContext.startActivity(new Intent(getActivity(), StockTradeSearchHisOrderActivity.class));
                break;
            case R.id.search_fragment_his_commission:
                mContext.startActivity(new Intent(getActivity(), StockTradeSearchHisCommissionActivity.class));
                break;
            case R.id.search_fragment_delivery:
                mContext.startActivity(new Intent(getActivity(), StockTradeSearchDeliveryActivity.class));
                break;
            case R.id.search_fragment_transfer:
                mContext.startActivity(new Intent(getActivity(), StockTradeSearchTransferActivity.class));
                break;
        }
    }
}
