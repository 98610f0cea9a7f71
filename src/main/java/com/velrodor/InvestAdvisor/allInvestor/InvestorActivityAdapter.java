/*
 * Binds a fixed six-row list of advisor activity items, each with a name, icon, text body and a
 * button that toggles the body between three and five visible lines. isExtend holds the per-row
 * expanded flag: getCount fills it, getView reads it to style the row, and the button flips it and
 * triggers a rebind.
 */
package com.velrodor.InvestAdvisor.allInvestor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodor.butler.urlimageviewhelper.UrlImageViewHelper;
import com.velrodor.metal.R;

import java.util.ArrayList;
import java.util.List;

public class InvestorActivityAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	Context mContext;
	TextView currentText;

	int MAXLINE = 5;
	int MINLINE = 3;

	/**
	 * Indexed by row position; getView reads it, so getCount must have filled it first.
	 */
	public List<Boolean> isExtend = new ArrayList<Boolean>();

	public InvestorActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;

	}

	@Override
	public int getCount() {

		// Each call appends six more false entries; getView reads only indices 0–5, so toggled
		// flags there survive.
		for (int i = 0; i < 6; i++) {
			isExtend.add(false);
		}
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return "asd";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// First inflation finds the child views once and stores them in a ViewHolder tag; recycled
		// rows reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.invest_mianlist_item, null);

			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.nameText);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.contentText);

			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.advisorIcon);
			viewHolder.extendButon = (Button) convertView
					.findViewById(R.id.btn_attention);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText("ID:" + "XXX");
		viewHolder.contentText
				.setText("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX\n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n"
						+ "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX/n");

		viewHolder.contentText.getLineCount();

		UrlImageViewHelper.setUrlDrawable(viewHolder.imgIcon,
				"", R.drawable.unlogin);

		// Collapsed rows show MINLINE lines with a gray button; expanded rows show MAXLINE lines
		// with a blue one.
		if (!isExtend.get(position)) {

			viewHolder.extendButon.setBackgroundResource(R.drawable.btn_empty_gray_bg);
			viewHolder.extendButon.setText(R.string.interact_analyst_att2);
			viewHolder.extendButon.setTextColor(0xFF9A9A9A);
			viewHolder.contentText.setMaxLines(MINLINE);

		} else  {
			viewHolder.extendButon.setBackgroundResource(R.drawable.btn_empty_blue_bg);
			viewHolder.extendButon.setText(R.string.interact_analyst_att1);
			viewHolder.extendButon.setTextColor(0xFF3B8AFF);
			viewHolder.contentText.setMaxLines(MAXLINE);

		}

		// The listener is set on every bind because a recycled view may now show another position.
		viewHolder.extendButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				isExtend.set(position, !isExtend.get(position));

				// Rebinding the visible rows applies the new flag's line limit and button style.
				notifyDataSetChanged();
			}
		});

		return convertView;

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {

		TextView nameText;
		Button extendButon;
		TextView timeText;
		ImageView imgIcon;
		TextView contentText;
		RelativeLayout relativeLayout1;
	}

}
