/*
 * Binds a list of QueryInfo records to the rows of a list view, one row per record, and reuses
 * recycled rows through a ViewHolder kept in each row's tag. getView fills each row with the name,
 * the code shown through the holding_title_sign string, and a buy or sell label chosen from SE_F
 * and TY. It also fills in the price, quantity, colored profit and time. The list given to the
 * constructor is held by reference, so each row shows whatever that list holds at the moment the
 * row is drawn.
 */
package com.velrodor.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.trade.transport.query.QueryInfo;
import com.velrodor.trade.util.MathUtil;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeQueryAdapter extends BaseAdapter {

    private static final String TAG = "QueryAdapter";

    private LayoutInflater mInflater;
    private Context mContext;
    private List<QueryInfo> queryInfoList = new ArrayList<QueryInfo>();

    /**
     * Keeps the caller's list itself, not a copy, and takes the inflater from the same context
     * that later supplies strings and colors.
     */
    public TradeQueryAdapter(Context Context, List<QueryInfo> queryInfoList) {
        this.mContext = Context;
        this.queryInfoList = queryInfoList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return queryInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return queryInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (queryInfoList != null && queryInfoList.size() != 0) {
            // A new row is inflated and its seven TextViews looked up only when no recycled view
            // is offered; a recycled view already carries its holder as its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.query_trade_item, null);
                holder = new ViewHolder();

                holder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name);
                holder.commodityCode = (TextView) convertView.findViewById(R.id.commodity_code);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.profit = (TextView) convertView.findViewById(R.id.profit);
                holder.time = (TextView) convertView.findViewById(R.id.time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.commodityName.setText(queryInfoList.get(position).getCO_N());

            if (queryInfoList.get(position).getCO_I().startsWith("99")) {
                // 去掉"99"前缀后显示代码
                holder.commodityCode.setText(mContext.getResources().getString(R.string.holding_title_sign,
                        queryInfoList.get(position).getCO_I().substring("99".length())));
            } else {
                holder.commodityCode.setText(mContext.getResources().getString(R.string.holding_title_sign,
                        queryInfoList.get(position).getCO_I()));
            }

            // SE_F picks the label family and TY picks the side. SE_F "1" gives the make labels
            // and "2" the transfer labels, while TY "1" means buy and any other TY means sale. Any
            // other SE_F, null included, shows sale_make whatever TY is. For example, SE_F "2"
            // with TY "3" shows sale_transfer.
            if ("1".equals(queryInfoList.get(position).getSE_F())) {
                if ("1".equals(queryInfoList.get(position).getTY())) {
                    holder.type.setText(mContext.getResources().getText(R.string.buy_make));
                } else {
                    holder.type.setText(mContext.getResources().getText(R.string.sale_make));
                }
            } else if ("2".equals(queryInfoList.get(position).getSE_F())) {
                if ("1".equals(queryInfoList.get(position).getTY())) {
                    holder.type.setText(mContext.getResources().getText(R.string.buy_transfer));
                } else {
                    holder.type.setText(mContext.getResources().getText(R.string.sale_transfer));
                }
            } else {
                holder.type.setText(mContext.getResources().getText(R.string.sale_make));
            }

            // A null or non-numeric PR or LIQPL throws here. The exception is caught, and every
            // field after the failing one is left empty.
            holder.price.setText("");
            holder.number.setText("");
            holder.profit.setText("");
            holder.time.setText("");
            try {
                // The price is parsed as a float from PR and formatted through DataUtils.rahToStr
                // with the same arguments used for the profit below.
                holder.price.setText(DataUtils.rahToStr(Float.parseFloat(queryInfoList.get(position).getPR()), 2, (short) -1));

                holder.number.setText(MathUtil.formatStringVal(queryInfoList.get(position).getQTY()));

                // getValueSign of LIQPL picks the color: -1 gives the down color, 0 the normal
                // color, and any other result the rise color.
                if (MathUtil.getValueSign(queryInfoList.get(position).getLIQPL()) == -1) {
                    holder.profit.setTextColor(mContext.getResources().getColor(R.color.order_bg_down));
                } else if (MathUtil.getValueSign(queryInfoList.get(position).getLIQPL()) == 0) {
                    holder.profit.setTextColor(mContext.getResources().getColor(R.color.order_bg_normal));
                } else {
                    holder.profit.setTextColor(mContext.getResources().getColor(R.color.order_bg_rise));
                }

                String profitVal = DataUtils.rahToStr(Float.parseFloat(queryInfoList.get(position).getLIQPL()), 2, (short) -1);

                // A profit that formats as "0.00" is shown as "--" instead, while its color still
                // comes from the sign check above.
                if ("0.00".equals(profitVal)) {
                    holder.profit.setText("--");
                } else {
                    holder.profit.setText(DataUtils.rahToStr(Float.parseFloat(queryInfoList.get(position).getLIQPL()), 2, (short) -1));
                }

                holder.time.setText(queryInfoList.get(position).getTI());

                Log.e(TAG, "time----------->" + queryInfoList.get(position).getTI());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return convertView;
    }

    /**
     * Caches the seven TextViews of one row so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        /**
         * 商品名称
         */
        TextView commodityName;

        /**
         * 商品代码
         */
        TextView commodityCode;

        /**
         * 买卖类型
         */
        TextView type;

        /**
         * 买卖价格
         */
        TextView price;

        /**
         * 买卖数量
         */
        TextView number;

        /**
         * 盈亏
         */
        TextView profit;

        /**
         * 时间
         */
        TextView time;
    }

    /**
     * Every message falls to the default branch, which passes it to Handler's own handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                super.handleMessage(msg);
            }
        }

    };

}
