/*
 * Binds quotes to the rows of a metal price list. The constructor resolves colors, strings,
 * drawables and the hide animation once. getView fills a row with name, code, buy and sell prices
 * and the change as a value and a percent, colored and marked by the sign of the change. It
 * flashes a colored layer when the quote's bgtemp marks a rise or a fall. A quote whose now price
 * is 0 shows placeholder text and the no-data layout. getcolor and getDrawable judge the sign from
 * the formatted text, not the raw float.
 */
package com.velrodor.fragment.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.entity.Quote;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

/**
 * 金属列表适配
 */
public class MetalAdapter extends BaseAdapter {
	  
	/**
	 * Held by reference; setStocklists swaps what getCount and getView read, but the list only
	 * redraws after notifyDataSetChanged.
	 */
	private ArrayList<Quote> stocklists;
	private Context context;
	private int risecolor;
	private int fallcolor;
	private int normalcolor;	
	private String defaultVal;
	private String percentstr;
	private int metal_down;
	private int metal_up;
	private int metal_l;
	/**
	 * A single Animation instance shared by the layer of every row.
	 */
	private Animation animhide;
	public MetalAdapter(Context context,ArrayList<Quote> stocklists) {
		
		this.context=context;
		this.stocklists=stocklists;
		this.risecolor=context.getResources().getColor(R.color.common_font_rise);
		this.fallcolor=context.getResources().getColor(R.color.common_font_fall);
		this.normalcolor=context.getResources().getColor(R.color.common_font_nomal);
		this.defaultVal=context.getResources().getString(R.string.stock_quote_defaultval);
		this.percentstr=context.getResources().getString(R.string.percent_text);
		this.metal_down=R.drawable.metal_down;
		this.metal_up=R.drawable.metal_up;
		this.metal_l=R.drawable.metal_l;
		animhide = AnimationUtils.loadAnimation(context, R.anim.anim_hide);			
	}
	
	public ArrayList<Quote> getStocklists() {
		return stocklists;
	}

	public void setStocklists(ArrayList<Quote> stocklists) {
		this.stocklists = stocklists;
	}

	@Override
	public int getCount() {
		return stocklists.size();
	}

	@Override
	public Quote getItem(int position) {
		return stocklists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Quote entity=stocklists.get(position);			
		StockBean bean=null;
		if(convertView==null){
			bean=new StockBean();
			convertView=LayoutInflater.from(context).inflate(R.layout.stock_list_adapter_item, parent,false);
			bean.name=(TextView)convertView.findViewById(R.id.name_text);
			bean.code=(TextView)convertView.findViewById(R.id.code_text);
			bean.buy=(TextView)convertView.findViewById(R.id.buy_text);
			bean.sell=(TextView)convertView.findViewById(R.id.sell_text);
			bean.sell2=(TextView)convertView.findViewById(R.id.sell_text2);//无数据
			bean.range=(TextView)convertView.findViewById(R.id.range_text);
			bean.change=(TextView)convertView.findViewById(R.id.change_text);
			bean.icon=(ImageView)convertView.findViewById(R.id.up_down_icon);
			bean.nodata_layout=(LinearLayout)convertView.findViewById(R.id.nodata_layout);//无数据
			bean.right_layout=(LinearLayout)convertView.findViewById(R.id.right_layout);
			bean.layer=convertView.findViewById(R.id.layer);	
			// Attaches the shared hide animation to this row's layer when the row is first
			// inflated.
			bean.layer.setAnimation(animhide);
			convertView.setTag(bean);					
		}else{
			bean=(StockBean)convertView.getTag();
		}
		try {				
				entity.getClose();				
				// For setcodes other than 9 to 12, dval is recomputed as now minus yclose, e.g.
				// now 1250.5 and yclose 1248.0 give 2.5; for those four the quote's own dval is
				// kept.
				if(entity.getSetcode()!=9&&entity.getSetcode()!=10&&entity.getSetcode()!=11&&entity.getSetcode()!=12){
					entity.getYclose();
					entity.setDval(entity.getNow()-entity.getYclose());
				}
					
					bean.name.setText(entity.getName());
					bean.code.setText(entity.getCode());
					// A now price of 0 is treated as no data and takes the placeholder branch
					// below.
					if(entity.getNow()!=0){
						//买入
						if(0F!=entity.getBuyp0()){
							bean.buy.setText(DataUtils.rahToStr(entity.getBuyp0(), entity.getTpflag(),entity.getSetcode()));
						}else{
							bean.buy.setText(defaultVal);
						}
						
						//卖出
						if(0F!=entity.getSellp0()){
							bean.sell.setText(DataUtils.rahToStr(entity.getSellp0(), entity.getTpflag(),entity.getSetcode()));
						}else{
							bean.sell.setText(defaultVal);
						}
						String addstr="";
						// Only a positive dval gets a "+" prefix, because a negative one already
						// formats with its minus. The same prefix is put on the percent, so both
						// fields agree in sign.
						if(entity.getDval()<0F){
							addstr="";
						}else if(entity.getDval()>0F){
							addstr="+";
						}

						bean.change.setText(addstr+DataUtils.rahToStr(entity.getDval(), entity.getTpflag(),entity.getSetcode()));
						bean.change.setBackgroundColor(getcolor(entity.getDval(), entity.getTpflag(), entity.getSetcode()));
						bean.icon.setBackgroundResource(getDrawable(entity.getDval(), entity.getTpflag(), entity.getSetcode()));
						bean.range.setTextColor(getcolor(entity.getDval(), entity.getTpflag(), entity.getSetcode()));
						// The percent is always formatted with precision 2, whatever the quote's
						// tpflag, and percentstr is appended.
						bean.range.setText(addstr+DataUtils.rahToStr(entity.getChange(), 2,entity.getSetcode())+percentstr);
						
						bean.nodata_layout.setVisibility(View.GONE);//有数据
						bean.right_layout.setVisibility(View.VISIBLE);
						// A bgtemp of 1 paints the layer in the rise color, 2 in the fall color,
						// and anything else clears it.
						switch (entity.getBgtemp()) {
						case 1:
							bean.layer.setBackgroundResource(R.color.common_font_rise);
							break;
						case 2:
							bean.layer.setBackgroundResource(R.color.common_font_fall);
							break;
						default:
							bean.layer.setBackgroundResource(0);
							break;
						}
						// After starting the flash, bgtemp is set to -1, so rebinding the same
						// quote does not replay it until a new value marks it again.
						if(entity.getBgtemp()==1||entity.getBgtemp()==2){
							System.out.println("name=="+entity.getName());
							bean.layer.startAnimation(animhide);
							entity.setBgtemp(-1);
						}					
					}else{						
						bean.buy.setText(defaultVal);
						bean.sell2.setText(defaultVal);
						bean.change.setText(defaultVal);
						bean.range.setText(defaultVal);						
						// Passing 0F selects the flat metal_l icon.
						bean.icon.setBackgroundResource(getDrawable(0F, entity.getTpflag(), entity.getSetcode()));	
						bean.nodata_layout.setVisibility(View.VISIBLE);//无数据
						bean.right_layout.setVisibility(View.GONE);						
					}				
		} catch (Exception e) {
			LogUtils.d("", e);
		}
		
		return convertView;
	}

	/**
	 * View holder kept in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class StockBean {
		public TextView name;// 名称
		public TextView code;// 代码
		public TextView buy;// 买
		public TextView sell;// 卖
		public TextView sell2;// 卖
		public TextView range;// 涨跌幅
		public TextView change;// 涨跌值
		public ImageView icon;// 涨跌图标
		public LinearLayout nodata_layout;// 无数据
		public LinearLayout right_layout;
		public View layer;//底层
	}
	
	
	/**
	 * Formats val at the quote's precision and parses it back: above zero gives the rise color,
	 * below zero the fall color, else normal. If formatting gives "0.00", a tiny change counts as
	 * flat. A parse failure leaves normalcolor.
	 */
	private int getcolor(float val,int tpflag,short setcode){
		int fontcolor = this.normalcolor;
		try {
			String tempstr = DataUtils.rahToStr(val, tpflag, setcode);
			float parseFloat = Float.parseFloat(tempstr);
			if (parseFloat > 0.0F) {
				fontcolor = this.risecolor;
			} else if (parseFloat < 0.0F) {
				fontcolor = this.fallcolor;
			} else {
				fontcolor = this.normalcolor;
			}
		} catch (Exception e) {
			LogUtils.d("getcolor ERROR...", e);
		}
		return fontcolor;
	}
	
	
	/**
	 * Same rule as getcolor, choosing the up, down or flat icon; a failure leaves metal_l.
	 */
	private int getDrawable(float val,int tpflag,short setcode){
		int result = this.metal_l;
		try {
			String tempstr = DataUtils.rahToStr(val, tpflag, setcode);
			float parseFloat = Float.parseFloat(tempstr);
			if (parseFloat > 0.0F) {
				result = this.metal_up;
			} else if (parseFloat < 0.0F) {
				result = this.metal_down;
			} else {
				result = this.metal_l;
			}
		} catch (Exception e) {
			LogUtils.d("getDrawable ERROR...", e);
		}
		return result;
	}

}
