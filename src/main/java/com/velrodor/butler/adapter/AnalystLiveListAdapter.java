/*
 * Feeds a live-feed list with two row layouts. Entries whose liveType is 3 show a time, expandable
 * text and an optional image. All other entries show a trade row with a coloured label, the
 * instrument name and code, price, operation and info. getItemViewType picks the layout; getView
 * then inflates a new holder or reuses the recycled one, and binds the entry to it. Expanded
 * states live in a SparseBooleanArray keyed by position, so they survive view recycling.
 * Collapsing a text can scroll the fragment's list back to that row.
 */
package com.velrodor.butler.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.butler.activity.ImageActivity;
import com.velrodor.butler.fragment.AnalystLiveFragment;
import com.velrodor.butler.module.LiveInfo;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewCallback;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.butler.util.ExpandableTextView;
import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class AnalystLiveListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<LiveInfo> datalist;
	/**
	 * Expanded or collapsed state per adapter position. It is passed to each ExpandableTextView so
	 * that a recycled row shows the state of its current entry.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	private Context mContext;
	private ListView mListView;
	private AnalystLiveFragment fragment;
	public ArrayList<LiveInfo> getDatalist() {
		return datalist;
	}
	public void setDatalist(ArrayList<LiveInfo> datalist) {
		this.datalist = datalist;
	}

	public AnalystLiveListAdapter(ArrayList<LiveInfo> datalist,Context context,final AnalystLiveFragment fragment){
		this.datalist=datalist;
		inflater=LayoutInflater.from(context);
		mContext=context;
		mCollapsedStatus = new SparseBooleanArray();
		this.fragment = fragment;
		// Inner ListView of the fragment's refreshable list. fragment.mListView must already exist
		// when this constructor runs.
		this.mListView = fragment.mListView.getRefreshableView();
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
		// The type is found before inflating or reusing a view, so the cast of the tag matches the
		// layout. This holds because getViewTypeCount makes the list return only recycled views of
		// the same type.
		int type = this.getItemViewType(position);
		LiveInfo bean = this.datalist.get(position);
		 ViewHold1 item1 = null;
		 ViewHold2 item2 = null;
	        if (convertView == null) {  
	        	switch (type) {
				case 0:
					item1 = new ViewHold1();
					convertView = inflater.inflate(R.layout.analyst_live_list_item1, parent, false);
		            item1.tv_showtime = (TextView)convertView.findViewById(R.id.tv_showtime);
		            item1.image_live = (ImageView)convertView.findViewById(R.id.image_live);
		            item1.expandableTextView = (ExpandableTextView)convertView.findViewById(R.id.line_info);
		            convertView.setTag(item1);
		            this.setViewHold1Data(item1, bean,position);
					break;
				case 1:
					item2 = new ViewHold2();
					convertView = inflater.inflate(R.layout.analyst_live_list_item2, parent, false);
					item2.tv_showtime = (TextView)convertView.findViewById(R.id.tv_showtime);
					item2.icon_type = (TextView)convertView.findViewById(R.id.icon_type);
					item2.tv_actualname = (TextView)convertView.findViewById(R.id.tv_actualname);
					item2.tv_transprice = (TextView)convertView.findViewById(R.id.tv_transprice);
					item2.tv_operate = (TextView)convertView.findViewById(R.id.tv_operate);
					item2.tv_info = (TextView)convertView.findViewById(R.id.tv_info);
					convertView.setTag(item2);
					this.setViewHold2Data(item2, bean,position);
					break;
				}     	
	        } else {
	        	switch (type) {
				case 0:
					item1 = (ViewHold1) convertView.getTag();
					this.setViewHold1Data(item1, bean,position);
					break;
				case 1:
					item2 = (ViewHold2) convertView.getTag();
					this.setViewHold2Data(item2, bean,position);
					break;
				}    	
	        }
	        return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		LiveInfo bean = this.datalist.get(position);
		// Only liveType 3 uses the text-and-image layout; type 1 and every other value use the
		// trade layout.
		if(bean.getLiveType()==3){
			return 0;
		}else{
			return 1;
		}
	}
	
	private void setViewHold1Data(ViewHold1 viewHolder,LiveInfo bean,final int position){
		viewHolder.tv_showtime.setText(bean.getShowTime());
		viewHolder.expandableTextView.setText(bean.getInfo(), mCollapsedStatus, position);
		viewHolder.expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
			@Override
			public void onExpandStateChanged(TextView textView, boolean isExpanded) {
				// The list's first visible position is compared with the adapter index plus one.
				// When that row collapses while it is first on screen, the fragment scrolls to it
				// so its top stays in view.
				if(mListView.getFirstVisiblePosition() == (position+1) && !isExpanded){
					fragment.smoothScrollToPosition(position);
				}
			}
		});
		if(StringUtils.isEmpty(bean.getImgUrl())){
			viewHolder.image_live.setVisibility(View.GONE);
		}else {
			viewHolder.image_live.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(viewHolder.image_live,
					DataUtils.getImgPath(bean.getImgUrl().split(",")[0]), new UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
					if(loadedBitmap!=null){
						RelativeLayout.LayoutParams layout =(android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
						int defaultImgH =DataTools.dip2px(mContext, 80);
						int defaultImgW =DataTools.dip2px(mContext, 100);
						int realImgW = loadedBitmap.getWidth();
						int realImgH = loadedBitmap.getHeight();
						// The image is fitted into a 100 by 80 dp box, keeping its aspect ratio.
						// For a 400x200 bitmap the width stays 100 and the height becomes
						// 100*200/400 = 50. For a 200x400 bitmap the height stays 80 and the width
						// becomes 80*200/400 = 40. A square falls into the else branch and gets 80
						// by 80. Integer division truncates.
						if(realImgW>realImgH){
							defaultImgH = (defaultImgW*realImgH)/realImgW;
						}else{
							defaultImgW = (defaultImgH*realImgW)/realImgH;
						}
						layout.width= defaultImgW;
						layout.height = defaultImgH;
						imageView.setLayoutParams(layout);
						imageView.setImageBitmap(loadedBitmap);
					}					
				}
			});		 			
		  // The same first URL is kept in a final local so the tap handler can pass it to
		  // ImageActivity under the "URL" extra.
		  final String tempurl = DataUtils.getImgPath(bean.getImgUrl().split(",")[0]);
		  viewHolder.image_live.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				Intent intent = new Intent(mContext,ImageActivity.class);
				intent.putExtra("URL", tempurl);
				mContext.startActivity(intent);
			}
		});
		}
	}
	
	private void setViewHold2Data(ViewHold2 viewHolder,LiveInfo bean,int position){
		viewHolder.tv_showtime.setText(bean.getShowTime());
		// liveType 1 gets the orange label and colours; any other trade type gets the green label
		// and colours.
		if(bean.getLiveType()==1){
			viewHolder.icon_type.setBackgroundResource(R.drawable.btn_orange2_bg);
			viewHolder.icon_type.setText("开仓");
			viewHolder.tv_actualname.setTextColor(0xffff3d00);
			viewHolder.tv_transprice.setTextColor(0xffff3d00);
			viewHolder.tv_operate.setTextColor(0xffff3d00);
		}else{
			viewHolder.icon_type.setBackgroundResource(R.drawable.btn_green_bg);
			viewHolder.icon_type.setText("平仓");
			viewHolder.tv_actualname.setTextColor(0xff268404);
			viewHolder.tv_transprice.setTextColor(0xff268404);
			viewHolder.tv_operate.setTextColor(0xff268404);
		}
		// The name is trimmed and the code is appended directly, with no separator between them.
		viewHolder.tv_actualname.setText(bean.getActualName().trim()+bean.getActualCode());
		
		viewHolder.tv_transprice.setText(bean.getTransPrice());
		viewHolder.tv_operate.setText(bean.getTransType());
		viewHolder.tv_info.setText(bean.getInfo());
	}
	
	private static class ViewHold1{
		    TextView tv_showtime;
		    ImageView image_live;
		    ExpandableTextView expandableTextView;
	}
	private static class ViewHold2{
		    TextView tv_showtime;
		    TextView icon_type;
		    TextView tv_actualname;
		    TextView tv_transprice;
		    TextView tv_operate;
		    TextView tv_info;
	}

}
