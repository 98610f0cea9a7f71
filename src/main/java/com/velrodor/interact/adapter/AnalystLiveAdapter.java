/*
 * Binds AnalystLive entries to live-feed rows showing the time, the analyst's name and avatar,
 * HTML content and an optional picture. Tapping the avatar opens AnalystActivity with the analyst
 * id, and tapping the picture opens ImageActivity with its URL. Only the first comma-separated
 * entry of the content image field is used. Once it loads, the picture view is resized to fit a
 * 120 by 80 dp box while keeping the picture's aspect ratio.
 */
package com.velrodor.interact.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.butler.activity.ImageActivity;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewCallback;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.interact.activity.AnalystActivity;
import com.velrodor.interact.module.AnalystLive;
import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class AnalystLiveAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<AnalystLive> feedbackList;
	
	
	
	public AnalystLiveAdapter(Context context, ArrayList<AnalystLive> feedbackList)
	{
		this.feedbackList = feedbackList;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return feedbackList.size();
	}

	@Override
	public AnalystLive getItem(int position)
	{
		return feedbackList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	
		ViewHolder viewHolder;
		// Views are found once per inflated row and cached in the tag. Recycled rows reuse them,
		// so every field below must be set again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.interact_live_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_showtime = (TextView) convertView.findViewById(R.id.tv_showtime);
			viewHolder.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.image_live = (ImageView) convertView.findViewById(R.id.image_live);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners can capture this row's item.
		final AnalystLive item = getItem(position);
		viewHolder.tv_showtime.setText(item.getShowTime());
	
		viewHolder.tv_name.setText(item.getAnalystName());
		// R.drawable.unlogin is passed as the default avatar image.
		UrlImageViewHelper.setUrlDrawable(viewHolder.icon_head, DataUtils.getImgPath(item.getAnalystImg()),R.drawable.unlogin);	

		// The listener is replaced on every bind, so a recycled row opens the analyst of its
		// current item.
		viewHolder.icon_head.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(context, AnalystActivity.class);
				intent.putExtra("item", item.getAnalystId());
				context.startActivity(intent);

			}
		});
		
		viewHolder.tv_content.setText(Html.fromHtml(item.getContent()));
		// Without a content image the view is hidden, and otherwise it is made visible again,
		// which matters for recycled rows.
		if (StringUtils.isEmpty(item.getContentImg()))
		{
			viewHolder.image_live.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.image_live.setVisibility(View.VISIBLE);
			
			UrlImageViewHelper.setUrlDrawable(viewHolder.image_live,
					(DataUtils.getImgPath(item.getContentImg().split(",")[0])), new UrlImageViewCallback()
					{
						@Override
						public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,boolean loadedFromCache)
						{
							if (loadedBitmap != null)
							{
								// The cast requires the picture view to sit inside a
								// RelativeLayout.
								RelativeLayout.LayoutParams locaParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

								int widthpx = DataTools.dip2px(context, 120);
								int heightpx = DataTools.dip2px(context, 80);
								
								int picwidth = loadedBitmap.getWidth();
								int picheight = loadedBitmap.getHeight();
								// The box is 3:2. A picture wider than that keeps the full width
								// and gets a smaller height; otherwise it keeps the full height
								// and gets a smaller width. Example, if dip2px gives 240 and 160:
								// a 600x200 bitmap gives 400 > 200, so height = 200*240/600 = 80.
								// A 300x400 bitmap gives 200 <= 400, so width = 300*160/400 = 120.
								if (picwidth * 80 / 120 > picheight) { // 高遮罩
									heightpx = (picheight * widthpx) / picwidth;
								} else { // 横遮罩
									widthpx = (picwidth * heightpx) / picheight;
								}
								locaParams.width = widthpx;
								locaParams.height = heightpx;
								imageView.setLayoutParams(locaParams);
								imageView.setImageBitmap(loadedBitmap);

							}
						}
					});
			// Same URL as the one loaded above, captured so that a tap opens the picture being
			// shown.
			final String tempurl = (DataUtils.getImgPath(item.getContentImg().split(",")[0]));
			viewHolder.image_live.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("URL", tempurl);
					context.startActivity(intent);
				}
			});
			
		}
		return convertView;
	}

	
	
	private static class ViewHolder
	{
		TextView tv_showtime;
		ImageView icon_head;
		TextView tv_name;
		TextView tv_content;
		ImageView image_live;
	}

}
