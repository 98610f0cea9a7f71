/*
 * Binds article summary rows to a list screen: each row shows the author's name, a relative time
 * built from the creation date, the abstract, the title and a head picture loaded from a URL. Rows
 * reuse recycled views through a ViewHolder kept as the view tag. Tapping the picture checks
 * whether the author's id is in the followed-id list, then starts the author's article screen for
 * a result through the hosting list activity, passing the id, that follow flag and a bitmap.
 */
package com.velrodor.FamousInvestorAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.FamousInvestor.DateAndStringFactory;
import com.velrodor.FamousInvestor.FamousArticleActivity;
import com.velrodor.FamousInvestor.FamousListActivity;
import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.metal.R;
import com.velrodor.trade.util.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuperInvestorAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context mContext;
	protected boolean listChanged;
	final String formatNormal = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Pattern used to parse every row's CreateDate, with a literal T between the date and the
	 * time.
	 */
	final String formatArticle = "yyyy-MM-dd'T'HH:mm:ss";
	List<MsgEntity> famouseComments;
	protected String string;
	private ArrayList<Integer> attAnalystIDList = null;
	/**
	 * Ids of followed authors, read only when a picture is tapped; may be null.
	 */
	private List<Integer> intMsgList;
	String headPic = null;
	private ArrayList<FamouseManMsg> totallist = null;

	/**
	 * Keeps the caller's lists by reference, not copies, so the comments list must be non-null
	 * before getCount runs.
	 */
	public SuperInvestorAdapter(Context context,
			List<MsgEntity> famouseComments,
			List<Integer> intMsgList) {
		//LayoutInflater可以获得xml的视图布局 ，因为后面的视图类中都需要用到，所以写成构造
		this.intMsgList = new ArrayList<Integer>();
		mInflater = LayoutInflater.from(context);
		this.famouseComments = famouseComments;
		this.mContext = context;
		this.intMsgList = intMsgList;
		
	}

	@Override
	public int getCount() {
		return famouseComments.size();
	}

	@Override
	public Object getItem(int position) {
		return famouseComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 实例化ViewHolder类
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once.
		if (convertView == null) {// 项中的view为空，（新布局）创建项中的视图
			viewHolder = new ViewHolder();
			//根据xml创建视图 
			convertView = mInflater.inflate(R.layout.famous_home_list_item, null);
			// 界面初始化到ViewHolder类中
			viewHolder.nameText= (TextView) convertView
					.findViewById(R.id.famouse_nameText);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.famouse_time_text);
			viewHolder.articleTitleText= (TextView) convertView.findViewById(R.id.articleTitleText);
			viewHolder.contentText= (TextView) convertView
					.findViewById(R.id.contentText);
			viewHolder.imgIcon =  (ImageView)convertView
					.findViewById(R.id.famouseIcon);
			//关注按钮  
			viewHolder.followButton = (ImageButton) convertView.findViewById(R.id.followButton);
			// Storing the holder as the tag lets later binds of this recycled view skip every
			// findViewById call.
			convertView.setTag(viewHolder);
		} else {
			//convertView有视图
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		viewHolder.nameText.setText(famouseComments.get(position).getMasterName());
				//时间处理
		DateAndStringFactory dFactory = new DateAndStringFactory();
		String createtime = famouseComments.get(position).getCreateDate();
		Date sDate = dFactory.stringToSqlDate(
				createtime, formatArticle);
		Date nowDate = new Date();
		long sTime = sDate.getTime();
		// Seconds between creation and now; a future date gives a negative value, which falls into
		// the first bucket.
		long elapsed = (nowDate.getTime() - sTime) / 1000;
		String day = String.format("%td", sDate);
		String month = String.format("%tm", sDate);
		// Day-month strings such as "05-03"; the year is not part of the comparison.
		String nDay = String.format("%td", nowDate) + "-"+ String.format("%tm", nowDate);
		String sDay = String.format("%td", sDate) + "-"+ String.format("%tm", sDate);
		String timeResult  = null;
		// Up to 60 seconds shows "just now", for example 45 gives 刚刚; up to 3600 shows whole
		// minutes, so 150 gives 2分钟之前.
		if (elapsed <= 60) {
			timeResult = "刚刚";
		} else if (elapsed > 60 && elapsed <= 3600) {
			timeResult =  (int) (elapsed / 60) + "分钟之前";
		} else if (elapsed > 5 * 60 && elapsed < 24 * 60 * 60
				&& nDay.equals(sDay)) {
			// Reached only for more than an hour but less than a day with the same day and month,
			// so 7200 gives 2小时之前.
			timeResult =  (int) (elapsed / 60 / 60) + "小时之前";
		} else{
			// Anything older, or an article from before midnight, shows "MM-dd"; for example 5400
			// seconds spanning midnight gives the month and day.
			timeResult = month + "-" + day;
		}
		
	    viewHolder.timeText.setText(timeResult);
		
	  final int man_id = famouseComments.get(position).getMasterID();
	  famouseComments.get(position).getMasterName();
	  final Bitmap bitmap = viewHolder.imgIcon.getDrawingCache();
	  // The unlogin drawable is shown as the placeholder while this row's picture loads.
	  UrlImageViewHelper.setUrlDrawable(viewHolder.imgIcon, famouseComments.get(position).getHeadPic(),R.drawable.unlogin);
	  // A new listener is set on every bind, so a recycled view always opens the author of its
	  // current row.
	  viewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // The double-click guard stops duplicate launches, and an id of 0 or less, such as an
			 // unset MasterID, opens nothing.
			 if (!CommonUtil.isFastDoubleClick() && man_id > 0) {
			Boolean ifFollow = false;
		      if(intMsgList		 != null)
			{
			for(int i=0;i<intMsgList.size();i++)
			{
				// The Integer element is unboxed, so ids are compared by value; the loop keeps
				// going after a match, but the flag stays true.
				if(intMsgList.get(i) == man_id)
				{
					ifFollow = true;
				}
			}
			}
			//跳入某一个牛人的所有文章 
			Intent intent = new Intent(mContext, FamousArticleActivity.class);
			Bundle bundle = new Bundle();
			// The keys "FAMOUSE_MAN", "ifFollow" and "bitmap" must match what the article screen
			// reads.
			bundle.putInt("FAMOUSE_MAN", man_id);
			bundle.putBoolean("ifFollow", ifFollow);
			
			bundle.putParcelable("bitmap", bitmap);
			intent.putExtra("bundle", bundle);
			// The bundle is both nested under "bundle" and merged as top-level extras, so the
			// reader may use either form; the cast that follows needs mContext to be a
			// FamousListActivity.
			intent.putExtras(bundle);
			//在该类中使用startactivityforresult 来启动某一个activity，需要途径FamousListActivity的startActivityForResult(intent)；
			//来完成   
			((FamousListActivity) mContext).startActivityForResult(intent, 0);
		}
		}
	});
		String ab = famouseComments.get(position).getAbstract();
		// A null abstract is set to a space so a recycled row does not keep the previous row's
		// text.
		if(ab != null){
			viewHolder.contentText.setText(ab);
		}else{
			viewHolder.contentText.setText(" ");
		}
		
		// A null title is replaced by fixed placeholder text for the same reason.
		if(famouseComments.get(position).getTitle() != null){
			viewHolder.articleTitleText.setText(famouseComments.get(position).getTitle().toString());
		}else{
			viewHolder.articleTitleText.setText("这个人很懒，标题都不写");
		}

		return convertView;
	}
	
	/**
	 * getView fills only nameText, timeText, articleTitleText, contentText, imgIcon and
	 * followButton; the other fields stay null.
	 */
	class ViewHolder {
		RelativeLayout relativeLayout1;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		TextView articleTitleText;
		ImageView imgIcon;
		Button likeButton;
		Button dislikeButton;
		ImageButton followButton;
	}
}
