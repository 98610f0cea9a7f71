/*
 * Fills a list with one row per StubBean: name, code, day change, the percentage from close up to
 * the max, a dashed date, a clock time built from a minute count and a row of star images. getView
 * inflates a row only when none is recycled and keeps its views in a HoldView stored as the row's
 * tag, so later binds reuse them. setTextViewColor picks red, green or the normal_9 colour from
 * the sign of a value after it is formatted to two places.
 */
package com.velrodor.stockpool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stockpool.bean.StubBean;
import com.velrodor.util.DataUtils;

import java.util.List;

public class StubAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<StubBean> list;
	private LinearLayout.LayoutParams params;
	/**
	 * Keeps a reference to the caller's list, builds the inflater once, and creates one
	 * wrap-content LayoutParams that is shared by every star image in every row.
	 */
	public StubAdapter(Context mContext,List<StubBean> list){
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holder = null;
		// Only new rows are inflated and looked up; the holder goes into the tag so recycled rows
		// skip findViewById.
		if (null == convertView) {
			holder = new HoldView();
			convertView = mInflater.inflate(R.layout.stock_pool_stub_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.change = (TextView) convertView.findViewById(R.id.day_up);
			holder.choseChange = (TextView) convertView.findViewById(R.id.height_up);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.last = (TextView) convertView.findViewById(R.id.last);
			holder.starLayout = (LinearLayout) convertView.findViewById(R.id.star);
			
			convertView.setTag(holder);
		}else {
			holder = (HoldView) convertView.getTag();
		}
		
		final StubBean harden = list.get(position);
		
		holder.name.setText(harden.getName().toString());
		holder.code.setText(harden.getCode().toString());
		
		Double up = Double.parseDouble(harden.getChange()+"");
		setTextViewColor(holder.change,up);
		holder.change.setText(DataUtils.amount2Str2(Double.parseDouble(up+""),2)+"%");
		
		float maxStub = harden.getMax();
		double maxClose = Double.parseDouble(harden.getClose()+"");
		// Gain from close to max as a percentage, e.g. max 11 and close 10 give (11 - 10) / 10 *
		// 100 = 10.
		Double aDouble = Double.parseDouble(((maxStub-maxClose)/maxClose*100)+"");
		String nowStubStr = DataUtils.amount2Str2(Double.parseDouble(aDouble+""),2);
		setTextViewColor(holder.choseChange,aDouble);
		
		holder.choseChange.setText(nowStubStr+"%");
		
		// Inserting at 4 and then at 7 yields yyyy-MM-dd from yyyyMMdd, because the first dash
		// shifts the later digits right by one.
		StringBuffer sb = new StringBuffer(harden.getYmd());
		String dateStr = sb.insert(4, "-").insert(7, "-").toString();
		holder.time.setText(dateStr);
		
		// chosen time is given in minutes
		float hour = Float.parseFloat(harden.getChosenTime())/60;
		// The minute part is the remainder, e.g. 570 % 60 gives "30.0", or 605 % 60 gives "5.0",
		// which is padded to "05.0".
		String min = String.valueOf(Float.parseFloat(harden.getChosenTime())%60);
		
		if (Float.parseFloat(min) < 10) {
			min = "0"+min;
		}
		
		// Drops the float suffix, so "30.0" becomes "30" and "05.0" becomes "05".
		if (min.endsWith(".0")) {
			min = min.replace(".0", "");
			if ("50.0".equalsIgnoreCase(min)) {
				min="50";
			}
		}
		
		
		String lastTime = null;
		// The hour is floored and its ".0" removed; e.g. 570 minutes gives hour 9.5, floored to
		// "9", padded to "09", shown as "09:30".
		if (hour < 10) {
			lastTime = "0"+String.valueOf(Math.floor(hour)).replace(".0", "")+":"+min;
		}else if (hour > 24) {
			lastTime = "0"+String.valueOf(Math.floor(hour-24)).replace(".0", "")+":"+min;
		}else {
			lastTime = String.valueOf(Math.floor(hour)).replace(".0", "")+":"+min;
		}
		
		holder.last.setText(lastTime);
		int count = Integer.parseInt(harden.getStar());
		
		// The five star images are added only on the first bind of a row, so a recycled row never
		// gains extra stars.
		if (holder.iv1 == null) {
			holder.iv1 = new ImageView(mContext);
			holder.iv2 = new ImageView(mContext);
			holder.iv3 = new ImageView(mContext);
			holder.iv4 = new ImageView(mContext);
			holder.iv5 = new ImageView(mContext);
			holder.starLayout.addView(holder.iv1);
			holder.starLayout.addView(holder.iv2);
			holder.starLayout.addView(holder.iv3);
			holder.starLayout.addView(holder.iv4);
			holder.starLayout.addView(holder.iv5);
		}
		
		// Stars before index count are shown and the rest are INVISIBLE, keeping their space; a
		// count of five or more shows them all.
		for (int i = 0; i < holder.starLayout.getChildCount(); i++) {
			ImageView view = (ImageView) holder.starLayout.getChildAt(i);
			view.setLayoutParams(params);
			view.setBackground(mContext.getResources().getDrawable(R.drawable.stub_star));
			if (i < count) {
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	
	private int getColor(int id){
		return mContext.getResources().getColor(id);
	}
	
	/**
	 * Zero is tested on the formatted value, so a value that rounds to zero shows in normal_9;
	 * otherwise the sign of the raw value picks green or red.
	 */
	private void setTextViewColor(TextView tv,double num){
		String str = DataUtils.amount2Str2(Double.parseDouble(num+""),2)+"";
		double intSum = Double.parseDouble(str);
		if (0 == intSum) {
			tv.setTextColor(getColor(R.color.stock_pool_normal_9));
		} else if (0 > num) {
			tv.setTextColor(getColor(R.color.stock_pool_green));
		} else {
			tv.setTextColor(getColor(R.color.stock_pool_red));
		}
	}
	
	class HoldView{
		TextView name,code,change,choseChange,time,last;
		LinearLayout starLayout;
		ImageView iv1,iv2,iv3,iv4,iv5;
	}

}
