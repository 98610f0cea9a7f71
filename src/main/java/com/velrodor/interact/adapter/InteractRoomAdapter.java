/*
 * Renders each InteractRoom as a row with its name, description, up to four analyst slots and a
 * lock overlay. The list activity hands in its own list, so the rows reflect whatever that list
 * holds when notifyDataSetChanged is called. Rows are recycled, so every branch sets the
 * visibility of all four slots, and the lock overlay is switched both ways. This keeps any state
 * from a previously bound room from carrying over.
 */
package com.velrodor.interact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.interact.module.InteractRoom;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class InteractRoomAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<InteractRoom> feedbackList;

	public InteractRoomAdapter(Context context, ArrayList<InteractRoom> feedbackList)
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
	public InteractRoom getItem(int position)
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
		if (convertView == null) {
			// All view lookups happen once per inflated row, and the holder is kept in the tag and
			// reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.interact_room_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.layout_expert1 = (LinearLayout) convertView.findViewById(R.id.layout_expert1);
			viewHolder.img_expert1 = (ImageView) convertView.findViewById(R.id.img_expert1);
			viewHolder.tv_expert1 = (TextView) convertView.findViewById(R.id.tv_expert1);
			viewHolder.layout_expert2 = (LinearLayout) convertView.findViewById(R.id.layout_expert2);
			viewHolder.img_expert2 = (ImageView) convertView.findViewById(R.id.img_expert2);
			viewHolder.tv_expert2 = (TextView) convertView.findViewById(R.id.tv_expert2);
			viewHolder.layout_expert3 = (LinearLayout) convertView.findViewById(R.id.layout_expert3);
			viewHolder.img_expert3 = (ImageView) convertView.findViewById(R.id.img_expert3);
			viewHolder.tv_expert3 = (TextView) convertView.findViewById(R.id.tv_expert3);
			
			viewHolder.layout_expert4 = (LinearLayout) convertView.findViewById(R.id.layout_expert4);
			viewHolder.img_expert4 = (ImageView) convertView.findViewById(R.id.img_expert4);
			viewHolder.tv_expert4 = (TextView) convertView.findViewById(R.id.tv_expert4);
			viewHolder.layout_lock = (RelativeLayout) convertView.findViewById(R.id.layout_lock);	
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		InteractRoom item = getItem(position);
		
		
		// getAnalystList must be non-null, and its size selects a branch. Each branch fills the
		// first n slots in list order and hides the remaining ones explicitly.
		if(item.getAnalystList().size()==0)
		{
			viewHolder.layout_expert1.setVisibility(View.GONE);
			viewHolder.layout_expert2.setVisibility(View.GONE);
			viewHolder.layout_expert3.setVisibility(View.GONE);
			viewHolder.layout_expert4.setVisibility(View.GONE);
			
		}
		else if(item.getAnalystList().size()==1)
		{
			viewHolder.layout_expert1.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert1.setText(item.getAnalystList().get(0).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert1,
					(DataUtils.getImgPath(item.getAnalystList().get(0).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert2.setVisibility(View.GONE);
			viewHolder.layout_expert3.setVisibility(View.GONE);
			viewHolder.layout_expert4.setVisibility(View.GONE);
		}
		else if(item.getAnalystList().size()==2)
		{
			viewHolder.layout_expert1.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert1.setText(item.getAnalystList().get(0).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert1,
					(DataUtils.getImgPath(item.getAnalystList().get(0).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert2.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert2.setText(item.getAnalystList().get(1).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert2,
					(DataUtils.getImgPath(item.getAnalystList().get(1).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert3.setVisibility(View.GONE);
			viewHolder.layout_expert4.setVisibility(View.GONE);
		}
		else if(item.getAnalystList().size()==3)
		{
			viewHolder.layout_expert1.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert1.setText(item.getAnalystList().get(0).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert1,
					(DataUtils.getImgPath(item.getAnalystList().get(0).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert2.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert2.setText(item.getAnalystList().get(1).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert2,
					(DataUtils.getImgPath(item.getAnalystList().get(1).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert3.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert3.setText(item.getAnalystList().get(2).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert3,
					(DataUtils.getImgPath(item.getAnalystList().get(2).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert4.setVisibility(View.GONE);
		}
		else if(item.getAnalystList().size()>=4)
		{
			viewHolder.layout_expert1.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert1.setText(item.getAnalystList().get(0).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert1,
					(DataUtils.getImgPath(item.getAnalystList().get(0).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert2.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert2.setText(item.getAnalystList().get(1).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert2,
					(DataUtils.getImgPath(item.getAnalystList().get(1).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert3.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert3.setText(item.getAnalystList().get(2).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert3,
					(DataUtils.getImgPath(item.getAnalystList().get(2).getImg())), R.drawable.unlogin);
			
			viewHolder.layout_expert4.setVisibility(View.VISIBLE);
			
			viewHolder.tv_expert4.setText(item.getAnalystList().get(3).getAname());
			UrlImageViewHelper.setUrlDrawable(viewHolder.img_expert4,
					(DataUtils.getImgPath(item.getAnalystList().get(3).getImg())), R.drawable.unlogin);
		}
		// Name and description are set as plain text, unlike the HTML content in the live
		// adapters.
		viewHolder.tv_content.setText(item.getRdesc());
		viewHolder.tv_name.setText(item.getRname());
		// isLock decides both this overlay and, in the list activity, whether a tap on the row
		// opens the room or the privilege screen.
		if (item.isLock())
		{
			viewHolder.layout_lock.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.layout_lock.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	
	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter. Its fields mirror
	 * the views looked up in getView.
	 */
	class ViewHolder
	{
		ImageView img_expert1;
		TextView tv_expert1;
		ImageView img_expert2;
		TextView tv_expert2;
		ImageView img_expert3;
		TextView tv_expert3;
		ImageView img_expert4;
		TextView tv_expert4;
		TextView tv_name;
		TextView tv_content;
		
		LinearLayout layout_expert1;
		LinearLayout layout_expert2;
		LinearLayout layout_expert3;
		LinearLayout layout_expert4;

		RelativeLayout layout_lock;
	}

}
