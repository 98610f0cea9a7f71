/*
 * Fills a list with one row per WinBean: name, code, price, change and the net flow (in minus out)
 * for four order sizes. The six value cells are TextViews built in code inside each row's
 * StockHScrollView, and each row's scroll view follows the header's list_topscroll through an
 * OnScrollChangedListenerImp. Colours come from the sign of each value, and a zero price turns the
 * price and change into a grey "--". setmHead has to be called before rows are built, because
 * getView reads the header from it.
 */
package com.velrodor.stockpool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stockpool.bean.WinBean;
import com.velrodor.util.DataUtils;
import com.velrodor.view.StockHScrollView;

import java.util.ArrayList;
import java.util.List;

public class WinAdapter extends BaseAdapter {

	private Context mCxt;
	private LinearLayout.LayoutParams mParams;
	private LinearLayout mHead;
	private List<WinBean> mList = new ArrayList<WinBean>();
	
	/**
	 * The given LayoutParams object is applied to all six value cells of every row, so its width
	 * sets the column widths.
	 */
	public WinAdapter(Context cxt,LinearLayout.LayoutParams params, List<WinBean> list){
		mCxt = cxt;
		mParams = params;
		this.mList = list;
		
	}
	
	/**
	 * Must be called before the list first asks for a new row, since inflating a row looks up the
	 * header's scroll view here.
	 */
	public void setmHead(LinearLayout mHead) {
		this.mHead = mHead;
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
		
		if (mList == null || mList.size() == 0) {
			return convertView;
		}
		
		HolderView bean;
		
		// A new row is inflated and its six value cells are created and added in the order now,
		// up, most, big, middle, small, which is the column order.
		if (convertView == null) {
			bean=new HolderView();
			convertView = LayoutInflater.from(mCxt).inflate(R.layout.stock_pool_win_item, null);
			bean.scrollview=(StockHScrollView) convertView.findViewById(R.id.win_list_scroll);
			bean.childViews=(LinearLayout) convertView.findViewById(R.id.win_list_layout);
			bean.name = (TextView) convertView.findViewById(R.id.name);
			bean.code = (TextView) convertView.findViewById(R.id.code);
			
			bean.now = new TextView(mCxt);
			bean.up = new TextView(mCxt);
			bean.most = new TextView(mCxt);
			bean.big = new TextView(mCxt);
			bean.middle = new TextView(mCxt);
			bean.small = new TextView(mCxt);
			
			bean.childViews.addView(bean.now);
			bean.childViews.addView(bean.up);
			bean.childViews.addView(bean.most);
			bean.childViews.addView(bean.big);
			bean.childViews.addView(bean.middle);
			bean.childViews.addView(bean.small);
			
			// Every cell gets the shared params, right and vertically centred text and 10 pixels
			// of top and bottom padding.
			for (int i = 0; i < bean.childViews.getChildCount(); i++) {
				TextView view = (TextView) bean.childViews.getChildAt(i);
				view.setLayoutParams(mParams);
				view.setTextAppearance(mCxt, R.style.TextAppearance_AppCompat_Base_Widget_PopupMenu_Large);
				view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				view.setPadding(0, 10, 0, 10);
				
			}
			
			// keep the row's scroll position in sync with the header
			StockHScrollView	mscrollview=(StockHScrollView) mHead.findViewById(R.id.list_topscroll);

			// One listener is added per inflated row, not per bind, so the header drives each
			// row's scroll view, and recycled rows stay in sync without re-registering.
			mscrollview.AddOnScrollChangedListener(new OnScrollChangedListenerImp(bean.scrollview));
			convertView.setTag(bean);
		}else{
			bean=(HolderView) convertView.getTag();
		}		
		
		WinBean mBean=mList.get(position);
		bean.name.setText(mBean.getName());
		bean.code.setText(mBean.getCode());
		
		// Price and change are both coloured by the sign of the change, so the price turns red
		// when the stock is up.
		setColot(bean.up, mBean.getChange()+"");
		setColot(bean.now, mBean.getChange()+"");
		
		bean.up.setText(DataUtils.amount2Str2(Double.parseDouble(mBean.getChange()+""),2)+"%");
		bean.now.setText(DataUtils.amount2Str2(Double.parseDouble(mBean.getNow()+""),2));
		
		// Each net flow is inflow minus outflow for its size class; e.g. an inflow of 500 and an
		// outflow of 800 give -300, shown in green.
		double mostD = mBean.getSuperIn() - mBean.getSuperOut();
		double bigD = mBean.getBigIn() - mBean.getBigOut();
		double middleD = mBean.getMidIn() - mBean.getMidOut();
		double smallD = mBean.getSmallIn() - mBean.getSmallOut();
		
		String mostSum = DataUtils.amount2Str(Double.parseDouble(mostD+""),2);
		String bigSum = DataUtils.amount2Str(Double.parseDouble(bigD+""),2);
		String middleSum = DataUtils.amount2Str(Double.parseDouble(middleD+""),2);
		String smallSum = DataUtils.amount2Str(Double.parseDouble(smallD+""),2);
		
		// The text is set first, then the colour, from the same unformatted difference.
		bean.most.setText(setEndText(mostSum,mostD));
		bean.big.setText(setEndText(bigSum,bigD));
		bean.middle.setText(setEndText(middleSum,middleD));
		bean.small.setText(setEndText(smallSum,smallD));
		
		setTextViewColor(bean.most,mostD);
		setTextViewColor(bean.big,bigD);
		setTextViewColor(bean.middle,middleD);
		setTextViewColor(bean.small,smallD);
		
		// A zero price shows a grey "--" for both price and change. This runs after the colours
		// are set so that it overrides them.
		if (Double.parseDouble(mBean.getNow()+"") == 0) {
			bean.now.setText("--");
			bean.now.setTextColor(Color.parseColor("#999999"));
		}
		
		if (Double.parseDouble(mBean.getNow()+"") == 0) {
			bean.up.setText("--");
			bean.up.setTextColor(Color.parseColor("#999999"));
		}
		
		
		return convertView;
	}
	
	class HolderView{
		LinearLayout childViews;
		TextView name;
		TextView code;
		TextView now;
		TextView up;
		TextView most;
		TextView big;
		TextView middle;
		TextView small;
		StockHScrollView scrollview;

	}
	
	/**
	 * Mirrors each header scroll onto one row by smooth-scrolling that row's view to the header's
	 * new x and y offsets.
	 */
	class OnScrollChangedListenerImp implements StockHScrollView.OnScrollChangedListener{
		StockHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(
				StockHScrollView mScrollViewArg) {
			this.mScrollViewArg = mScrollViewArg;

		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {

			mScrollViewArg.smoothScrollTo(l, t);
		}

	}
	
	private int getColor(int id){
		return mCxt.getResources().getColor(id);
	}
	
	/**
	 * Parses the text and colours by sign; the final branch runs only for NaN, since every other
	 * double is above, below or equal to zero.
	 */
	private void setColot(TextView tv,String s){
		Double up = Double.parseDouble(s+"");
		if (0 < up) {
			tv.setTextColor(getColor(R.color.stock_pool_red));
		}else if (0 > up){
			tv.setTextColor(getColor(R.color.stock_pool_green));
		}else if (0 == up) {
			tv.setTextColor(getColor(R.color.stock_pool_normal_9));
		}else{
			tv.setTextColor(getColor(R.color.stock_pool_normal));
		}
	}
	
	/**
	 * Unlike setColot, zero is tested on the raw difference, so any nonzero amount, however small,
	 * is coloured red or green.
	 */
	private void setTextViewColor(TextView tv,double num){
		if (num > 0) {
			tv.setTextColor(getColor(R.color.stock_pool_red));
		}else if (num < 0) {
			tv.setTextColor(getColor(R.color.stock_pool_green));
		}else {
			tv.setTextColor(getColor(R.color.stock_pool_normal_9));
		}
	}
	
	/**
	 * When the two-decimal text ends in 万, it is formatted again with no decimals, and a trailing
	 * ".0万" is shortened, e.g. "12.0万" becomes "12万".
	 */
	private String setEndText(String str,double d){
		if (str.endsWith("万")) {
			str =  DataUtils.amount2Str(Double.parseDouble(d+""),0);
			if (str.endsWith(".0万")) {
				str =  str.replace(".0万", "万");
			}
		}
		
		return str;
	}
	
}
