/*
 * Fills rows with a famous person's name and head picture from a list of
 * FamousManListBean.MsgEntity. getView reuses row views through ViewHolder and sets the name. When
 * HeadPic is non-empty and not the text "null", it loads a Bitmap by calling
 * DateAndStringFactory.getUrlImage; otherwise it shows the unlogin drawable.
 */
package com.velrodor.FamousInvestorAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.FamousInvestor.DateAndStringFactory;
import com.velrodor.FamousInvestorBean.FamousManListBean;
import com.velrodor.metal.R;

import java.util.List;

public class FamousManListItemAdapter extends BaseAdapter {
	DateAndStringFactory factory=new DateAndStringFactory();
	List<FamousManListBean.MsgEntity> manInfor_List;
	Context mContext;
	LayoutInflater mInflater;
	public FamousManListItemAdapter(Context context,
			List<FamousManListBean.MsgEntity> manInfor_List) {

		mInflater = LayoutInflater.from(context);
		this.manInfor_List = manInfor_List;
		mContext = context;
	}

	@Override
	public int getCount() {
		return manInfor_List.size();
	}

	@Override
	public Object getItem(int position) {
		return manInfor_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell rows apart.
		return 0;
	}

	class ViewHolder {
		RelativeLayout relativeLayout1;
		TextView famous_name;
		ImageButton famouseIcon, followButton;
		TextView lastnews;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.famous_manlist_item, null);

			viewHolder.famous_name = (TextView) convertView
					.findViewById(R.id.famouse_nameText);
			viewHolder.lastnews = (TextView) convertView
					.findViewById(R.id.famouse_lastnewsText);
			viewHolder.famouseIcon = (ImageButton) convertView
					.findViewById(R.id.famouseIcon);
			viewHolder.followButton = (ImageButton) convertView
					.findViewById(R.id.followButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Concatenating with "" turns a null name into the text "null" instead of passing null to
		// setText.
		viewHolder.famous_name.setText(""
				+ manInfor_List.get(position).getMasterName());

		String imgUrl=manInfor_List.get(position).getHeadPic();
		// The lastnews text view is filled with the HeadPic value.
		viewHolder.lastnews.setText(imgUrl);
		// Empty, null or "null" picture values fall back to the default drawable. The else branch
		// also resets a reused row's icon so it does not keep the previous person's picture.
		if (imgUrl!=null&&!"".equals(imgUrl)&&!"null".equals(imgUrl)) {
			Bitmap bitmap=DateAndStringFactory.getUrlImage(imgUrl);
			viewHolder.famouseIcon.setImageBitmap(bitmap);
		}
		else {
			viewHolder.famouseIcon.setImageResource(R.drawable.unlogin);
		}
		return convertView;

	}

}
