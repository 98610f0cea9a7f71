/*
 * Shows a list of FundFlow rows, each with a type name, an icon looked up by drawable name, and
 * inflow and outflow values, and turns taps on the inflow or outflow area into a detail screen. A
 * tap goes through click. It maps the row's type text to a set code and takes the direction from
 * which area was tapped. It takes the type flag from FundFlowActivity.SHOW_TYPE. It then logs an
 * analytics event through setUMeng and starts FundFlowDetailActivity with the three values as
 * extras.
 */
package com.velrodor.fund.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.fund.activity.FundFlowActivity;
import com.velrodor.fund.activity.FundFlowDetailActivity;
import com.velrodor.fund.module.FundFlow;
import com.velrodor.metal.R;
import com.velrodor.util.UMengUtil;

import java.util.List;

public class FundAdapter extends BaseAdapter{
	
	private Context mContex;
	private LayoutInflater mInflater;
	private List<FundFlow> mList;
	private Resources resources;
	
	public FundAdapter(Context context,List<FundFlow> bList){
		mContex = context;
		mInflater = LayoutInflater.from(context);
		resources = context.getResources();
		mList = bList;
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
		ViewHolder holder;	
		// A null or empty list returns the passed-in view unchanged, with nothing bound.
		if(mList == null || mList.size() == 0){
			return convertView;
		}
		// Only a fresh inflate looks up the child views; a recycled row reuses the ViewHolder kept
		// in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fund_flow_listitem,null);
			holder = new ViewHolder();
			holder.typeImg = (ImageView)convertView.findViewById(R.id.type_img);
			holder.type = (TextView) convertView.findViewById(R.id.type_txt);
			holder.fund_in = (TextView) convertView.findViewById(R.id.fund_in);
			holder.fund_out = (TextView) convertView.findViewById(R.id.fund_out);
			holder.fundInLayout = (RelativeLayout) convertView.findViewById(R.id.fund_in_layout);
			holder.fundOutLayout = (RelativeLayout) convertView.findViewById(R.id.fund_out_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FundFlow entity = mList.get(position);
		
		holder.type.setText(entity.getType());
		// The icon is stored as a drawable resource name and resolved at bind time. getIdentifier
		// returns 0 for an unknown name, and a background of 0 clears the image.
		int resid = resources.getIdentifier(entity.getTypeImg(), "drawable", mContex.getPackageName());
		holder.typeImg.setBackgroundResource(resid);	
		holder.fund_in.setText(entity.getFundIn());
		holder.fund_out.setText(entity.getFundOut());
		
		// Listeners are set on every bind, not only on inflate, so a recycled row's click captures
		// the entity it now shows. Both areas pass the same type, and click tells them apart by
		// view id.
		holder.fundInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(v,entity.getType());
			}
		});
		
		holder.fundOutLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				click(v,entity.getType());
			}
		});
		return convertView;
	}
	
	/**
	 * Matches the label against the first four entries of fund_flow_type. For example, the third
	 * entry yields 33, and a label matching none keeps the default 6, the same as the first entry.
	 * The array needs at least four entries for an unmatched label, or indexing throws.
	 */
	private int getSetCode(String type) {
		String[] mTypes = resources.getStringArray(R.array.fund_flow_type);
		int setCode = 6;
		if(type.equals(mTypes[0])){
			setCode = 6;
		} else if(type.equals(mTypes[1])){
			setCode = 32;
		} else if(type.equals(mTypes[2])){
			setCode = 33;
		} else if(type.equals(mTypes[3])){
			setCode = 31;
		}
		return setCode;
	}
	
	private void showFundDetail(int direction,int type,int setcode) {
		Intent in = new Intent(mContex,FundFlowDetailActivity.class);
		in.putExtra("DIRECTION", direction);//流入或者流出
		in.putExtra("TYPE", type);//行业或股票
		in.putExtra("SETCODE", setcode);//市场代码
		mContex.startActivity(in);
	}
	
	/**
	 * Sends one event id for each mix of type (0 or other), direction (0 or other) and the four
	 * known set codes; any other set code logs nothing. Example: type 0, direction 1 and set code
	 * 31 log "1408".
	 */
	private void setUMeng(int direction,int type,int setcode) {
		if(type == 0) {
			if(direction == 0){
				switch (setcode) {
				case 6:
					UMengUtil.onEvent(mContex,"1401");		
					break;
				case 31:
					UMengUtil.onEvent(mContex,"1407");		
					break;
				case 32:
					UMengUtil.onEvent(mContex,"1403");	
					break;
				case 33:
					UMengUtil.onEvent(mContex,"1405");		
					break;
				default:
					break;
				}
			} else {
				switch (setcode) {
				case 6:
					UMengUtil.onEvent(mContex,"1402");		
					break;
				case 31:
					UMengUtil.onEvent(mContex,"1408");		
					break;
				case 32:
					UMengUtil.onEvent(mContex,"1404");	
					break;
				case 33:
					UMengUtil.onEvent(mContex,"1406");		
					break;
				default:
					break;
				}
			}
		} else {
			if(direction == 0){
				switch (setcode) {
				case 6:
					UMengUtil.onEvent(mContex,"1501");		
					break;
				case 31:
					UMengUtil.onEvent(mContex,"1507");		
					break;
				case 32:
					UMengUtil.onEvent(mContex,"1503");	
					break;
				case 33:
					UMengUtil.onEvent(mContex,"1505");		
					break;
				default:
					break;
				}
			} else {
				switch (setcode) {
				case 6:
					UMengUtil.onEvent(mContex,"1502");		
					break;
				case 31:
					UMengUtil.onEvent(mContex,"1508");		
					break;
				case 32:
					UMengUtil.onEvent(mContex,"1504");	
					break;
				case 33:
					UMengUtil.onEvent(mContex,"1506");		
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * The inflow layout gives direction 0 and any other view id gives 1. SHOW_TYPE is static and
	 * read at tap time, so its value then decides the type flag: 0 gives 0, anything else gives 1.
	 */
	private void click(View v,String t) {
		int direction = 0,type = 0,setcode;
		setcode = getSetCode(t);
		if(v.getId() == R.id.fund_in_layout){
			if(FundFlowActivity.SHOW_TYPE == 0){
				direction = 0;//流入
				type = 0;//行业
			} else {
				direction = 0;//流入
				type = 1;//股票
			}
		} else {
			if(FundFlowActivity.SHOW_TYPE == 0){
				direction = 1;//流出
				type = 0;//行业
			} else {
				direction = 1;//流出
				type = 1;//股票
			}
		}
		setUMeng(direction, type, setcode);
		showFundDetail(direction, type, setcode);
	}
	

	class ViewHolder {
		ImageView typeImg;
		TextView type;
		TextView fund_in;
		TextView fund_out;
		RelativeLayout fundInLayout;
		RelativeLayout fundOutLayout;
	}
}
