/*
 * Shows a ranked list of EarningEntity users; each row has a rank, an avatar, a name, a profit
 * figure and a follow button. The constructor turns the type string into a zero-based index, which
 * picks both the column title and the profit getter that getView reads. A tap on the follow area
 * of a row that is not yet followed goes through the shared mOnClickListener. That listener reads
 * the row's EarningEntity from the view tag and hands it to the listener set through
 * setTrackOnClickListener.
 */
package com.velrodor.track.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.track.bean.EarningEntity;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Function: 追踪明星列表适配器
 * 
 */
public class TrackListAdapter extends BaseAdapter implements TrackHelper,TrackOnclick {
	private ArrayList<EarningEntity> datalist;
	private LayoutInflater inflater;
	private int type;
	private String titlestr;
	private String percentstr;
	private FinalBitmap fbm;
	private int risecolor;
	private int fallcolor;
	private int normalcolor;
	private Bitmap mbitmap;
	private int numcolor;
	private int numcolor2;
	private String followstr;
	private String unfollowstr;
	private int graycolor;
	private int redcolor;
	/**
	 * Medal drawables for ranks one to three, indexed by positions 0 to 2 in getView.
	 */
	private int[] superioricon = { R.drawable.superior_1, R.drawable.superior_2,
			R.drawable.superior_3 };
	private TrackOnClickListener trackOnClickListener;

	/**
	 * One listener serves every row because the row's entity travels in the clicked view's tag.
	 * trackOnClickListener must be set before the first tap, or this call throws a
	 * NullPointerException.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EarningEntity bean = (EarningEntity) v.getTag();
			trackOnClickListener.onClick(bean);
		}
	};

	public TrackListAdapter(ArrayList<EarningEntity> DataList,
			Context context, LayoutInflater inflater, String type) {
		this.datalist = DataList;
		this.inflater = inflater;
		this.percentstr = context.getResources().getString(R.string.percent_text);
		this.fbm = FinalBitmap.create(context);
		this.followstr=context.getResources().getString(R.string.track_superior_follow);
		this.unfollowstr=context.getResources().getString(R.string.track_superior_unfollow);
		String[] array=context.getResources().getStringArray(R.array.track_superior_icome_titles);
		// type must be a decimal integer string. It is shifted to zero-based, so "1" becomes 0 and
		// selects the first title and total profit, while "2" becomes 1 and selects month profit.
		this.type = Integer.parseInt(type)-1;
		this.titlestr=array[this.type];
		risecolor = context.getResources().getColor(R.color.common_font_rise);
		fallcolor = context.getResources().getColor(R.color.common_font_fall);
		normalcolor = context.getResources().getColor(R.color.common_font_nomal);
		mbitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_defalut);
		numcolor=context.getResources().getColor(R.color.track_list_number_color);
		numcolor2=context.getResources().getColor(R.color.white);
		graycolor=context.getResources().getColor(R.color.track_trade_font_color_gray);
		redcolor=context.getResources().getColor(R.color.track_trade_font_color_red);
	}

	/**
	 * Function:(取得数据源)
	 * 
	 */
	public ArrayList<EarningEntity> getDatalist() {
		return datalist;
	}

	/**
	 * Function:(设置数据源)
	 * 
	 * @param datalist
	 */
	public void setDatalist(ArrayList<EarningEntity> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public EarningEntity getItem(int position) {
		return datalist.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. So no listener, tag
		// or color from an earlier item can stay on the row, and the followed branch below can
		// leave the layout's defaults in place.
		View v = inflater.inflate(R.layout.track_list_item_layout, parent, false);
		TextView number = (TextView) v.findViewById(R.id.track_list_item_num);
		ImageView icon = (ImageView) v.findViewById(R.id.track_list_item_icon);
		TextView name = (TextView) v.findViewById(R.id.track_list_item_name);
		TextView icome = (TextView) v.findViewById(R.id.track_list_item_icome);
		TextView icomeval= (TextView) v.findViewById(R.id.track_list_item_icomeval);
		RelativeLayout oplayout=(RelativeLayout) v.findViewById(R.id.track_list_item_op);
		
		TextView opimg = (TextView) v.findViewById(R.id.track_list_item_op_img);
		ImageView numimg = (ImageView) v.findViewById(R.id.track_list_item_num_img);
		LinearLayout numlayout=(LinearLayout) v.findViewById(R.id.track_list_item_num_layout);
		EarningEntity bean = datalist.get(position);
		number.setText(String.valueOf(position + 1));
		// Positions 0 to 2 replace the number with a medal image, which also keeps the
		// superioricon index within its three entries. Later rows show the one-based number, so
		// position 3 shows 4.
		if (position<3){
			numimg.setVisibility(View.VISIBLE);
			numlayout.setVisibility(View.GONE);
			numimg.setBackgroundResource(superioricon[position]);
		}else{
			numimg.setVisibility(View.GONE);
			numlayout.setVisibility(View.VISIBLE);
			number.setTextColor(numcolor);
			number.setGravity(Gravity.CENTER);
		}
		// The avatar is loaded only for a non-null, non-empty address, with mbitmap passed as both
		// bitmap arguments to display. Otherwise the icon keeps what the layout gives it.
		if (bean.getHeadpic()!=null&&!"".equals(bean.getHeadpic())){
			fbm.display(icon,bean.getHeadpic(),mbitmap,mbitmap);
		}
		name.setText(bean.getUserName());
		icome.setText(titlestr);
		float  income = 0;
		// A type outside 0 to 3 matches no case and leaves income at 0, which then gets the normal
		// color.
		switch (type) {
		case 0:
			income = bean.getTotalProfit();
			break;
		case 1:
			income = bean.getMonthProfit();
			break;
		case 2:
			income = bean.getWeekProfit();
			break;
		case 3:
			income = bean.getDayProfit();
			break;
		}
		if (income>0){
			icomeval.setTextColor(risecolor);
		}else if (income<0){
			icomeval.setTextColor(fallcolor);
		}else{
			icomeval.setTextColor(normalcolor);
		}
		icomeval.setText(new StringBuilder(String.valueOf(DataUtils.rahToStr(
				income, 2, (short) -1))).append(percentstr)
				.toString());
		// An isFans value of "1" marks an already followed user: the button shows the unfollow
		// text in gray and gets no click listener. Any other value shows the follow text in red
		// and wires the tap.
		if (bean.getIsFans().equals("1")){
			opimg.setBackgroundResource(R.drawable.superior_traded);
			opimg.setText(unfollowstr);
			opimg.setTextColor(graycolor);
		}else{
			opimg.setBackgroundResource(R.drawable.superior_untrade);
			opimg.setText(followstr);
			oplayout.setTag(bean);
			opimg.setTextColor(redcolor);
			oplayout.setOnClickListener(mOnClickListener);
		}
		return v;
	}

	@Override
	public void setTrackOnClickListener(TrackOnClickListener trackOnClickListener) {
		this.trackOnClickListener=trackOnClickListener;
	}

}
