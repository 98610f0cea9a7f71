/*
 * Binds each HisOrderEntity to a row of the stock_trade_search_commission_list_item layout. Each
 * row shows name, a date or time, two prices, two quantities, a direction icon and the status name
 * carried by the entity. The isDayCommission flag, fixed at construction, decides which date field
 * fills the date column. Rows are reused through a ViewHolder kept in each view's tag, and every
 * widget is rewritten on each getView call.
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
import com.velrodor.stocktrade.entity.HisOrderEntity;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取委托列表适配器
 */
public class TradeSearchCommissionAdapter extends BaseAdapter {

    private List<HisOrderEntity> mList = new ArrayList<HisOrderEntity>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set only by the constructor. True shows the entity's WTTI field in the date column; false
     * shows its WTDA field.
     */
    private boolean isDayCommission = false;// 是否为当日委托列表

    public TradeSearchCommissionAdapter(Context cxt, boolean isDayCommission, List<HisOrderEntity> list) {
        mContext = cxt;
        mInflater = LayoutInflater.from(mContext);
        this.isDayCommission = isDayCommission;
        // Keeps the caller's list itself, replacing the initial empty list.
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
        // Inflation and the findViewById lookups run only when no view is offered for reuse;
        // otherwise the holder cached in the tag is used.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stock_trade_search_commission_list_item, null);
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

        viewHolder.name.setText(mList.get(position).getZQMC());
        if (isDayCommission) {
            viewHolder.date.setText(String.valueOf(mList.get(position).getWTTI()));
        } else {
            viewHolder.date.setText(String.valueOf(mList.get(position).getWTDA()));
        }
        String direction = mList.get(position).getBSFG();
        // Each price is parsed as double and each quantity as float before formatting. A null or
        // non-numeric field throws from getView.
        viewHolder.commission_price.setText(DataUtils.amount2Str2(Double.parseDouble(mList.get(position).getWTJG()),
                2));
        viewHolder.avg_price.setText(DataUtils.amount2Str2(Double.parseDouble(mList.get(position).getCJJG()), 2));
        viewHolder.number.setText(DataUtils.amount2Str(Float.parseFloat(mList.get(position).getWTSL()), 2));
        viewHolder.deal_number.setText(DataUtils.amount2Str(Float.parseFloat(mList.get(position).getCJSL()), 2));
        // Codes "1" and "2" pick the direction icon; any other code shows none.
        if ("1".equals(direction)) {
            viewHolder.directionImg.setBackgroundResource(R.drawable.direction_buy);
        } else if ("2".equals(direction)) {
            viewHolder.directionImg.setBackgroundResource(R.drawable.direction_sale);
        } else {
            // A recycled row would otherwise keep the icon of the item it last showed.
            viewHolder.directionImg.setBackgroundResource(0);
        }

        // The status text comes ready-made from the entity, with no code-to-string mapping in this
        // adapter.
        viewHolder.status.setText(mList.get(position).getZTMC());

        return convertView;
    }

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
