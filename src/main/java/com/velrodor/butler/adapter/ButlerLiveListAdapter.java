/*
 * Feeds a ListView of live posts from a LiveInfo list and draws each row with one of two layouts:
 * liveType 3 gets a text-and-picture post, and every other type gets a trade card. getView asks
 * getItemViewType for the layout, reuses or inflates the row, then fills it through
 * setViewHold1Data or setViewHold2Data. The expand state of every row is kept in one
 * SparseBooleanArray owned by the adapter. When the top visible row collapses, the adapter asks
 * the owning LiveFragment to scroll. Tapping an avatar opens AnalystActivity, and tapping a post
 * picture opens ImageActivity.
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
import com.velrodor.butler.fragment.LiveFragment;
import com.velrodor.butler.module.LiveInfo;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewCallback;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.butler.util.ExpandableTextView;
import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class ButlerLiveListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<LiveInfo> datalist;
	private Context mContext;
	/**
	 * Expand or collapse state for each row's ExpandableTextView, handed over with the row
	 * position; it is a field of the adapter, so it outlives any recycled row view.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	/**
	 * Passed unchanged as the "from" extra whenever an analyst page is opened.
	 */
	private int from;
	private LiveFragment fragment;
	/**
	 * Inner ListView of the fragment's pull-to-refresh list, read when a row collapses to check
	 * which row is at the top.
	 */
	private ListView mListView;
	public ArrayList<LiveInfo> getDatalist() {
		return datalist;
	}

	/**
	 * Swaps the backing list without notifying the ListView; call notifyDataSetChanged afterwards
	 * so the row count and contents match.
	 */
	public void setDatalist(ArrayList<LiveInfo> datalist) {
		this.datalist = datalist;
	}
	public ButlerLiveListAdapter(ArrayList<LiveInfo> datalist, Context context,int from,LiveFragment fragment){
		this.datalist = datalist;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		mCollapsedStatus = new SparseBooleanArray();
		this.from=from;
		this.fragment=fragment;
		// The fragment's mListView must already exist when the adapter is built, because its inner
		// list is fetched here.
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
		// Positions double as ids, so an id does not stay with its item when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold1 hold1 = null;
		ViewHold2 hold2 = null;
		// The type is read before the tag cast because ListView hands back a convertView from the
		// same type bucket, so its tag is the holder class that matches this type.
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
				// Inflated against the parent but not attached, so ListView adds the row itself
				// with the right layout params.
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
		// Must equal the count of distinct values getItemViewType returns (0 and 1), or rows of
		// the wrong layout would be recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		LiveInfo bean = datalist.get(position);
		// Only liveType 3 uses the post layout; every other value, including the 1 that
		// setViewHold2Data treats specially, uses the trade layout.
		int type =  bean.getLiveType() == 3 ? 0 : 1;
		return type;
	}

	private void setViewHold1Data(ViewHold1 holder, LiveInfo bean,final int position) {
		holder.tv_showtime.setText(bean.getShowTime());
		holder.tv_name.setText(bean.getNickName());
		UrlImageViewHelper.setUrlDrawable(holder.icon_head,DataUtils.getImgPath(bean.getAnalystImg()));
		// A new listener replaces the previous item's listener on every bind; it reads datalist at
		// tap time rather than the bound bean.
		holder.icon_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AnalystActivity.class);
				it.putExtra("analystID", datalist.get(position).getAnalystId());
				it.putExtra("from", from);
				mContext.startActivity(it);
				
				
			}
		});
		// The shared map and the row position go in together, so the expand state follows the item
		// and not the recycled view.
		holder.expandableTextView.setText(bean.getInfo(), mCollapsedStatus, position);
		holder.expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
			
			@Override
			public void onExpandStateChanged(TextView textView, boolean isExpanded) {
				// Acts only on collapse and only when this row is at the top, tested as position+1
				// against the first visible position; the fragment then scrolls to position so the
				// shortened text stays in view.
				if(mListView.getFirstVisiblePosition()==position+1){
					if(!isExpanded){
						fragment.smoothScrollToPosition(position);
					}
				}
				
			}
		});
		// Hiding the picture here also clears the VISIBLE state that a recycled row may carry from
		// its previous item.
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
						// Keeps the aspect ratio within a 100dp width or an 80dp height,
						// multiplying before dividing to limit integer truncation. With 1dp=2px, a
						// 400x200 bitmap gets width 200 and height 200*200/400=100. A 150x300
						// bitmap takes the else branch: height 160, width 150*160/300=80. Square
						// bitmaps also take the else branch.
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
			// Only the first comma-separated URL is loaded and opened; it is captured once per
			// bind for the click handler.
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
		// liveType 1 gets the orange background and the first label, and any other non-3 type gets
		// the green background and the second label. Both branches set all four views, so a
		// recycled row keeps none of its previous item's colors.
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
		// The name is trimmed and the code appended directly, with no separator.
		holder.tv_actualname.setText(bean.getActualName().trim()+bean.getActualCode());
		holder.tv_transprice.setText(bean.getTransPrice());
		holder.tv_operate.setText(bean.getTransType());
		holder.tv_info.setText(bean.getInfo());
	}

	/**
	 * Caches the views of butler_live_list_item1 on the row's tag, so a rebind skips findViewById.
	 */
	private static class ViewHold1{
		TextView tv_showtime;
		ImageView icon_head;
		TextView tv_name;
		ImageView image_live;
		ExpandableTextView expandableTextView;
	}
	/**
	 * Cached views of butler_live_list_item2, the trade-card layout.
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
