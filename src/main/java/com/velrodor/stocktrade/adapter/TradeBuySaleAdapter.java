/*
 * Lists holdings for buying and selling, one row per ShareEntity, with the same per-holding
 * formatting as the assets list but with no summary header and no action areas. Rows are reused
 * through a ViewHolder kept as the view tag. Each bind first blanks the numeric fields and then
 * refills them from the entry, so a reused row never shows the previous holding's figures.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.ShareEntity;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *买入卖出列表
 */
public class TradeBuySaleAdapter extends BaseAdapter {
	private static final String TAG = "TradeAssetsAdapter";
	private List<ShareEntity> mList = new ArrayList<ShareEntity>();
	private LayoutInflater mInflater;
	private Context mContext;
	private Resources mResources;

	public TradeBuySaleAdapter(Context context, List<ShareEntity> list) {
		this.mContext = context;
		mResources = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
	}

	public TradeBuySaleAdapter(Context context, List<ShareEntity> list, Handler mHandler) {
		this.mContext = context;
		mResources = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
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
		if (mList == null || mList.size() == 0)
			return convertView;
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stock_trade_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.assets = (TextView) convertView.findViewById(R.id.assets);
			holder.profit = (TextView) convertView.findViewById(R.id.profit);
			holder.profit_percent = (TextView) convertView.findViewById(R.id.profit_percent);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.hold = (TextView) convertView.findViewById(R.id.hold_percent);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.price = (TextView) convertView.findViewById(R.id.price);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// New rows need the tag so a later reuse finds their holder, and setting it again on a
		// reused row changes nothing.
		convertView.setTag(holder);
		// The name is not cleared here because it is overwritten before any parsing that could
		// fail.
		holder.assets.setText("");
		holder.profit.setText("");
		holder.profit_percent.setText("");
		holder.number.setText("");
		holder.hold.setText("");
		holder.cost.setText("");
		holder.price.setText("");
		// A bad numeric field stops binding for the row. Fields set before it show the new entry,
		// and fields after it stay blank.
		try {
				final ShareEntity entity = mList.get(position);
				holder.name.setText(entity.getZQMC());
				// Market value and floating profit must parse as numbers, and an empty or
				// malformed string throws.
				double assets = Double.parseDouble(entity.getZXSZ());
				String assetsStr = DataUtils.amount2Str3(assets,2,9);
				holder.assets.setText(assetsStr);
				double profit = Double.parseDouble(entity.getFDYK());
				String profitStr = entity.getFDYK();
				holder.profit.setText(DataUtils.amount2Str3(profit,2,7));
				// The colour follows the raw profit string: "-12.5" falls, "0", "0.0" or "0.00"
				// stay normal, and any other value rises.
				if(StringUtils.isNotEmpty(profitStr)){
					if (profitStr.startsWith("-")) {
						holder.profit.setTextColor(mResources.getColor(R.color.common_font_fall));
					} else if (!"0".equals(profitStr) && !"0.0".equals(profitStr) && !"0.00".equals(profitStr)) {
						holder.profit.setTextColor(mResources.getColor(R.color.common_font_rise));
					} else {
						holder.profit.setTextColor(mResources.getColor(R.color.common_font_nomal));
					}
				}
				// Zero market value gives ratio 0 instead of dividing; profit 50 on value 1000
				// gives 0.05, so 5.0 goes to rahToStr2 and is shown with "%".
				double profitV = assets == 0 ? 0 : profit/assets;
				double profitPercent = profitV * 100;
				String profitS = DataUtils.rahToStr2(profitPercent,2);
				// Ratios beyond a million either way are shown unscaled through amount2Str2, with
				// the stock_trade_unit string in place of "%".
				if (profitV < -1000000 || profitV > 1000000 ){
					profitS = DataUtils.amount2Str2(profitV,2);
					holder.profit_percent.setText(profitS+mResources.getString(R.string.stock_trade_unit));
				}else{
					holder.profit_percent.setText(profitS+"%");
				}
				// An exact zero percentage, including the zero-value case, gets the normal colour.
				if (profitPercent == 0) {
					holder.profit_percent.setTextColor(mResources.getColor(R.color.common_font_nomal));
				} else if (profitPercent < 0) {
					holder.profit_percent.setTextColor(mResources.getColor(R.color.common_font_fall));
				} else {
					holder.profit_percent.setTextColor(mResources.getColor(R.color.common_font_rise));
				}
				// Quantities drop any fractional part at the first dot, so "300.00" becomes "300",
				// before being formatted with 0 decimals.
				String number = entity.getKMSL();
				if(StringUtils.isNotEmpty(number) && number.indexOf(".") != -1){
					number = number.substring(0,number.indexOf("."));
				}
				String hold = entity.getZQSL();
				if(StringUtils.isNotEmpty(hold) && hold.indexOf(".") != -1){
					hold = hold.substring(0,hold.indexOf("."));
				}
				holder.number.setText(DataUtils.amount2Str3(Double.parseDouble(number),0,9));
				holder.hold.setText(DataUtils.amount2Str3(Double.parseDouble(hold),0,9));
				// Cost and current price are both formatted by amount2Str3 with 2 and 5, and
				// either one failing to parse leaves its own field blank and any field after it
				// blank.
				holder.cost.setText(DataUtils.amount2Str3(Double.parseDouble(entity.getCBJ()),2,5));
				holder.price.setText(DataUtils.amount2Str3(Double.parseDouble(entity.getDQJG()),2,5));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	class ViewHolder {
		TextView name;
		TextView assets;
		TextView profit;
		TextView profit_percent;
		TextView number;
		TextView hold;
		TextView cost; //成本
		TextView price; //当前价
	}

}
