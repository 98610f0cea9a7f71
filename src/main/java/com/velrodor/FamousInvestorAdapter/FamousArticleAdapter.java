/*
 * Shows articles as a timeline in which each day's group carries one date label. The constructor
 * stores today's date as the first 10 chars of DateUtil.getDefaultDateTime(), which dayConvert
 * parses as yyyy-MM-dd. getView compares each entry's date with the previous entry's date to
 * decide whether to show the day label and the belt separator. dayConvert turns a date into a
 * day-plus-month label, or into the words for today or yesterday. Entries from the same day must
 * be next to each other for the grouping to work.
 */
package com.velrodor.FamousInvestorAdapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.metal.R;
import com.velrodor.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FamousArticleAdapter extends BaseAdapter {
	private List<MsgEntity> datas;
	/**
	 * compareDate is written inside getView and holds the previous row's date only when position >
	 * 0; that is why position 0 is tested on its own below.
	 */
	private String defaultDate,compareDate;
	Context mContext;
	private LayoutInflater mInflater;
	public void setDataList(List<MsgEntity> datas) {
		this.datas = datas;
	}
	
	public FamousArticleAdapter(List<MsgEntity> datas,Context mContext){
		this.datas=datas;
		this.mContext=mContext;
		mInflater = LayoutInflater.from(mContext);
		defaultDate=DateUtil.getDefaultDateTime().substring(0, 10);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.famous_article_item, null);
			holder.belt=convertView.findViewById(R.id.belt);
			holder.dayTv=(TextView) convertView.findViewById(R.id.day_tv);
			holder.abstractTv=(TextView) convertView.findViewById(R.id.abstract_tv);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		MsgEntity entity=datas.get(position);
		// getCreateDate() must have at least 10 chars in yyyy-MM-dd form, because both the
		// grouping and dayConvert use this prefix.
		String  date=entity.getCreateDate().substring(0, 10);
		if (position>0) {
			compareDate=datas.get(position-1).getCreateDate().substring(0, 10);
		}
		// Every label dayConvert builds is 4 chars, such as "05三月" for day 05 of month 3, giving a
		// front of "05" and a behand of "三月". The today and yesterday words have 2 chars, so
		// behand stays empty for them.
		String front=dayConvert(date).substring(0, 2);
		String behand="";
		if (dayConvert(date).length()>2) {
			behand=dayConvert(date).substring(2, 4);
		}
		holder.dayTv.setText(
				Html.fromHtml("<font color='#333333'> <big><big>"+front+"</big></big></font>"
				+ "<font color='#666666'>"
				+ behand + "</font>"));
		// A literal "null" string is treated as a missing abstract.
		if (entity.getAbstract()!=null&&!"null".equals(entity.getAbstract())) {
			holder.abstractTv.setText(entity.getAbstract().trim());
		}
		else {
			holder.abstractTv.setText("用户还未添加文章信息");
		}
		// the date header is only shown for the first article of each day
		if (position==0||!date.equalsIgnoreCase(compareDate)) {
			holder.dayTv.setVisibility(View.VISIBLE);
			holder.belt.setVisibility(View.VISIBLE);
		}
		else {
			holder.dayTv.setVisibility(View.INVISIBLE);
			holder.belt.setVisibility(View.GONE);
		}
		// The first row shows its date but never a belt, so the belt only separates later day
		// groups.
		if (position==0) {
			holder.belt.setVisibility(View.GONE);
		}
		return convertView;
	}
	public class Holder {
		View belt;
		TextView dayTv,abstractTv;
	}

	/**
	 * Removing the dashes gives yyyyMMdd, so chars 4-6 are the month and chars 6-8 the day. Months
	 * 11 and 12 use two characters so every label stays 4 chars long. The checks for today and the
	 * day before then replace the label. Calendar.add handles month and year rollover, and any
	 * exception is printed and whatever mDay holds is returned.
	 */
	private String dayConvert(String date) {
		String mDay = "";
			int day2, day = 0;
			String currentDay;
			try {
			day2 = Integer.parseInt(date.substring(5, 10).replace("-", ""));
			 day = Integer.parseInt(defaultDate.substring(5, 10).replace("-",
					 ""));
			currentDay = date.replace("-", "").substring(6,8);
			
			int mouth = Integer.parseInt(date.replace("-", "").substring(4,6));
			switch (mouth) {
			case 1:
				mDay = currentDay + "一月";
				break;
			case 2:
				mDay = currentDay + "二月";
				break;
			case 3:
				mDay = currentDay + "三月";
				break;
			case 4:
				mDay = currentDay + "四月";
				break;
			case 5:
				mDay = currentDay + "五月";
				break;
			case 6:
				mDay = currentDay + "六月";
				break;
			case 7:
				mDay = currentDay + "七月";
				break;
			case 8:
				mDay = currentDay + "八月";
				break;
			case 9:
				mDay = currentDay + "九月";
				break;
			case 10:
				mDay = currentDay + "十月";
				break;
			case 11:
				mDay = currentDay + "十一";
				break;
			case 12:
				mDay = currentDay + "十二";
				break;
			}
				if (date.equalsIgnoreCase(defaultDate)) {
						mDay = "今天";
					}
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				Calendar cal = Calendar.getInstance();
				cal.setTime(fmt.parse(defaultDate));
				cal.add(Calendar.DATE, -1);
				if (date.equals(fmt.format(cal.getTime()))) {
						mDay = "昨天";
					}
				} catch (Exception e) {
						e.printStackTrace();
				}
			return mDay;
			}
}
