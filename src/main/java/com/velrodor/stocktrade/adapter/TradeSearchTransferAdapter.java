/*
 * Shows a list of TransEntity transfer records as list rows, one TextView for each of six fields,
 * with the amount formatted to two decimals. getView inflates a row only when no recycled view is
 * passed in, and stores a TransferBean holder as the view tag so recycled rows skip the view
 * lookups. setBeanData fills the holder from one entity. The inner listener keeps a second
 * StockHScrollView scrolled to the same offsets as the one it observes.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.TransEntity;
import com.velrodor.util.DataUtils;
import com.velrodor.view.StockHScrollView;

import java.util.ArrayList;

public class TradeSearchTransferAdapter extends BaseAdapter {

	private Context mCxt;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this list with the caller's list, so changes the caller makes to
	 * that list show once notifyDataSetChanged is called.
	 */
	private ArrayList<TransEntity> mList = new ArrayList<TransEntity>();
	
	public TradeSearchTransferAdapter(Context cxt,ArrayList<TransEntity> list){
		mCxt = cxt;
		mInflater = LayoutInflater.from(mCxt);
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
		// The position doubles as the row id, so ids follow list order rather than the records
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferBean bean;
		// With an empty list the incoming convertView is returned as it came and nothing is bound.
		if(!(mList == null || mList.size() == 0)){
			 // The six findViewById lookups run once per inflated row, and the holder is kept as
			 // the view's tag for every later reuse.
			 if(convertView == null){
				 bean = new TransferBean();
				 convertView = mInflater.inflate(R.layout.stock_trade_search_transfer_item, null);
				 bean.date = (TextView) convertView.findViewById(R.id.date);
				 bean.time = (TextView) convertView.findViewById(R.id.time);
				 bean.business = (TextView) convertView.findViewById(R.id.business);
				 bean.bank = (TextView) convertView.findViewById(R.id.bank);
				 bean.state = (TextView) convertView.findViewById(R.id.state);
				 bean.money = (TextView) convertView.findViewById(R.id.money);
				 convertView.setTag(bean);
			 }else{
				 bean = (TransferBean) convertView.getTag();
			 }
			 TransEntity entity = mList.get(position);
			 setBeanData(bean,entity);
		}
		return convertView;
	}

	/**
	 * ZZJE is parsed with Double.parseDouble before formatting, so a value that is not numeric
	 * throws NumberFormatException out of getView.
	 */
	private void setBeanData(TransferBean bean,TransEntity entity){
		bean.date.setText(entity.getFSRQ());
		bean.time.setText(entity.getZZTI());
		bean.business.setText(entity.getLBMC());
		bean.bank.setText(entity.getYHMC());
		bean.state.setText(entity.getZZSM());
		bean.money.setText(DataUtils.amount2Str2(Double.parseDouble(entity.getZZJE()), 2));
	}
	
	
	/**
	 * Row holder caching the six TextViews so that rebinding a recycled row costs no lookups.
	 */
	class TransferBean {
		TextView date;
		TextView time;
		TextView business;
		TextView bank;
		TextView state;
		TextView money;
	}
	
	/**
	 * Each scroll change of the observed view smooth-scrolls the stored view to the same left and
	 * top offsets, keeping two horizontal scroll views aligned.
	 */
	class OnScrollChangedListenerImp implements
	StockHScrollView.OnScrollChangedListener {
		StockHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(StockHScrollView scrollView) {
			mScrollViewArg = scrollView;
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

}
