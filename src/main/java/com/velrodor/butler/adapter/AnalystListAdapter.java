/*
 * Backs a ranked list of analysts in which each row shows a rank, nickname, fan count and a follow
 * or unfollow button. Each row checks the caller's list of followed analyst IDs to choose the
 * button's look and action. A click sets listChanged and posts a request, with the hosting
 * activity's popup shown until the reply or failure arrives. On a reply the method accepts, the ID
 * list is updated and notifyDataSetChanged rebinds every row. The constructor casts the context,
 * so it must be an AnalystListActivity.
 */
package com.velrodor.butler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velrodor.butler.activity.AnalystListActivity;
import com.velrodor.butler.module.Analyst;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;

public class AnalystListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Analyst> datalist;
	/**
	 * Hosting activity, used to show and close the popup around each request; the constructor's
	 * cast throws ClassCastException for any other Context.
	 */
	private AnalystListActivity mContext;
	/**
	 * IDs of followed analysts, held by reference, so the additions and removals made after a
	 * reply are also seen by whoever passed the list in.
	 */
	private ArrayList<Integer> attAnalystIDList=null;
	/**
	 * Becomes true on the first follow or unfollow click, even if that request then fails; only
	 * setListChanged clears it.
	 */
	private boolean listChanged =false;
	
	public ArrayList<Analyst> getDatalist() {
		return datalist;
	}
	public void setDatalist(ArrayList<Analyst> datalist) {
		this.datalist = datalist;
	}

	public AnalystListAdapter(ArrayList<Analyst> datalist,ArrayList<Integer> attAnalystIDList,Context context){
		this.datalist=datalist;
		this.attAnalystIDList=attAnalystIDList;
		inflater=LayoutInflater.from(context);
		mContext=(AnalystListActivity)context;
		
	}

	@Override
	public int getCount() {
		return this.datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datalist.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 RsItem item = null;
	        if (convertView == null) {
	        	item = new RsItem();
	            convertView = inflater.inflate(R.layout.analyst_list_item, parent, false);
	            item.tv_sort = (TextView)convertView.findViewById(R.id.tv_sort);
	            item.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
	            item.tv_funsnum= (TextView)convertView.findViewById(R.id.tv_funsnum);
	            item.btn_attention = (Button)convertView.findViewById(R.id.btn_attention);
	            convertView.setTag(item);
	        } else {
	            item = (RsItem) convertView.getTag();
	        }
	        // The first three positions get their own icon and name colour, with the rank text
	        // blanked. Later positions drop the icon and show the 1-based rank, so position 3
	        // shows "4". Each branch resets the icon because a recycled view may still carry one
	        // from an earlier row.
	        switch (position) {
				case 0:
					item.tv_sort.setBackgroundResource(R.drawable.icon_sort_one);
					item.tv_name.setTextColor(0xffff0000);
					item.tv_sort.setText("");
					break;
				case 1:
					item.tv_sort.setBackgroundResource(R.drawable.icon_sort_two);
					item.tv_name.setTextColor(0xffffb400);
					item.tv_sort.setText("");
					break;
				case 2:
					item.tv_sort.setBackgroundResource(R.drawable.icon_sort_three);
					item.tv_name.setTextColor(0xffc4915a);
					item.tv_sort.setText("");
					break;
				default:
					item.tv_sort.setBackgroundDrawable(null);
					item.tv_sort.setText(String.valueOf(position+1));
					item.tv_name.setTextColor(0xff4b87cc);
					break;
			}
	       
	        final Analyst bean = this.datalist.get(position);
	        item.tv_name.setText(bean.getNickName());
	        item.tv_funsnum.setText(String.valueOf(bean.getFansNum()));
	        // The listener is replaced on every bind so that a recycled button always acts on the
	        // analyst now shown in its row.
	        if(attAnalystIDList.contains(bean.getAnalystId())){
	        	item.btn_attention.setBackgroundResource(R.drawable.btn_gray_bg);
	        	item.btn_attention.setText(R.string.butler_analyst_cancel_att);
	        	item.btn_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listChanged =true;
						cancelAttenttionAnalyst(bean.getAnalystId());
					}
				});
	        }else{
	        	item.btn_attention.setBackgroundResource(R.drawable.btn_blue_bg);
	        	item.btn_attention.setText(R.string.butler_analyst_att);
	        	item.btn_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listChanged =true;
						attenttionAnalyst(bean.getAnalystId());
					}
				});
	        }
	     
	        return convertView;
	}
	
	/**
	 * Posts the analyst ID with the user's two identifiers. Any non-empty reply counts as success
	 * and adds the ID. A failure only closes the popup and leaves the button as it was.
	 */
	private void attenttionAnalyst(final int analystId){
		mContext.showPopWindow();
		RequestParams params = new RequestParams();
	    HttpUtils http = new HttpUtils();
	    params.addBodyParameter("analystId",String.valueOf(analystId));
	    params.addBodyParameter("customerId", PersonalCenterApp.getUSER().getCid());
	    params.addBodyParameter("customerName",  PersonalCenterApp.getUSER().getUid());
	    http.send(HttpRequest.HttpMethod.POST,
	    		"http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/addAnalystAttention.aspx",
	    		params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mContext.closePopWindow();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mContext.closePopWindow();
				if(!StringUtils.isEmpty(responseInfo.result)){
					attAnalystIDList.add(new Integer(analystId));
					AnalystListAdapter.this.notifyDataSetChanged();
				}			
			}
		});
	}
	
	/**
	 * Sends only the analyst ID and customerName. The reply is parsed as an integer, and the ID is
	 * removed only when that number is positive.
	 */
	private void cancelAttenttionAnalyst(final int analystId){
		mContext.showPopWindow();
		RequestParams params = new RequestParams();
	    HttpUtils http = new HttpUtils();
	    params.addBodyParameter("analystId",String.valueOf(analystId));
	    params.addBodyParameter("customerName",  PersonalCenterApp.getUSER().getUid());
	    http.send(HttpRequest.HttpMethod.POST,
	    		"http://app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/deleteanalyst.aspx",
	    		params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mContext.closePopWindow();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mContext.closePopWindow();
				if(!StringUtils.isEmpty(responseInfo.result)){
					int num = Integer.parseInt(responseInfo.result);
					if(num>0){
					// Passing an Integer object picks remove(Object), which removes by value; a
					// plain int would remove by index instead.
					attAnalystIDList.remove(new Integer(analystId));
					AnalystListAdapter.this.notifyDataSetChanged();
					}
				}			
			}
		});
		
	}

	/**
	 * Row holder stored in the view's tag, so recycled rows skip the findViewById lookups.
	 */
	class RsItem {
	    TextView tv_sort;
	    TextView tv_name;
	    TextView tv_funsnum;
	    Button btn_attention;
	}
	/**
	 * Lets the caller tell whether any follow button was clicked since the flag was last reset.
	 */
	public boolean isListChanged() {
		return listChanged;
	}
	public void setListChanged(boolean listChanged) {
		this.listChanged = listChanged;
	}	
}
