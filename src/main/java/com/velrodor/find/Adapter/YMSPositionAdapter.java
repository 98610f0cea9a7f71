/*
 * Binds holdings (Position) to list rows that show name, code, current and cost price, share
 * count, holding percent and profit, and colours price and profit by the profit's sign. Rows are
 * recycled through ViewHolder tags. Tapping a row opens the single-stock screen through
 * StockUtils, with a market code worked out from the security code.
 */
package com.velrodor.find.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.find.module.Position;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云喵A 点击持仓tab页adapter
 * 
 */
public class YMSPositionAdapter extends BaseAdapter
{

	private static final String TAG = "YMSPositionAdapter";

	private List<Position> mList = new ArrayList<Position>();

	private Context mContext;

	private LayoutInflater mInflater;

	public YMSPositionAdapter(Context context, List<Position> position)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Keeps the caller's list reference, replacing the field's initial empty list, so the
		// caller's later changes appear after notifyDataSetChanged.
		mList = position;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (mList == null || mList.size() == 0) return convertView;
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.yms_position_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.code = (TextView)convertView.findViewById(R.id.code);
			holder.currentPrice = (TextView)convertView.findViewById(R.id.current_price);
			holder.costPrice = (TextView)convertView.findViewById(R.id.cost_price);
			holder.currentPosition = (TextView)convertView.findViewById(R.id.current_hold);
			holder.positionPercent = (TextView)convertView.findViewById(R.id.hold_percent);
			holder.floatProfit = (TextView)convertView.findViewById(R.id.float_profit);
			holder.profitPercent = (TextView)convertView.findViewById(R.id.profit_percent);
			holder.holdLayout = (LinearLayout)convertView.findViewById(R.id.holding_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		// Any exception while filling the text, such as a null secBal, is printed and skips the
		// rest of this block, but the click listener below is still attached.
		try
		{
			holder.currentPrice.setText(mList.get(position).getPrice());
			holder.costPrice.setText(mList.get(position).getCostPrice());
			holder.code.setText(mList.get(position).getSecCode());
			holder.name.setText(mList.get(position).getSecName());
			// Shows the integer part of secBal, so "1500.00" becomes "1500股". With no '.' the
			// whole value is shown.
			String secBal = mList.get(position).getSecBal();
			int dot = secBal.indexOf(".");
			holder.currentPosition.setText((dot < 0 ? secBal : secBal.substring(0, dot)) + "股");
			holder.positionPercent.setText(mList.get(position).getHoldingPercent());
			holder.floatProfit.setText(mList.get(position).getProfit());
			holder.profitPercent.setText(mList.get(position).getProfitPercent());
			// The neutral colour is used when profit is "--" or the percent is zero at one, two or
			// three decimals. This test must come before the "-" check, because "--" also starts
			// with "-". Otherwise a leading "-" gives the fall colour and anything else gives the
			// rise colour.
			if ("--".trim().equals(holder.floatProfit.getText().toString()) || "0.0%".equals(holder.profitPercent.getText().toString())
							|| "0.00%".equals(holder.profitPercent.getText().toString()) || "0.000%".equals(holder.profitPercent.getText().toString()))
			{
				holder.currentPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
				holder.floatProfit.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
				holder.profitPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
			}
			else if (holder.floatProfit.getText().toString().startsWith("-"))
			{						
				holder.currentPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
				holder.floatProfit.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
				holder.profitPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
			}
			else 
			{
				holder.currentPrice.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
				holder.floatProfit.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
				holder.profitPercent.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The listener reads mList when tapped, not when bound, so it uses whatever entry is at
		// this position at that moment.
		holder.holdLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Market "1" is passed when getStockType(0, code) returns 9, otherwise "0".
				int market = 0;
				if (StockUtils.getStockType(0, mList.get(position).getSecCode()) == 9)
				{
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
	class ViewHolder
	{
		private TextView name;

		private TextView code;

		private TextView currentPrice;

		private TextView costPrice;

		private TextView currentPosition;

		private TextView positionPercent;

		private TextView floatProfit;

		private TextView profitPercent;

		private LinearLayout holdLayout;
	}
}
