package com.velrodor.personal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.baidu.MessageContent;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists MessageContent rows; each row shows a type label, the description as title, and a read or
 * unread marker.
 */
public class MessageCenterListAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = "MessageCenterListAdapter";
	private List<MessageContent> mList = new ArrayList<MessageContent>();

	private LayoutInflater mInflater;
	private Resources resources;
	
	public MessageCenterListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.resources = mContext.getResources();
	}

	/**
	 * 
	 * 重新设置List的数据
	 * @param List<MessageContent> List
	 */
	public void setmList(List<MessageContent> List){
		// Keeps the caller's list by reference, so later changes to it are what getCount and
		// getView read.
		mList = List;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no data the recycled view is handed back as is, which can be null.
		if (mList == null || mList.size() == 0) {
			return convertView;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.personal_message_center_list_item, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageContent contentEntity = mList.get(position);
		// Only tpc values "1" to "6" and "price-warn" set the type text; any other value leaves a
		// recycled row with its earlier label.
		if ("1".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_1)));
		} else if ("2".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_2)));
		} else if ("3".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_3)));
		} else if ("4".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_4)));
		} else if ("5".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_5)));
		} else if ("6".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_6)));
		} else if ("price-warn".equals(contentEntity.getTpc())) {
			holder.type
					.setText(mContext.getResources().getString(
							R.string.person_center_type,
							mContext.getResources().getString(
									R.string.person_center_type_other)));
		}

		// Only isread == 1 counts as read; every other value is drawn as unread. Both branches set
		// marker and both colours so a recycled row never keeps old styling.
		if (contentEntity.getIsread() == 1) {

			holder.img.setBackgroundResource(R.drawable.read);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.metal_text_hint));
			holder.type.setTextColor(mContext.getResources().getColor(R.color.metal_text_hint));

		} else {
			holder.img.setBackgroundResource(R.drawable.unread);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.metal_text));
			holder.type.setTextColor(mContext.getResources().getColor(R.color.metal_text));
		}
		holder.title.setText(contentEntity.getDescription());

		return convertView;
	}
	/**
	 * 
	 * 在个人中心界面列表中展示一个Holder
	 */
	class ViewHolder {
		TextView type;
		TextView title;
		ImageView img;
	}

}
