/*
 * Backs a list of famous people, with each row showing a name, a profile, a head picture and a
 * follow button. Follow state comes from attAnalystIDList. A press calls
 * MasterHttpUtil.followAMaster with optype "1" to follow or "2" to unfollow. The inner
 * ArticleListFollow callback then updates both that list and the host activity's updata.followList
 * and redraws the rows. The constructor casts the context, so it must be a
 * FamousArtisticListActivity. The host can read isListChanged to learn that a button was pressed.
 */
package com.velrodor.FamousInvestorAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.FamousHttpUtils.MasterHttpUtil;
import com.velrodor.FamousInvestor.FamousArtisticListActivity;
import com.velrodor.FamousInvestorBean.FamouseManMsg;
import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.metal.R;

import java.util.ArrayList;

public class ArtisticListAdapter extends BaseAdapter {
	private ArrayList<FamouseManMsg> datalist = null;
	private LayoutInflater inflater = null;
	private FamousArtisticListActivity mContext;	
	/**
	 * Each bound row with a positive ID overwrites this field, so it holds the state of the row
	 * bound last, not a value per row.
	 */
	public Boolean isFollowed=false;
	/**
	 * The list holds boxed Integers, so removal passes a new Integer; that selects remove(Object),
	 * which removes by value rather than by index.
	 */
	private ArrayList<Integer> attAnalystIDList = null;  //关注分析师ID
	/**
	 * This is set true as soon as a button is pressed, before the request result is known, and
	 * only setListChanged clears it.
	 */
	private boolean listChanged=false;

	public ArtisticListAdapter(ArrayList<FamouseManMsg> datalist, ArrayList<Integer> attAnalystIDList, Context context) {
		this.datalist = datalist;
		this.attAnalystIDList=attAnalystIDList;
		this.inflater = LayoutInflater.from(context);
		mContext=(FamousArtisticListActivity) context;
	}
	public ArrayList<FamouseManMsg> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<FamouseManMsg> datalist) {
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {

		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RsItem item = null;
		if(convertView==null){
			item = new RsItem();
			convertView = inflater.inflate(R.layout.artistic_list_item,parent,false);
			item.tv_intro = (TextView)convertView.findViewById(R.id.tv_intro);
			item.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			item.btn_attention = (Button)convertView.findViewById(R.id.btn_attention);
			item.icon_head = (ImageView)convertView.findViewById(R.id.icon_head);
			convertView.setTag(item);
		}
		else{
			item = (RsItem)convertView.getTag();
		}

		 final FamouseManMsg bean = datalist.get(position);
		item.tv_name.setText(bean.getMasterName());
		item.tv_intro.setText(bean.getPersonalProfile());
		// The button's look and listener are set only when the ID list exists and the ID is
		// positive; otherwise the button keeps whatever the inflated or reused view already had.
		if(attAnalystIDList!=null && bean.getID()>0){
			if (attAnalystIDList.contains(bean.getID())) {// 是否关注
				isFollowed=true;
				item.btn_attention.setBackgroundResource(R.drawable.btn_empty_gray_bg);
				item.btn_attention.setText(R.string.interact_analyst_att2); // 已关注
				item.btn_attention.setTextColor(0xff9a9a9a); // gray
				item.btn_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArticleListFollow callback = new ArticleListFollow();
						listChanged=true;
						MasterHttpUtil.followAMaster(bean.getID(), "2", callback);
					}
				});
			} else {
				isFollowed=false;
				item.btn_attention.setBackgroundResource(R.drawable.btn_empty_blue_bg);
				item.btn_attention.setText(R.string.interact_analyst_att1); // 关注+
				item.btn_attention.setTextColor(0xff3b8aff); // blue
				item.btn_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArticleListFollow callback = new ArticleListFollow();
						listChanged=true;
						// The limit is read from the activity's followList. With 5 IDs there (size
						// 5 > 4), a toast shows and no request is sent; with 4 IDs the follow goes
						// ahead, so at most 5 are allowed. An ID already in that list sends
						// nothing.
						if(mContext.updata.followList.size()>4){
							mContext.showToast("您最多只能关注5个名家哦~");
						}
						else if (!mContext.updata.followList.contains(bean.getID())) {
							MasterHttpUtil.followAMaster(bean.getID(), "1", callback);
						}
					}
				});
			}
		}
		UrlImageViewHelper.setUrlDrawable(item.icon_head, bean.getHeadPic(), R.drawable.unlogin);
		return convertView;
	}
	
	class ArticleListFollow implements MasterHttpUtil.onFollowHttpCallback{

		@Override
		public void onSuc(String msg, String optype, int analystId, Object tag) {
			if ("1".equals(msg)) {
				if ("2".equals(optype)) { // 取消关注
					mContext.updata.followList.remove(analystId);
					attAnalystIDList.remove(new Integer(analystId));
				} else { // 关注
					mContext.updata.followList.add(analystId);
					attAnalystIDList.add(new Integer(analystId));
				}
				
				
			} else {
				mContext.showToast("操作失败，请稍后再试");
			}
			notifyDataSetChanged();
			
			
		}

		@Override
		public void onFail() {
			mContext.closePopWindow();
			mContext.showToast("网络异常！");
			
		}

		@Override
		public void onPre() {
			
			
		}
		
		
	}
	/**
	 * Caches a row's views in the convertView tag, so findViewById runs once for each inflated
	 * row.
	 */
	class RsItem{
		ImageView icon_head;
		TextView  tv_name;
		TextView tv_intro;
		Button btn_attention;
	}
	public boolean isListChanged() {
		return listChanged;
	}
	public void setListChanged(boolean listChanged) {
		this.listChanged = listChanged;
	}

}
