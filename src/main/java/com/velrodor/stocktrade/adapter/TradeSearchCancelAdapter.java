/*
 * Binds each CancelEntity in the supplied list to one row of the stock_trade_search_cancel_item
 * layout. Each row shows name, time, two prices, two quantities, a direction icon and a status
 * text. getView inflates a row only when the list offers no view to reuse, caches the row's
 * widgets in a ViewHolder kept as the view's tag, and then rewrites every widget from the entity
 * at that position.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.CancelEntity;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取撤单查询列表适配器
 */
public class TradeSearchCancelAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, so getCount, getItem and getView read the caller's
     * list itself rather than a copy.
     */
    private List<CancelEntity> mList = new ArrayList<CancelEntity>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Fetched once in the constructor so getView can look up the status strings without going back
     * through the context.
     */
    private Resources mResources;

    public TradeSearchCancelAdapter(Context cxt, List<CancelEntity> list) {
        mContext = cxt;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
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
        // The id is just the row index, so it stays with the position, not with a particular
        // entity, if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (mList == null || mList.size() == 0) {
            return convertView;
        }
        // A null convertView means there is no row to reuse, so the layout is inflated and the
        // widget lookups happen once here. Later calls for a recycled row take the cached holder
        // from the tag instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_trade_search_cancel_item, null);
            viewHolder = new ViewHolder();
            viewHolder.directionImg = (ImageView) convertView.findViewById(R.id.directionImg);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.commission_price = (TextView) convertView.findViewById(R.id.commission_price);
            viewHolder.avg_price = (TextView) convertView.findViewById(R.id.avg_price);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.deal_number = (TextView) convertView.findViewById(R.id.deal_number);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CancelEntity bean = mList.get(position);
        viewHolder.name.setText(bean.getZQMC());
        viewHolder.date.setText(bean.getWTTI());
        String direction = bean.getBSFG();
        // Prices are parsed as double and quantities as float before formatting. A null or
        // non-numeric field makes the parse throw out of getView.
        viewHolder.commission_price.setText(DataUtils.amount2Str2(Double.parseDouble(bean.getWTJG()), 2));
        viewHolder.avg_price.setText(DataUtils.amount2Str2(Double.parseDouble(bean.getCJJG()), 2));
        viewHolder.number.setText(DataUtils.amount2Str(Float.parseFloat(bean.getWTSL()), 2));
        viewHolder.deal_number.setText(DataUtils.amount2Str(Float.parseFloat(bean.getCJSL()), 2));
        // Only direction codes "1" and "2" set an icon. Any other code clears the image background.
        if ("1".equals(direction)) {
            viewHolder.directionImg.setBackgroundResource(R.drawable.direction_buy);
        } else if ("2".equals(direction)) {
            viewHolder.directionImg.setBackgroundResource(R.drawable.direction_sale);
        } else {
            // Clearing with 0 matters because a recycled row may still carry the previous item's
            // icon.
            viewHolder.directionImg.setBackgroundResource(0);
        }
        String wtStatus = bean.getWTTP();
        // Starts empty so an unlisted code such as "x" blanks the status instead of leaving a
        // recycled row's old text.
        String statusTxt = "";
        if ("0".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_0);
        } else if ("1".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_1);
        } else if ("2".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_2);
        } else if ("3".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_3);
        } else if ("4".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_4);
        } else if ("5".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_5);
        } else if ("6".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_6);
        } else if ("7".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_7);
        } else if ("8".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_8);
        } else if ("9".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_9);
        } else if ("w".equals(wtStatus)) {
            statusTxt = mResources.getString(R.string.trade_order_status_10);
        }
        viewHolder.status.setText(statusTxt);

        return convertView;
    }

    /**
     * Holds the row's eight widgets, found once at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        ImageView directionImg;
        TextView name;
        TextView date;
        TextView commission_price;
        TextView avg_price;
        TextView number;
        TextView deal_number;
        TextView status;
    }

}
