/*
 * Supplies list rows for a list of Viewpoint items, recycling each row view through a ViewHolder
 * kept in the view's tag. Each row shows the show time, the analyst's name and avatar, the content
 * rendered from HTML, and optionally the first picture from the comma-separated content-image
 * field. Tapping the avatar opens AnalystActivity with the analyst id, and tapping the picture
 * opens ImageActivity with the picture's URL. Once a picture loads, it is resized to fit a 120x80
 * dp box while keeping its aspect ratio.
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
import com.velrodor.interact.module.Viewpoint;
import com.velrodor.metal.R;
import com.velrodor.metal.util.DataTools;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class ViewpointAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list as is, so the fragments that fill this same list
     * only need to call notifyDataSetChanged afterwards.
     */
    private ArrayList<Viewpoint> feedbackList;
    private Context context;

    public ViewpointAdapter(Context context, ArrayList<Viewpoint> feedbackList) {
        this.feedbackList = feedbackList;
        this.context=context;
    }

    @Override
    public int getCount() {
        // The count is read from the list on every call, so it always matches the list's current
        // contents; a null list would throw here.
        return feedbackList.size();
    }

    @Override
    public Viewpoint getItem(int position) {
        return feedbackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached in a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.interact_live_list_item, null);
            vh = new ViewHolder();
            vh.tv_showtime = (TextView) convertView
                    .findViewById(R.id.tv_showtime);
            vh.icon_head = (ImageView) convertView.findViewById(R.id.icon_head);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            vh.image_live = (ImageView) convertView
                    .findViewById(R.id.image_live);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The item is final so that the click listeners below capture this row's item rather than
        // a later one.
        final Viewpoint item = getItem(position);
        vh.tv_showtime.setText(item.getShowTime());
        vh.tv_name.setText(item.getAnalystName());
        // 获取图片
        UrlImageViewHelper.setUrlDrawable(vh.icon_head, DataUtils.getImgPath(item.getAnalystImg()),R.drawable.unlogin);
        // A new listener is set on every bind and replaces the one from the recycled row's
        // previous item, so a tap opens the analyst of the row now shown.
        vh.icon_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AnalystActivity.class);
                intent.putExtra("item", item.getAnalystId());
                context.startActivity(intent);
            }
        });


        vh.tv_content.setText(Html.fromHtml(item.getContent()));
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's picture state.
        if (StringUtils.isEmpty(item.getContentImg())) {
            vh.image_live.setVisibility(View.GONE);
        } else {
            vh.image_live.setVisibility(View.VISIBLE);
            // Only the first comma-separated entry is loaded; for "a.jpg,b.jpg" only a.jpg is
            // shown.
            UrlImageViewHelper.setUrlDrawable(vh.image_live,
                    DataUtils.getImgPath(item.getContentImg().split(",")[0]), new UrlImageViewCallback() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap loadedDrawable, String url, boolean loadedFromCache) {
                            if (loadedDrawable != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                int width = DataTools.dip2px(context, 120.0F);
                                int height = DataTools.dip2px(context, 80.0F);
                                int picWidth = loadedDrawable.getWidth();
                                int picHeight = loadedDrawable.getHeight();
                                // This tests whether the picture is wider than the 3:2 box. If
                                // dip2px yields 240 and 160, a 600x300 picture gives 400 > 300, so
                                // width stays 240 and height becomes 300*240/600 = 120. A 300x600
                                // picture gives 200 <= 600, so height stays 160 and width becomes
                                // 300*160/600 = 80. Integer division truncates the result.
                                if (picWidth * 80 / 120 > picHeight) {
                                    height = picHeight * width / picWidth;
                                } else {
                                    width = picWidth * height / picHeight;
                                }
                                params.width = width;
                                params.height = height;
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(loadedDrawable);
                            }
                        }
                    });
            // This is the same URL that was loaded above, captured so the click handler can pass
            // it to the full-image screen.
            final String tempurl=DataUtils.getImgPath(item.getContentImg().split(",")[0]);
            vh.image_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("URL",
                            tempurl);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }


    /**
     * Holds the row's child views so that rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView tv_showtime; // 留言时间
        ImageView icon_head;
        TextView tv_name;
        TextView tv_content;// 留言内容
        ImageView image_live; // 配图
    }


}
