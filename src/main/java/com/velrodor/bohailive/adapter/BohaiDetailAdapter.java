/*
 * Binds BohaiLiveAnalyst records to recycled bohai_list_item rows. The constructor loads the
 * strings, colors and fallback bitmap once. getView fills each row: it loads remote images through
 * FinalBitmap, colors records of type 1 and 2, formats the price and any profit, and folds long
 * text to three lines behind a toggle button. Rows are reused through a ViewHolder, so each
 * shown-or-hidden part is given its visibility on both branches of its choice.
 */
package com.velrodor.bohailive.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.bohailive.module.BohaiLiveAnalyst;
import com.velrodor.metal.R;
import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.activity.TradeMainActivity;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 渤海分析师详情Adapter，行布局与直播列表相同(bohai_list_item)，另显示收益比
 */
public class BohaiDetailAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list. getCount returns 0 for a null list, so
	 * no rows are requested then.
	 */
	private List<BohaiLiveAnalyst> mList = new ArrayList<BohaiLiveAnalyst>();
	private FinalBitmap fbm;
	/**
	 * The launcher bitmap is shown when a record has no analyst image, and it is also passed to
	 * FinalBitmap for remote images.
	 */
	private Bitmap mbitmap;
	private String openstr;
	private String closestr;
	private String copenstr;
	private String ystr;
	private String cClosestr;
	private int risecolor;
	private int fallcolor;

	public BohaiDetailAdapter(Context context, List<BohaiLiveAnalyst> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		fbm = FinalBitmap.create(context);
		mbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		openstr = mContext.getResources().getString(R.string.bohai_operator_open);
		closestr = mContext.getResources().getString(R.string.bohai_operator_close);
		copenstr = mContext.getResources().getString(R.string.bohai_live_contract_open);
		ystr = mContext.getResources().getString(R.string.yuan);
		cClosestr = mContext.getResources().getString(R.string.bohai_live_contract_close);
		risecolor = mContext.getResources().getColor(R.color.common_font_rise);
		fallcolor = mContext.getResources().getColor(R.color.common_font_fall);
	}

	/**
	 * 只替换引用，调用方需再调用 notifyDataSetChanged
	 */
	public void setmList(List<BohaiLiveAnalyst> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bohai_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
			holder.openIcon = (Button) convertView.findViewById(R.id.open_icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.commidityName = (TextView) convertView.findViewById(R.id.commidity_name);
			// The layout's original name colors are saved once per inflated row. The branch
			// without a trade can then restore them after a reused row was given the rise or fall
			// color.
			holder.nameColors = holder.commidityName.getTextColors();
			holder.direction = (TextView) convertView.findViewById(R.id.direction);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.profit = (TextView) convertView.findViewById(R.id.profit);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.priceTitle = (TextView) convertView.findViewById(R.id.price_title);
			holder.directionTitle = (TextView) convertView.findViewById(R.id.direction_title);
			holder.contractBtn = (Button) convertView.findViewById(R.id.contract);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
			holder.viewpointBtn = (Button) convertView.findViewById(R.id.viewpoint_btn);
			holder.followBtn = (Button) convertView.findViewById(R.id.follow_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A reused row may still carry the ellipsis and three-line limit from its last record.
		// Clearing the ellipsis and calling setSingleLine(false) unfolds the text before the new
		// content is measured.
		holder.content.setEllipsize(null);
		holder.content.setSingleLine(false);

		final BohaiLiveAnalyst entity = mList.get(position);

		if (!StringUtils.isEmpty(entity.getAnalystImg())) {
			// The record holds only a path, which is appended to a fixed image host. An empty path
			// falls back to the launcher bitmap.
			fbm.display(holder.icon, "http://img.quotes.example" + entity.getAnalystImg(), mbitmap, null);
		} else {
			holder.icon.setImageBitmap(mbitmap);
		}
		if (!StringUtils.isEmpty(entity.getImgUrl())) {
			holder.contentIcon.setVisibility(View.VISIBLE);
			fbm.display(holder.contentIcon, "http://img.quotes.example" + entity.getImgUrl(), mbitmap, null);
		} else {
			holder.contentIcon.setVisibility(View.GONE);
		}

		holder.name.setText(entity.getAnalystName());
		// The code is formatted into the bohai_live_title_sign resource and appended to the name.
		String codeValue = mContext.getResources().getString(R.string.bohai_live_title_sign, entity.getActualCode());
		holder.commidityName.setText(entity.getActualName() + codeValue);
		String timeStr = entity.getShowTime();
		// Keeps only the last five characters, so a 16-character value shows its final 5. Values
		// of five or fewer characters are shown whole.
		if (StringUtils.isNotEmpty(timeStr) && timeStr.length() > 5) {
			timeStr = timeStr.substring(timeStr.length() - 5);
		}
		holder.time.setText(timeStr);

		// LiveType "2" takes the fall color and every other value the rise color. The color is
		// applied only in the branch below for types 1 and 2.
		int color = "2".equals(entity.getLiveType()) ? fallcolor : risecolor;
		// Types 1 and 2 show the direction, both layouts and a badge whose text and background
		// follow the type. Any other type hides layout2 and layout3 and shows viewpointBtn.
		if ("1".equals(entity.getLiveType()) || "2".equals(entity.getLiveType())) {
			holder.direction.setText(entity.getTransType());
			holder.openIcon.setText("1".equals(entity.getLiveType()) ? openstr : closestr);
			holder.openIcon.setBackgroundResource("1".equals(entity.getLiveType()) ? R.drawable.open_bg
					: R.drawable.close_bg);
			holder.commidityName.setTextColor(color);
			holder.priceTitle.setTextColor(color);
			holder.price.setTextColor(color);
			holder.directionTitle.setTextColor(color);
			holder.direction.setTextColor(color);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.viewpointBtn.setVisibility(View.GONE);
		} else {
			// Restores the saved colors so a reused row does not keep the previous record's rise
			// or fall color.
			holder.commidityName.setTextColor(holder.nameColors);
			holder.layout2.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.GONE);
			holder.viewpointBtn.setVisibility(View.VISIBLE);
		}

		// 价格为空或不是数字时显示 "--"
		String priceStr = "--";
		try {
			if (StringUtils.isNotEmpty(entity.getTransPrice())) {
				priceStr = DataUtils.rahToStr(Float.parseFloat(entity.getTransPrice()), 2, (short) -1) + ystr;
			}
		} catch (NumberFormatException e) {
			priceStr = "--";
		}
		holder.price.setText(priceStr);

		// 收益比在行情返回后才有
		if (StringUtils.isNotEmpty(entity.getProfit())) {
			holder.profit.setVisibility(View.VISIBLE);
			holder.profit.setText(entity.getProfit());
			// Any text starting with a minus sign takes the fall color. This covers "-1.20%" and
			// also "--". Everything else takes the rise color.
			holder.profit.setTextColor(entity.getProfit().startsWith("-") ? fallcolor : risecolor);
		} else {
			holder.profit.setVisibility(View.GONE);
		}

		holder.content.setText(entity.getInfo());
		// getLineCount is 0 until the text has been laid out, so the check is posted to run later
		// on the UI thread. Text longer than three lines is folded to three with an ellipsis and
		// shows the toggle. Shorter text hides the toggle.
		holder.content.post(new Runnable() {
			@Override
			public void run() {
				if (holder.content.getLineCount() <= 3) {
					holder.contractBtn.setText(cClosestr);
					holder.contractBtn.setVisibility(View.GONE);
				} else {
					holder.contractBtn.setText(copenstr);
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content.setMaxLines(3);
					holder.contractBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		// The ellipsize setting serves as the folded flag. When an ellipsis is set, a click
		// unfolds the text and shows the close label. Otherwise the click folds to three lines and
		// shows the open label.
		holder.contractBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.content.getEllipsize() != null) {
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(false);
					holder.contractBtn.setText(cClosestr);
				} else {
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content.setMaxLines(3);
					holder.contractBtn.setText(copenstr);
				}
			}
		});
		holder.followBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent;
				// Users who are online go straight to TradeMainActivity, and the others get the
				// implicit login action. Both intents carry the record's code under CO_I.
				if (TradeApplecation.isONLINE()) {
					mIntent = new Intent(mContext, TradeMainActivity.class);
				} else {
					mIntent = new Intent("com.velrodor.trade.LOGIN");
				}
				mIntent.putExtra("CO_I", entity.getActualCode());
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	}

	/**
	 * Per-row cache of child views plus the layout's original name colors, stored as the row
	 * view's tag.
	 */
	class ViewHolder {
		ImageView icon;
		ImageView contentIcon;
		Button openIcon;
		TextView name;
		TextView commidityName;
		ColorStateList nameColors;
		TextView direction;
		TextView time;
		TextView price;
		TextView profit;
		TextView content;
		TextView priceTitle;
		TextView directionTitle;
		Button contractBtn;
		LinearLayout layout2;
		LinearLayout layout3;
		Button viewpointBtn;
		Button followBtn;
	}
}
