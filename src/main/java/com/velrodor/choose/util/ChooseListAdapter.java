/*
 * Adapts a list of ChooseBean rows to a list view for one of the six list kinds, fixed at
 * construction. getView inflates each row once, caches its text views in a ChooseView holder
 * stored as the view tag, then fills columns 0 and 1 from sa and sc. It chooses the bean fields
 * for columns 2, 4 and 5 by the type tag. In the fund, social-security and QFII kinds, numeric
 * strings are scaled and passed to DataUtils.rahToStr, and missing values get a placeholder
 * string.
 */
package com.velrodor.choose.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.choose.bean.ChooseBean;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class ChooseListAdapter extends BaseAdapter implements ChooseHelper{

	private LayoutInflater inflater;
	private ArrayList<ChooseBean> datalist;
	/**
	 * One of the ChooseHelper tags; it selects the switch case in getView for every row.
	 */
	private int type;
	/**
	 * Resource strings read once in the constructor: a percent suffix for the valuation column and
	 * a placeholder for empty values.
	 */
	private String percentstr,defaultstr;
	/**
	 * Only replaces the backing list reference; notifyDataSetChanged is still needed for the list
	 * view to redraw with it.
	 */
	public void setDatalist(ArrayList<ChooseBean> datalist) {
		this.datalist = datalist;
	}
	public ChooseListAdapter(ArrayList<ChooseBean> dl,Context cx,int tp){
		this.datalist=dl;
		inflater=LayoutInflater.from(cx);
		this.type=tp;
		percentstr=cx.getResources().getString(R.string.percent_text);
		defaultstr=cx.getResources().getString(R.string.stock_quote_defaultval);
	}
	
	@Override
	public int getCount() {
		
		// A null list throws NullPointerException here, so a list must be set before the view asks
		// for rows.
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseView choosev;
		if(convertView==null){
			choosev=new ChooseView();
			convertView=inflater.inflate(R.layout.choose_list_item_layout, parent,false);
			choosev.text0=(TextView)convertView.findViewById(R.id.choose_item_text0);
			choosev.text1=(TextView)convertView.findViewById(R.id.choose_item_text1);
			choosev.text2=(TextView)convertView.findViewById(R.id.choose_item_text2);
			choosev.text3=(TextView)convertView.findViewById(R.id.choose_item_text3);
			choosev.text4=(TextView)convertView.findViewById(R.id.choose_item_text4);
			choosev.text5=(TextView)convertView.findViewById(R.id.choose_item_text5);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(choosev);
		}else{
			choosev=(ChooseView)convertView.getTag();
		}
		
		ChooseBean bean=(ChooseBean)datalist.get(position);
		choosev.text0.setText(bean.getSa());
		choosev.text1.setText(bean.getSc());
		
		// A type outside the six tags matches no case, so text2, text4 and text5 keep whatever
		// text a recycled row last held.
		switch(type){
		case TAG_ATTENTION:
			//个股关注
			choosev.text2.setText(bean.getNum());
			choosev.text4.setText(bean.getRs());
			choosev.text5.setText("".equals(bean.getEpa())?defaultstr:bean.getEpa());
			break;
		case TAG_RECOMMEND:
			//投资评级
			choosev.text2.setText(bean.getAnalyst());
			choosev.text4.setText(bean.getRi());
			choosev.text5.setText("".equals(bean.getEp())?defaultstr:bean.getEp());
			break;
		case TAG_VALUATION:
			//估值对比
			choosev.text2.setText(bean.getTc());
			choosev.text4.setText(bean.getEp());
			// String concatenation turns a null cp into the text null followed by the suffix.
			choosev.text5.setText(bean.getCp()+percentstr);
			break;
		case TAG_FUND:
			//自选基金
			choosev.text2.setText(bean.getNum());
			
			// A null or empty amt shows the placeholder string. A non-numeric amt throws
			// NumberFormatException. Example: "25000" /
			// 10000 = 2.5, formatted to 2 decimals.
			if(bean.getAmt()!=null && !"".equals(bean.getAmt()))
				choosev.text4.setText(DataUtils.rahToStr(Float.parseFloat(bean.getAmt())/10000,2, (short) -1));
			else
				choosev.text4.setText(defaultstr);
			// Market value is divided by 100000000 before formatting, e.g. 350000000 gives 3.5. A
			// non-numeric string throws NumberFormatException.
			if(bean.getMkt()!=null && !"".equals(bean.getMkt()))
				choosev.text5.setText(DataUtils.rahToStr(Float.parseFloat(bean.getMkt())/100000000,2, (short) -1));
			else
				choosev.text5.setText(defaultstr);
			break;
		case TAG_SOCIALSECURITY:
			//自选社保
			choosev.text2.setText(bean.getC());
			if(bean.getNum()!=null && !"".equals(bean.getNum()))
				choosev.text4.setText(DataUtils.rahToStr(Float.parseFloat(bean.getNum())/10000,2, (short) -1));
			else
				choosev.text4.setText(defaultstr);
			if(bean.getChg_num()!=null && !"".equals(bean.getChg_num()))
				choosev.text5.setText(DataUtils.rahToStr(Float.parseFloat(bean.getChg_num())/10000,2, (short) -1));
			else
				choosev.text5.setText(defaultstr);
			break;
		case TAG_QFII:
			//自选QFII
			choosev.text2.setText(bean.getC());
			// As in the fund and social-security cases, missing values here show the placeholder
			// instead of keeping old text.
			if(bean.getNum()!=null && !"".equals(bean.getNum()))
				choosev.text4.setText(DataUtils.rahToStr(Float.parseFloat(bean.getNum())/10000,2, (short) -1));
			else
				choosev.text4.setText(defaultstr);
			if(bean.getSv()!=null && !"".equals(bean.getSv()))
				choosev.text5.setText(DataUtils.rahToStr(Float.parseFloat(bean.getSv())/100000000,2, (short) -1));
			else
				choosev.text5.setText(defaultstr);
			break;
		}
		return convertView;
	}
	
	class ChooseView{
		private TextView text0,text1,text2,text3,text4,text5;
		
	}
}
