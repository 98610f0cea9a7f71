/*
 * Builds ListView rows for live posts held in a LiveInfo list, choosing between two layouts: a
 * text-and-picture post for liveType 3 and a trade card for all other types. getView picks the
 * layout through getItemViewType, recycles or inflates the row, and binds it with setViewHold1Data
 * or setViewHold2Data. Expand state for every row sits in one adapter-owned SparseBooleanArray.
 * Collapsing the top visible row makes the owning LiveView scroll back to it. Avatar taps open
 * AnalystActivity, and picture taps open ImageActivity.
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

import com.velrodor.butler.activity.AnalystActivity;
import com.velrodor.butler.activity.ImageActivity;
import com.velrodor.butler.fragment.LiveView;
import com.velrodor.butler.module.LiveInfo;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewCallback;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.butler.util.ExpandableTextView;
import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class ButlerLiveViewListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<LiveInfo> datalist;
	private Context mContext;
	/**
	 * Per-position expand state shared by all rows; as an adapter field, it survives row view
	 * recycling.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	/**
	 * Forwarded as the "from" extra when an analyst page is launched.
	 */
	private int from;
	private LiveView fragment;
	/**
	 * The refreshable inner list of the LiveView, used to read the first visible position after a
	 * collapse.
	 */
	private ListView mListView;
	public ArrayList<LiveInfo> getDatalist() {
		return datalist;
	}

	/**
	 * Replaces the list without notifying; callers need notifyDataSetChanged so the ListView does
	 * not show stale rows or counts.
	 */
	public void setDatalist(ArrayList<LiveInfo> datalist) {
		this.datalist = datalist;
	}
	public ButlerLiveViewListAdapter(ArrayList<LiveInfo> datalist, Context context,int from,LiveView fragment){
		this.datalist = datalist;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		mCollapsedStatus = new SparseBooleanArray();
		this.from=from;
		this.fragment=fragment;
		// Requires the LiveView's mListView to be created before this constructor runs.
		mListView=fragment.mListView.getRefreshableView();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold1 hold1 = null;
		ViewHold2 hold2 = null;
		// The type is taken first so the recycled view's tag is cast to the holder of the same
		// layout; ListView recycles per type bucket.
		int type = getItemViewType(position);
		final LiveInfo bean = datalist.get(position);
		if(convertView != null){
			switch(type){
			case 0:
				hold1 = (ViewHold1) convertView.getTag();
				setViewHold1Data(hold1, bean,position);
				break;
			case 1:
				hold2 = (ViewHold2) convertView.getTag();
				setViewHold2Data(hold2, bean,position);
				break;
			}
		}else{
			switch(type){
			case 0:
				hold1 = new ViewHold1();
				// Inflated against the parent without attaching, so ListView adds the row itself.
				convertView = inflater.inflate(R.layout.butler_live_list_item1, parent,false);
				hold1.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
				hold1.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
				hold1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				hold1.image_live = (ImageView) convertView.findViewById(R.id.image_live);
				hold1.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
				convertView.setTag(hold1);
				setViewHold1Data(hold1, bean,position);
				break;
			case 1:
				hold2 = new ViewHold2();
				convertView = inflater.inflate(R.layout.butler_live_list_item2, parent,false);
				hold2.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
				hold2.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
				hold2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				hold2.icon_type = (TextView) convertView.findViewById(R.id.icon_type);
				hold2.tv_actualname = (TextView) convertView.findViewById(R.id.tv_actualname);
				hold2.tv_transprice = (TextView) convertView.findViewById(R.id.tv_transprice);
				hold2.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
				hold2.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(hold2);
				setViewHold2Data(hold2, bean,position);
				break;
			}
		}
		return convertView;
	}

	
	
	@Override
	public int getViewTypeCount() {
		// Two view types, matching the 0 and 1 from getItemViewType; a mismatch would let rows of
		// different layouts be recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		LiveInfo bean = datalist.get(position);
		// Type 0 is used only for liveType 3; all other values fall into the trade layout.
		int type =  bean.getLiveType() == 3 ? 0 : 1;
		return type;
	}

	private void setViewHold1Data(ViewHold1 holder, LiveInfo bean,final int position) {
		holder.tv_showtime.setText(bean.getShowTime());
		holder.tv_name.setText(bean.getNickName());
		UrlImageViewHelper.setUrlDrawable(holder.icon_head,DataUtils.getImgPath(bean.getAnalystImg()));
		// The listener is replaced on each bind and looks up datalist when tapped, not the bean
		// captured at bind time.
		holder.icon_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AnalystActivity.class);
				it.putExtra("analystID", datalist.get(position).getAnalystId());
				it.putExtra("from", from);
				mContext.startActivity(it);
				
				
			}
		});
		// The row position keys the shared expand map, so the text's expanded state stays with the
		// item across recycling.
		holder.expandableTextView.setText(bean.getInfo(), mCollapsedStatus, position);
		holder.expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
			
			@Override
			public void onExpandStateChanged(TextView textView, boolean isExpanded) {
				// Acts on collapse only, and only when position+1 equals the list's first visible
				// position; the LiveView then scrolls to position so the shortened row stays on
				// screen.
				if(mListView.getFirstVisiblePosition()==position+1){
					if(!isExpanded){
						fragment.smoothScrollToPosition(position);
					}
				}
				
			}
		});
		// An empty URL hides the picture, which also resets visibility left by a recycled row.
		if (StringUtils.isEmpty(bean.getImgUrl())) {
			
			holder.image_live.setVisibility(View.GONE);
		} else {
			holder.image_live.setVisibility(View.VISIBLE);
			String[] urls = bean.getImgUrl().split(",");
			UrlImageViewHelper.setUrlDrawable(holder.image_live,DataUtils.getImgPath(urls[0]), new UrlImageViewCallback() {
				
				@Override
				public void onLoaded(ImageView imageView, Bitmap loadedDrawable, String url, boolean loadedFromCache) {
					if (loadedDrawable != null) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
						int standardWidth = DataTools.dip2px(mContext, 100);
						int standardHeight = DataTools.dip2px(mContext, 80);
						int realWidth = loadedDrawable.getWidth();
						int realHeight = loadedDrawable.getHeight();
						// Fits the bitmap within 100dp of width or 80dp of height while keeping
						// its ratio. With 1dp=2px, a 600x300 image gets width 200 and height
						// 300*200/600=100. A 100x400 image gets height 160 and width
						// 100*160/400=40. Equal sides fall to the else branch.
						if (realWidth > realHeight) {
							int width = standardWidth;
							int height = realHeight * width / realWidth;
							params.width = width;
							params.height = height;
						} else {
							int height = standardHeight;
							int width = realWidth * height / realHeight;
							params.width = width;
							params.height = height;
						}
						imageView.setLayoutParams(params);
						imageView.setImageBitmap(loadedDrawable);
					}
					
				}
			});
			// Uses the same first comma-separated URL that was loaded, fixed at bind time for the
			// tap handler.
			final String tempurl = DataUtils.getImgPath(bean.getImgUrl().split(",")[0]);
			holder.image_live.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, ImageActivity.class);
					it.putExtra("URL", tempurl);
					mContext.startActivity(it);
					
				}
			});
		}
	}
	private void setViewHold2Data(ViewHold2 holder, final LiveInfo bean,final int position) {
		holder.tv_showtime.setText(bean.getShowTime());
		holder.tv_name.setText(bean.getNickName());
		UrlImageViewHelper.setUrlDrawable(holder.icon_head,DataUtils.getImgPath(bean.getAnalystImg()));
		holder.icon_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AnalystActivity.class);
				it.putExtra("analystID", datalist.get(position).getAnalystId());
				it.putExtra("from", from);
				mContext.startActivity(it);
				
				
			}
		});
		// liveType 1 takes the orange drawable, the first label and one text color; any other
		// trade type takes the green drawable, the second label and another color. All views are
		// set in both branches, so a reused row is fully repainted.
		if (bean.getLiveType() == 1) {
			holder.icon_type.setBackgroundResource(R.drawable.btn_orange2_bg);
			holder.icon_type.setText("开仓");
			holder.tv_actualname.setTextColor(0xFFFF3D00);
			holder.tv_transprice.setTextColor(0xFFFF3D00);
			holder.tv_operate.setTextColor(0xFFFF3D00);
		} else {
			holder.icon_type.setBackgroundResource(R.drawable.btn_green_bg);
			holder.icon_type.setText("平仓");
			holder.tv_actualname.setTextColor(0xFF268404);
			holder.tv_transprice.setTextColor(0xFF268404);
			holder.tv_operate.setTextColor(0xFF268404);
		}
		// The trimmed name is followed directly by the code, with no separator.
		holder.tv_actualname.setText(bean.getActualName().trim()+bean.getActualCode());
		holder.tv_transprice.setText(bean.getTransPrice());
		holder.tv_operate.setText(bean.getTransType());
		holder.tv_info.setText(bean.getInfo());
	}

	/**
	 * Holder for butler_live_list_item1, stored as the row tag to avoid repeated findViewById.
	 */
	private static class ViewHold1{
		TextView tv_showtime;
		ImageView icon_head;
		TextView tv_name;
		ImageView image_live;
		ExpandableTextView expandableTextView;
	}
	/**
	 * Holder for the trade-card layout butler_live_list_item2.
	 */
	private static class ViewHold2{
		TextView tv_showtime;
		ImageView icon_head;
		TextView tv_name;
		TextView  icon_type;
		TextView tv_actualname;
		TextView tv_transprice;
		TextView tv_operate;
		TextView tv_info;
	}
}
