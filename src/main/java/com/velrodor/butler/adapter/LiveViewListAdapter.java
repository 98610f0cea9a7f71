/*
 * Binds LiveInfo entries to list rows. Each row shows a time, a nickname and a head image, then
 * either an article body with expandable text and an optional thumbnail (live type 3) or a trade
 * block for any other type. Row views are looked up once and cached in a HoldView stored as the
 * row's tag, so recycled rows skip findViewById. The adapter shares the LiveView fragment's list.
 * When an article collapses it reads that list's first visible position and asks the fragment to
 * scroll. Tapping the head image opens AnalystActivity, and tapping a thumbnail opens
 * ImageActivity.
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
import android.widget.LinearLayout;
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

public class LiveViewListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes made by the owner show on the next refresh. After setDatalist
	 * swaps the list, the caller still has to call notifyDataSetChanged.
	 */
	private ArrayList<LiveInfo> datalist;

	public ArrayList<LiveInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<LiveInfo> datalist) {
		this.datalist = datalist;
	}

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Collapse state of each article row, keyed by position. It is handed to ExpandableTextView
	 * with the row position, so a recycled view is not tied to the state of the row it last
	 * showed.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	/**
	 * Passed unchanged to AnalystActivity as the "from" extra when the head image is tapped.
	 */
	private int from;
	private LiveView fragment;
	/**
	 * The constructor reads fragment.mListView, so the fragment's list must already exist when
	 * this adapter is built.
	 */
	private ListView mListView;

	public LiveViewListAdapter(ArrayList<LiveInfo> datalist, Context context,
			int from, LiveView fragment) {
		this.datalist = datalist;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		mCollapsedStatus = new SparseBooleanArray();
		this.from = from;
		this.fragment = fragment;
		mListView = fragment.mListView.getRefreshableView();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The item ID is simply the row position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView item;
		// Inflates only when no recycled row is offered; otherwise the cached holder from the tag
		// is reused.
		if (convertView == null) {
			item = new HoldView();
			convertView = inflater.inflate(R.layout.metal_live_list_item, parent,
					false);
			item.tv_showtime = (TextView) convertView
					.findViewById(R.id.tv_showtime);
			item.icon_head = (ImageView) convertView
					.findViewById(R.id.icon_head);
			item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			item.image_live = (ImageView) convertView
					.findViewById(R.id.image_live);
			// 交易信息
			item.line_trade = (LinearLayout) convertView
					.findViewById(R.id.line_trade);
			item.icon_type = (TextView) convertView
					.findViewById(R.id.icon_type);
			item.tv_actualname = (TextView) convertView
					.findViewById(R.id.tv_actualname);
			item.tv_transprice = (TextView) convertView
					.findViewById(R.id.tv_transprice);
			item.tv_operate = (TextView) convertView
					.findViewById(R.id.tv_operate);
			// 内容
			item.expandableTextView = (ExpandableTextView) convertView
					.findViewById(R.id.expand_text_view);
			item.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

			convertView.setTag(item);
		} else {
			item = (HoldView) convertView.getTag();
		}

		LiveInfo bean = datalist.get(position);
		item.tv_showtime.setText(bean.getShowTime());
		item.tv_name.setText(bean.getNickName());
		UrlImageViewHelper.setUrlDrawable(item.icon_head,
				DataUtils.getImgPath(bean.getAnalystImg()));
		// Reads datalist at click time rather than the bound bean, so the click uses whatever
		// entry sits at that position when tapped.
		item.icon_head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, AnalystActivity.class);
				it.putExtra("analystID", datalist.get(position).getAnalystId());
				it.putExtra("from", from);
				mContext.startActivity(it);
			}
		});

		// Visibility of all three sections is set on every bind in both branches, because a
		// recycled row may have last shown the other type.
		if (bean.getLiveType() == 3) {// 直播文章
			item.expandableTextView.setVisibility(View.VISIBLE);
			item.image_live.setVisibility(View.VISIBLE);
			item.line_trade.setVisibility(View.GONE);
			item.expandableTextView.setText(bean.getInfo(), mCollapsedStatus,
					position);
			item.expandableTextView
					.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

						@Override
						public void onExpandStateChanged(TextView textView,
								boolean isExpanded) {
							// The list position of a data row is taken as position + 1. Only when
							// the row being collapsed is the top visible one does the fragment
							// scroll, bringing it back into view.
							if (mListView.getFirstVisiblePosition() == position + 1) {
								if (!isExpanded) {
									fragment.smoothScrollToPosition(position);
								}
							}
						}
					});
			// imgUrl may hold several comma-separated paths; only the first is shown and opened.
			if (StringUtils.isEmpty(bean.getImgUrl())) {
				item.image_live.setVisibility(View.GONE);
			} else {
				item.image_live.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(item.image_live,
						DataUtils.getImgPath(bean.getImgUrl().split(",")[0]),
						new UrlImageViewCallback() {

							@Override
							public void onLoaded(ImageView imageView,
									Bitmap loadedBitmap, String url,
									boolean loadedFromCache) {
								// Fits the bitmap into an 80dp square, keeping its aspect ratio,
								// and requires the ImageView to sit in a RelativeLayout. For
								// example, at 240px per 80dp a 400x200 bitmap is wider than tall,
								// so the height becomes 200*240/400 = 120 and the width stays 240.
								// A square or taller bitmap keeps the height and scales the width
								// instead.
								if (loadedBitmap != null) {
									RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView
											.getLayoutParams();
									int viewWidth = DataTools.dip2px(mContext,
											80.0F);
									int viewHeigth = DataTools.dip2px(mContext,
											80.0F);

									int imgWidth = loadedBitmap.getWidth();
									int imgHeigth = loadedBitmap.getHeight();
									if (imgWidth > imgHeigth) {
										viewHeigth = (imgHeigth * viewWidth)
												/ imgWidth;
									} else {
										viewWidth = (imgWidth * viewHeigth)
												/ imgHeigth;
									}
									layoutParams.width = viewWidth;
									layoutParams.height = viewHeigth;
									imageView.setLayoutParams(layoutParams);
								}
							}
						});
				final String tempurl = DataUtils.getImgPath(bean.getImgUrl()
						.split(",")[0]);
				item.image_live.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent it = new Intent(mContext, ImageActivity.class);
						it.putExtra("URL", tempurl);
						mContext.startActivity(it);
					}
				});
			}
		}
		// 交易信息
		else {
			item.expandableTextView.setVisibility(View.GONE);
			item.image_live.setVisibility(View.GONE);
			item.line_trade.setVisibility(View.VISIBLE);
			// Type 1 gets the orange background and the 开仓 label; every other non-article type
			// gets the green one and 平仓. The same colour is applied to all three trade texts.
			if (bean.getLiveType() == 1) {// 股票买入
				item.icon_type.setBackgroundResource(R.drawable.btn_orange2_bg);
				item.icon_type.setText("开仓");
				item.tv_actualname.setTextColor(0xFFFF3D00);
				item.tv_transprice.setTextColor(0xFFFF3D00);
				item.tv_operate.setTextColor(0xFFFF3D00);
			} else {
				item.icon_type.setBackgroundResource(R.drawable.btn_green_bg);
				item.icon_type.setText("平仓");
				item.tv_actualname.setTextColor(0xFF268404);
				item.tv_transprice.setTextColor(0xFF268404);
				item.tv_operate.setTextColor(0xFF268404);
			}

			// Name and code are joined with no separator.
			item.tv_actualname.setText(bean.getActualName()
					+ bean.getActualCode());
			item.tv_transprice.setText(bean.getTransPrice());
			item.tv_operate.setText(bean.getTransType());
			// tv_info is filled only for trade rows; articles show their text through
			// expandableTextView.
			item.tv_info.setText(bean.getInfo());
		}
		return convertView;
	}

	class HoldView {
		TextView tv_showtime;
		ExpandableTextView expandableTextView;
		TextView tv_name;
		ImageView icon_head;
		ImageView image_live;

		// 交易信息
		LinearLayout line_trade;
		TextView icon_type;
		TextView tv_actualname;
		TextView tv_transprice;
		TextView tv_operate;

		// 内容
		TextView tv_info;
	}
}
