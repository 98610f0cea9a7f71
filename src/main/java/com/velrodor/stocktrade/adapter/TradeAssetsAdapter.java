/*
 * Renders a trading account as a list whose first row is an account summary and whose other rows
 * each show one holding. The summary figures come from static fields on TradeCons, so the list
 * entry at position 0 is never read, while rows from position 1 on bind the ShareEntity at their
 * index. With the Handler constructor, holding rows show an expandable area whose buy, sale and
 * market taps post a Message carrying the tapped entity. Each getView call inflates a new row, and
 * a parsing failure during binding is printed and leaves the row partly filled.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.activity.StockTradeTransferActivity;
import com.velrodor.stocktrade.entity.ShareEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeAssetsAdapter extends BaseAdapter {
	private static final String TAG = "TradeAssetsAdapter";
	private List<ShareEntity> mList = new ArrayList<ShareEntity>();
	private LayoutInflater mInflater;
	private Context mContext;
	private Resources mResources;
	/**
	 * True only with the Handler constructor, where it makes holding rows show their expandable
	 * action area.
	 */
	private boolean isAssets;
	/**
	 * Receives the action messages; with the two-argument constructor it stays null and taps post
	 * nothing.
	 */
	private Handler mFragmentHandler;
	public TradeAssetsAdapter(Context context, List<ShareEntity> list) {
		this.mContext = context;
		mResources = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		isAssets = false;
	}

	public TradeAssetsAdapter(Context context, List<ShareEntity> list, Handler mHandler) {
		this.mContext = context;
		mResources = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.mFragmentHandler = mHandler;
		isAssets = true;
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
		// The header layout is used at position 0 and the holding layout elsewhere, and because no
		// view is reused a header can never turn up at another position.
		if(position == 0){
			convertView = mInflater.inflate(R.layout.stock_trade_list_item_head, null);
			holder.mTotalAssets = (TextView) convertView.findViewById(R.id.asset);
			holder.mTotalProfit = (TextView) convertView.findViewById(R.id.profit);
			holder.mTotalMarketValue = (TextView) convertView.findViewById(R.id.marketvalue);
			holder.mTotalAdvisable = (TextView) convertView.findViewById(R.id.advisable);
			holder.mTotalUsable = (TextView) convertView.findViewById(R.id.usable);
			holder.mTransferBtn = (Button) convertView.findViewById(R.id.transfer_btn);
		}else{
			convertView = mInflater.inflate(R.layout.stock_trade_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.assets = (TextView) convertView.findViewById(R.id.assets);
			holder.profit = (TextView) convertView.findViewById(R.id.profit);
			holder.profit_percent = (TextView) convertView.findViewById(R.id.profit_percent);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.hold = (TextView) convertView.findViewById(R.id.hold_percent);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.holdLayout = (LinearLayout) convertView.findViewById(R.id.holding_layout);
			holder.buyLayout = (LinearLayout) convertView.findViewById(R.id.buy_layout);
			holder.saleLayout = (LinearLayout) convertView.findViewById(R.id.sale_layout);
			holder.marketLayout = (LinearLayout) convertView.findViewById(R.id.market_layout);
			holder.mExpandableLayout = (LinearLayout) convertView.findViewById(R.id.expandable);
			holder.mNodataLayout = (LinearLayout) convertView.findViewById(R.id.no_data_layout);
			holder.mDataLayout = (LinearLayout) convertView.findViewById(R.id.data_layout);
			if(isAssets){
				holder.mExpandableLayout.setVisibility(View.VISIBLE);
			}
		}
		convertView.setTag(holder);
		try {
			if(position == 0){ //表头数据
				holder.mTotalAssets.setText(TradeCons.TOTAL_ASSETS);
				holder.mTotalMarketValue.setText(TradeCons.TOTAL_MARKETVALUE);
				holder.mTotalAdvisable.setText(TradeCons.TOTAL_ADVISABLE);
				holder.mTotalUsable.setText(TradeCons.TOTAL_USE);
				// Total profit is parsed, formatted by amount2Str3 with 2 and 9, and coloured by
				// sign: a leading minus gives the fall colour, a formatted zero such as "0.00" the
				// normal colour, and any other value a "+" prefix with the rise colour. A
				// non-numeric value throws here, so the transfer button listener is not attached.
				if(StringUtils.isNotEmpty(TradeCons.TOTAL_PROFIT)){
					String totalProfit = DataUtils.amount2Str3(Double.parseDouble(TradeCons.TOTAL_PROFIT),2,9);
					if(StringUtils.isNotEmpty(totalProfit)){
						if (totalProfit.startsWith("-")) {
							holder.mTotalProfit.setText(totalProfit);
							holder.mTotalProfit.setTextColor(mResources.getColor(R.color.common_font_fall));
						} else if (!"0".equals(totalProfit) && !"0.0".equals(totalProfit) && !"0.00".equals(totalProfit)) {
							holder.mTotalProfit.setText("+" + totalProfit);
							holder.mTotalProfit.setTextColor(mResources.getColor(R.color.common_font_rise));
						} else {
							holder.mTotalProfit.setText(totalProfit);
							holder.mTotalProfit.setTextColor(mResources.getColor(R.color.common_font_nomal));
						}
					}
				}
				holder.mTransferBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, StockTradeTransferActivity.class));
					}
				});
			}else{
				final ShareEntity entity = mList.get(position);
				// Only the first holding row chooses between the placeholder and the data layout,
				// showing the placeholder when both name and market value are empty; later rows
				// keep the layout's defaults.
				if(position == 1){
					if(StringUtils.isEmpty(entity.getZQMC()) && StringUtils.isEmpty(entity.getZXSZ())){
						holder.mNodataLayout.setVisibility(View.VISIBLE);
						holder.mDataLayout.setVisibility(View.GONE);
					}else{
						holder.mNodataLayout.setVisibility(View.GONE);
						holder.mDataLayout.setVisibility(View.VISIBLE);
					}
				}
				if(entity != null){
					holder.name.setText(entity.getZQMC());
					// Market value and floating profit must parse as numbers; a missing or
					// malformed value throws and leaves every later field in the row unset.
					double assets = Double.parseDouble(entity.getZXSZ());
					String assetsStr = DataUtils.amount2Str3(assets,2,9);
					holder.assets.setText(assetsStr);
					double profit = Double.parseDouble(entity.getFDYK());
					String profitStr = entity.getFDYK();
					holder.profit.setText(DataUtils.amount2Str3(profit,2,7));
					// The colour follows the raw profit string rather than the formatted one:
					// "-12.5" falls, "0", "0.0" and "0.00" stay normal, and "3" rises.
					if(StringUtils.isNotEmpty(profitStr)){
						if (profitStr.startsWith("-")) {
							holder.profit.setTextColor(mResources.getColor(R.color.common_font_fall));
						} else if (!"0".equals(profitStr) && !"0.0".equals(profitStr) && !"0.00".equals(profitStr)) {
							holder.profit.setTextColor(mResources.getColor(R.color.common_font_rise));
						} else {
							holder.profit.setTextColor(mResources.getColor(R.color.common_font_nomal));
						}
					}
					// Profit is taken as a ratio of market value, and zero value gives 0 instead
					// of dividing; profit 50 on value 1000 gives 0.05, so 5.0 goes to rahToStr2
					// and is shown with "%".
					double profitV = assets == 0 ? 0 : profit/assets;
					double profitPercent = profitV * 100;
					String profitS = DataUtils.rahToStr2(profitPercent,2);
					// Ratios beyond a million either way are formatted from the unscaled ratio by
					// amount2Str2 and suffixed with the stock_trade_unit string instead of "%".
					if (profitV < -1000000 || profitV > 1000000 ){
						profitS = DataUtils.amount2Str2(profitV,2);
						holder.profit_percent.setText(profitS+mResources.getString(R.string.stock_trade_unit));
					}else{
						holder.profit_percent.setText(profitS+"%");
					}
					// Colour follows the sign of the percentage, and an exact zero, including the
					// zero-value case, uses the normal colour.
					if (profitPercent == 0) {
						holder.profit_percent.setTextColor(mResources.getColor(R.color.common_font_nomal));
					} else if (profitPercent < 0) {
						holder.profit_percent.setTextColor(mResources.getColor(R.color.common_font_fall));
					} else {
						holder.profit_percent.setTextColor(mResources.getColor(R.color.common_font_rise));
					}
					String number = entity.getKMSL();
					// Available and held quantities are cut at the first dot, so "1200.00" becomes
					// "1200", and are then formatted with 0 decimals; an empty quantity fails to
					// parse and throws.
					if(StringUtils.isNotEmpty(number) && number.indexOf(".") != -1){
						number = number.substring(0,number.indexOf("."));
					}
					String hold = entity.getZQSL();
					if(StringUtils.isNotEmpty(hold) && hold.indexOf(".") != -1){
						hold = hold.substring(0,hold.indexOf("."));
					}
					holder.number.setText(DataUtils.amount2Str3(Double.parseDouble(number),0,9));
					holder.hold.setText(DataUtils.amount2Str3(Double.parseDouble(hold),0,9));
					holder.cost.setText(DataUtils.amount2Str3(Double.parseDouble(entity.getCBJ()),2,5));
					holder.price.setText(DataUtils.amount2Str3(Double.parseDouble(entity.getDQJG()),2,5));
					// Each area passes its own flag with this row's position, and listeners are
					// attached on every holding row whether or not a Handler exists.
					holder.buyLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendHandlerMsg(0,position);
						}
					});
					holder.saleLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendHandlerMsg(1,position);
						}
					});
					holder.marketLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendHandlerMsg(2,position);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 把点击的股票数据实体传给fragment
	 */
	private void sendHandlerMsg(int flag,int pos){
		// Flags 0, 1 and 2 from the buy, sale and market areas become what codes 1001, 1002 and
		// 1003, and any other flag leaves what at its default. The entity is read from the list
		// when the tap happens, so if the list changed after binding, the Handler receives
		// whatever entry now sits at that position.
		if(mFragmentHandler != null && mList != null){
			Message msg = mFragmentHandler.obtainMessage();
			msg.obj = mList.get(pos);
			switch (flag){
				case 0:
					msg.what = 1001;
					break;
				case 1:
					msg.what = 1002;
					break;
				case 2:
					msg.what = 1003;
					break;
			}
			mFragmentHandler.sendMessage(msg);
		}
	}

	/**
	 * Views for both layouts share one holder: header rows fill only the summary fields, and
	 * holding rows only the rest.
	 */
	class ViewHolder {
		TextView name;
		TextView assets;
		TextView profit;
		TextView profit_percent;
		TextView number;
		TextView hold;
		TextView cost; //成本
		TextView price; //当前价

		TextView mTotalAssets; //总资产
		TextView mTotalProfit; //总盈亏
		TextView mTotalMarketValue; //股票市值
		TextView mTotalAdvisable; //可取资金
		TextView mTotalUsable; //可用资金

		Button mTransferBtn; //银证转账按钮

		LinearLayout holdLayout;
		LinearLayout buyLayout;
		LinearLayout saleLayout;
		LinearLayout marketLayout;
		LinearLayout mExpandableLayout;
		LinearLayout mNodataLayout;
		LinearLayout mDataLayout;
	}

}
