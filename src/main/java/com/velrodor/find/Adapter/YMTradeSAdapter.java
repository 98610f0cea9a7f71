/*
 * Binds trade records (Trade) to list rows that show direction, time, code, name, price, share
 * count and deal amount, reusing rows through ViewHolder tags. YMSTradeFragment supplies the list
 * through setmList and then calls notifyDataSetChanged. Tapping a row opens the single-stock
 * screen through StockUtils, with a market code worked out from the security code.
 */
package com.velrodor.find.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.find.module.Trade;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云喵A 成交记录adapter
 * 
 */
public class YMTradeSAdapter extends BaseAdapter {

	private static final String TAG = "OptionalListAdapter";

	private List<Trade> mList = new ArrayList<Trade>();

	private Context mContext;

	private LayoutInflater mInflater;

	public YMTradeSAdapter(Context context, List<Trade> trades) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces only the list reference, so callers must call notifyDataSetChanged afterwards, as
	 * YMSTradeFragment does.
	 */
	public void setmList(List<Trade> mList) {
		this.mList = mList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mList == null || mList.size() == 0)
			return convertView;
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yms_trade_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.direction = (TextView) convertView
					.findViewById(R.id.direction);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.dealAmount = (TextView) convertView
					.findViewById(R.id.deal_amount);
			holder.tradeLayout = (LinearLayout)convertView
			.findViewById(R.id.trade_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches prefix the deal type with "限价", and only the colour differs: order_bg_rise
		// for exactly "买入" and order_bg_down for any other value, including null.
		if ("买入".equals(mList.get(position).getDealType())) {
			holder.direction.setText("限价"  + mList
					.get(position).getDealType());
			holder.direction.setTextColor(mContext.getResources()
					.getColor(R.color.order_bg_rise));
		} else {
			holder.direction.setText("限价"  + mList
					.get(position).getDealType());
			holder.direction.setTextColor(mContext.getResources()
					.getColor(R.color.order_bg_down));
		}
		// datestr is shown as given, with no formatting.
		holder.time.setText(mList.get(position).getDatestr());
		holder.code.setText(mList.get(position).getSecCode());
		holder.name.setText(mList.get(position).getSecName());
		holder.price.setText(mList.get(position).getDealPrice());
		// The deal count is shown with the "股" share suffix appended.
		holder.number.setText(mList.get(position).getDealCount() + "股");
		holder.dealAmount.setText(mList.get(position).getDealAmount());
		holder.tradeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Market "1" is passed when getStockType(0, code) returns 9, otherwise "0"; the
				// entry is read from mList at tap time, not at bind time.
				int market = 0;
				if(StockUtils.getStockType(0, mList.get(position).getSecCode())==9){
					market = 1;
				}
				
				StockUtils.startStockSingle(mContext, mList.get(position).getSecCode(), String.valueOf(market), 0);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views after the first inflate so recycled rows skip findViewById.
	 */
	class ViewHolder {

		private TextView name;

		private TextView code;

		private TextView direction;

		private TextView time;

		private TextView price;

		private TextView number;

		private TextView dealAmount;
		private LinearLayout tradeLayout;

	}

}
