/*
 * Shows each OneKeyTargetBean as a row with a name, a type detail, a count suffixed with 只, and a
 * five-star rank. getView builds the row once, adds five ImageViews to the star container and
 * keeps them in a HoldView tag. On each bind, setStar walks every child of that container and asks
 * setStarBg to paint it full, half or empty from the rank string.
 */
package com.velrodor.choose.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.choose.bean.OneKeyTargetBean;
import com.velrodor.metal.R;

import java.util.List;

public class OneKeyChooseAdapter extends BaseAdapter{
	private Context mContext;
	private List<OneKeyTargetBean> list;							
	private LayoutInflater mInflater;
	/**
	 * One shared WRAP_CONTENT params object, reapplied to every star on each bind.
	 */
	private LinearLayout.LayoutParams p;
	public OneKeyChooseAdapter(Context mContext, List<OneKeyTargetBean> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
														LinearLayout.LayoutParams.WRAP_CONTENT);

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
	public View getView(int position, View v, ViewGroup parent) {
		HoldView h;
		if (v == null) {
			h = new HoldView();
			v = mInflater.inflate(R.layout.onekey_choose_list_item, null);
			h.name = (TextView) v.findViewById(R.id.onekey_item_name);
			h.detail = (TextView) v.findViewById(R.id.onekey_item_detail);
			h.num = (TextView) v.findViewById(R.id.onekey_item_num);
			h.layout = (LinearLayout) v.findViewById(R.id.onekey_item_star);
			h.star1 = new ImageView(mContext);
			h.star2 = new ImageView(mContext);
			h.star3 = new ImageView(mContext);
			h.star4 = new ImageView(mContext);
			h.star5 = new ImageView(mContext);
			h.layout.addView(h.star1);
			h.layout.addView(h.star2);
			h.layout.addView(h.star3);
			h.layout.addView(h.star4);
			h.layout.addView(h.star5);
			
			v.setTag(h);
		} else {
			h = (HoldView) v.getTag();
		}

		OneKeyTargetBean tar=list.get(position);
		String num = tar.getC().toString();
		// A count whose text is null, in any letter case, is shown as 0. A null getC itself throws
		// before this check.
		if("null".equalsIgnoreCase(num)){
			num="0";
		}
		h.num.setText(num+"只");
		h.name.setText(tar.getM_name().toString());
		h.detail.setText(tar.getM_type().toString());
		setStar(tar.getRank(), h.layout);
		return v;
	}
	
	/**
	 * 设置图片
	 * @param number
	 * @param position
	 * @param iv
	 */
	private void setStarBg(String number,int position,ImageView iv){
		// The rank is parsed again for every star, and a non-numeric rank throws
		// NumberFormatException.
		Float numf=Float.valueOf(number);
		int numi=(int)Math.floor(numf);
		//整数星级，不显示半星
		if((numf/0.5)%2 ==0){
			if(position<numi){
				iv.setBackground(mContext.getResources().getDrawable(R.drawable.star_yellow));
			}else{
				iv.setBackground(mContext.getResources().getDrawable(R.drawable.star_gray));
			}
		}else{
			if(position<numi){
				iv.setBackground(mContext.getResources().getDrawable(R.drawable.star_yellow));
			}else if(position==numi){
				iv.setBackground(mContext.getResources().getDrawable(R.drawable.star_cut));
			}else{
				iv.setBackground(mContext.getResources().getDrawable(R.drawable.star_gray));
			}
		}
	}
	/**
	 * 设置星级
	 * @param number
	 * @param layout
	 */
	private void setStar(String number,LinearLayout layout) {
		ImageView iv;
		// Loops over the container's child count rather than the five star fields, so every child
		// must be an ImageView or the cast fails.
		for (int i = 0; i < layout.getChildCount(); i++) {
			iv = (ImageView) layout.getChildAt(i);
			iv.setLayoutParams(p);
			setStarBg(number,i, iv);
		}

	}


	class HoldView {
		TextView name, detail,num;
		LinearLayout layout;
		ImageView star1,star2,star3,star4,star5;
	}

}
