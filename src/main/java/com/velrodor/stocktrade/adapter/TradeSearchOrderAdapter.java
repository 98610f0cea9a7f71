/*
 * Binds each HisTradeEntity to a row of the stock_trade_search_order_list_item layout. Each row
 * shows name, a date or time, deal price, quantity, amount and a direction icon. The isDayOrder
 * flag chosen at construction selects which date field is shown. Row widgets are cached in a
 * ViewHolder kept as the view's tag, and getView rewrites all of them for the entity at the given
 * position.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.HisTradeEntity;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取成交列表适配器
 */
public class TradeSearchOrderAdapter extends BaseAdapter {

    private List<HisTradeEntity> mList = new ArrayList<HisTradeEntity>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * True shows CJTI in the date column and false shows CJDA; it cannot change after
     * construction.
     */
    private boolean isDayOrder = false;// 是否为当日成交列表

    public TradeSearchOrderAdapter(Context cxt, boolean isDayOrder, List<HisTradeEntity> list) {
        mContext = cxt;
        mInflater = LayoutInflater.from(mContext);
        this.isDayOrder = isDayOrder;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (mList == null || mList.size() == 0) {
            return convertView;
        }
        // Only a fresh inflation does the findViewById lookups; a reused view supplies its cached
        // holder through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_trade_search_order_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.directionImg = (ImageView) convertView.findViewById(R.id.directionImg);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.dealPrice = (TextView) convertView.findViewById(R.id.deal_price);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(mList.get(position).getZQMC());
        if (isDayOrder) {
            viewHolder.date.setText(String.valueOf(mList.get(position).getCJTI()));
        } else {
            viewHolder.date.setText(String.valueOf(mList.get(position).getCJDA()));
        }
        String direction = mList.get(position).getBSFG();
        // CJJG and CJJE are parsed as double and CJSL as float. A null or non-numeric value throws
        // out of getView.
        viewHolder.dealPrice.setText(DataUtils.amount2Str2(Double.parseDouble(mList.get(position).getCJJG()), 2));
        viewHolder.number.setText(DataUtils.amount2Str(Float.parseFloat(mList.get(position).getCJSL()), 2));
        viewHolder.price.setText(DataUtils.amount2Str2(Double.parseDouble(mList.get(position).getCJJE()), 2));
        if ("1".equals(direction)) {
            viewHolder.directionImg.setBackgroundResource(R.drawable.direction_buy);
        } else if ("2".equals(direction)) {
            viewHolder.directionImg.setBackgroundResource(R.drawable.direction_sale);
        } else {
            // Resetting to no background keeps a recycled row from showing the last item's icon
            // when the code is neither "1" nor "2".
            viewHolder.directionImg.setBackgroundResource(0);
        }

        return convertView;
    }

    /**
     * Caches the six row widgets looked up at inflation.
     */
    class ViewHolder {
        ImageView directionImg;
        TextView name;
        TextView date;
        TextView dealPrice;
        TextView number;
        TextView price;
    }

}
