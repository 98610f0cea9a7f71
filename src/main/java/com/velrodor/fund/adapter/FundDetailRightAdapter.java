/*
 * Builds rows of right-aligned, fixed-width text cells for a list of FundFlowEntity values, in one
 * of two column sets chosen by the type passed to the constructor. getView creates the cells once
 * per recycled row. setViewText then writes formatted values and setViewColor colors them, in that
 * order, because coloring can replace a near-zero value's text with the placeholder. Type 0 shows
 * a price, a change value and six pairs of amount and percentage columns; any other type shows a
 * price, a change value and six further entity values. Colors, placeholder, percent suffix and
 * padding are read once in the constructor.
 */
package com.velrodor.fund.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.entity.FundFlowEntity;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.List;

public class FundDetailRightAdapter extends ArrayAdapter<FundFlowEntity> {

	private Context mContext;
	private List<FundFlowEntity> objects;
	/**
	 * width is each cell's layout width in pixels. typetag never changes after construction, so
	 * every recycled row already holds the cells this adapter expects.
	 */
	private int width,typetag, fallcolor, normalcolor, risecolor;
	private float padding;
	private String percentstr, defaultVal;

	/**
	 * resource is only passed on to ArrayAdapter; getView inflates its own layout instead.
	 */
	public FundDetailRightAdapter(Context context, int resource,
			List<FundFlowEntity> objects, int width, int type) {
		super(context, resource, objects);
		this.objects = objects;
		this.mContext = context;
		this.width = width;
		this.typetag = type;
		defaultVal = mContext.getResources().getString(
				R.string.stock_quote_defaultval);
		risecolor = context.getResources().getColor(
				R.color.common_font_rise);
		fallcolor = context.getResources().getColor(
				R.color.common_font_fall);
		normalcolor = context.getResources().getColor(
				R.color.common_font_nomal);
		percentstr = context.getResources().getString(R.string.percent_text);
		padding = context.getResources()
				.getDimension(R.dimen.stock_list_layout_padding);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundFlowEntity entity = objects.get(position);
		FundBean bean;
		if (convertView == null) {
			bean = new FundBean();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sync_scrollview_item_right, null);
			bean.otherviews = (LinearLayout) convertView
					.findViewById(R.id.stock_list_scrollcontent);
			// The price cell is added before either column set, so it is always the container's
			// first child.
			bean.now = new TextView(mContext);
			bean.otherviews.addView(bean.now);
			if(typetag == 0){
				bean.range = new TextView(mContext);
				bean.mainIn = new TextView(mContext);
				bean.mainInPercent = new TextView(mContext);
				bean.retailIn = new TextView(mContext);
				bean.retailInPercent = new TextView(mContext);
				bean.hugeIn = new TextView(mContext);
				bean.hugeInPercent = new TextView(mContext);
				bean.bigIn = new TextView(mContext);
				bean.bigInPercent = new TextView(mContext);
				bean.middleIn = new TextView(mContext);
				bean.middleInPercent = new TextView(mContext);
				bean.smallIn = new TextView(mContext);
				bean.smallInPercent = new TextView(mContext);
				bean.otherviews.addView(bean.range);
				bean.otherviews.addView(bean.mainIn);
				bean.otherviews.addView(bean.mainInPercent);
				bean.otherviews.addView(bean.retailIn);
				bean.otherviews.addView(bean.retailInPercent);
				bean.otherviews.addView(bean.hugeIn);
				bean.otherviews.addView(bean.hugeInPercent);
				bean.otherviews.addView(bean.bigIn);
				bean.otherviews.addView(bean.bigInPercent);
				bean.otherviews.addView(bean.middleIn);
				bean.otherviews.addView(bean.middleInPercent);
				bean.otherviews.addView(bean.smallIn);
				bean.otherviews.addView(bean.smallInPercent);
			} else {
				bean.upDown = new TextView(mContext);
				bean.DDX = new TextView(mContext);
				bean.DDY = new TextView(mContext);
				bean.DDX5 = new TextView(mContext);
				bean.DDY5 = new TextView(mContext);
				bean.DDX60 = new TextView(mContext);
				bean.DDY60 = new TextView(mContext);
				bean.otherviews.addView(bean.upDown);
				bean.otherviews.addView(bean.DDX);
				bean.otherviews.addView(bean.DDY);
				bean.otherviews.addView(bean.DDX5);
				bean.otherviews.addView(bean.DDY5);
				bean.otherviews.addView(bean.DDX60);
				bean.otherviews.addView(bean.DDY60);
			}
			// One LayoutParams instance is shared by every cell in the row, giving each the same
			// width and full height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;

			// Every child of the container is cast to TextView, so the inflated container must
			// hold no other kind of child.
			for (int i = 0; i < bean.otherviews.getChildCount(); i++) {
				TextView v = (TextView) bean.otherviews.getChildAt(i);
				v.setLayoutParams(params);
				v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				v.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
				v.setTextColor(mContext.getResources().getColor(R.color.common_font_black));
				v.setPadding(0, 0, (int) padding, 0);
			}

			convertView.setTag(bean);

		} else {
			bean = (FundBean) convertView.getTag();
		}
		// Text must come before color. setColor overwrites a near-zero value's text with the
		// placeholder, and the reverse order would let setViewText put the formatted number back.
		setViewText(bean, entity);
		setViewColor(bean, entity);
		return convertView;
	}

	/**
	 * Values of 0.01 or more get the rise color and values of -0.01 or less get the fall color.
	 * Anything strictly between is colored normal and shown as the placeholder. Example: 0.004 is
	 * not exactly 0.0, so setViewText formats it, then this replaces that text with defaultVal.
	 */
	private void setColor(double val, TextView view) {
		if(val >= 0.01)
			view.setTextColor(risecolor);
		else if (val <= -0.01)
			view.setTextColor(fallcolor);
		else {
			view.setTextColor(normalcolor);
			view.setText(defaultVal);
		}
	}
	private void setViewColor(FundBean bean, FundFlowEntity entity) {
		if (bean == null || entity == null)
			return;
		if(typetag == 0){
			// The price cell is colored by the change value directly, not through setColor, which
			// would replace the price text with the placeholder whenever the change is near zero.
			bean.now.setTextColor(entity.getZDF() >= 0.01 ? risecolor : entity.getZDF() <= -0.01 ? fallcolor : normalcolor);
			setColor(entity.getZDF(), bean.range);
			setColor(entity.getZLJLR(), bean.mainIn);
			setColor(entity.getZLJZB(), bean.mainInPercent);
			setColor(entity.getSHJLR(), bean.retailIn);
			setColor(entity.getSHJZB(), bean.retailInPercent);
			setColor(entity.getCDDJLR(), bean.hugeIn);
			setColor(entity.getCDDJZB(), bean.hugeInPercent);
			setColor(entity.getDDJLR(), bean.bigIn);
			setColor(entity.getDDJZB(), bean.bigInPercent);
			setColor(entity.getZDJLR(), bean.middleIn);
			setColor(entity.getZDJZB(), bean.middleInPercent);
			setColor(entity.getXDJLR(), bean.smallIn);
			setColor(entity.getXDJZB(), bean.smallInPercent);
		} else {
			// Same rule as the type 0 branch, using getUpDowns as the change value.
			bean.now.setTextColor(entity.getUpDowns() >= 0.01 ? risecolor : entity.getUpDowns() <= -0.01 ? fallcolor : normalcolor);
			setColor(entity.getUpDowns(), bean.upDown);
			setColor(entity.getDDX(), bean.DDX);
			setColor(entity.getDDY(), bean.DDY);
			setColor(entity.getDDX5(), bean.DDX5);
			setColor(entity.getDDY5(), bean.DDY5);
			setColor(entity.getDDX60(), bean.DDX60);
			setColor(entity.getDDY60(), bean.DDY60);
		}
	}
	private void setViewText(FundBean bean, FundFlowEntity entity) {
		if (bean == null || entity == null)
			return;
		// An exact 0.0 shows the placeholder instead of a formatted number. Percentage columns use
		// rahToStr2 plus the percent suffix, and amount columns use amount2Str2.
		bean.now.setText( entity.getPrice() == 0.0 ? defaultVal : DataUtils
				.rahToStr2(entity.getPrice(), 2));
		if(typetag == 0){
			bean.range.setText(entity.getZDF() == 0.0 ? defaultVal : DataUtils.rahToStr2(entity.getZDF(), 2) + percentstr);
			bean.mainIn.setText(entity.getZLJLR() == 0.0?defaultVal:DataUtils.amount2Str2(entity.getZLJLR(), 2));
			bean.mainInPercent.setText(entity.getZLJZB() == 0.0?defaultVal:DataUtils.rahToStr2(entity.getZLJZB(), 2) + percentstr);
			bean.retailIn.setText(entity.getSHJLR() == 0.0?defaultVal:DataUtils.amount2Str2(entity.getSHJLR(),2));
			bean.retailInPercent.setText(entity.getSHJZB() == 0.0?defaultVal:DataUtils.rahToStr2(entity.getSHJZB(),2)+percentstr);
			bean.hugeIn.setText(entity.getCDDJLR() == 0.0?defaultVal:DataUtils.amount2Str2(entity.getCDDJLR(), 2));
			bean.hugeInPercent.setText(entity.getCDDJZB() == 0.0?defaultVal:DataUtils.rahToStr2(entity.getCDDJZB(),2)+percentstr);
			bean.bigIn.setText(entity.getDDJLR()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDJLR(), 2));
			bean.bigInPercent.setText(entity.getDDJZB()==0.0?defaultVal:DataUtils.rahToStr2(entity.getDDJZB(),2)+percentstr);
			bean.middleIn.setText(entity.getZDJLR()==0.0?defaultVal:DataUtils.amount2Str2(entity.getZDJLR(),2));
			bean.middleInPercent.setText(entity.getZDJZB()==0.0?defaultVal:DataUtils.rahToStr2(entity.getZDJZB(),2)+percentstr);
			bean.smallIn.setText(entity.getXDJLR()==0.0?defaultVal:DataUtils.amount2Str2(entity.getXDJLR(),2));
			bean.smallInPercent.setText(entity.getXDJZB()==0.0?defaultVal:DataUtils.rahToStr2(entity.getXDJZB(),2)+percentstr);
		} else {
			bean.upDown.setText(entity.getUpDowns()==0.0?defaultVal:DataUtils.rahToStr2(entity.getUpDowns(),2)+percentstr);
			bean.DDX.setText(entity.getDDX()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDX(),2));
			bean.DDY.setText(entity.getDDY()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDY(),2));
			bean.DDX5.setText(entity.getDDX5()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDX5(),2));
			bean.DDY5.setText(entity.getDDY5()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDY5(),2));
			bean.DDX60.setText(entity.getDDX60()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDX60(),2));
			bean.DDY60.setText(entity.getDDY60()==0.0?defaultVal:DataUtils.amount2Str2(entity.getDDY60(),2));
		}
	}
	
	@Override
	public int getCount() {
		// Counts the list held here, which is the same list handed to the superclass constructor.
		return objects.size();
	}

	/**
	 * Holds one row's container and cells. Only the group created for this adapter's typetag is
	 * filled; the other group's fields stay null and are never touched, because setViewText and
	 * setViewColor branch on the same typetag.
	 */
	class FundBean {
		TextView now;
		TextView range;
		TextView mainIn;
		TextView mainInPercent;
		TextView retailIn;
		TextView retailInPercent;
		TextView hugeIn;
		TextView hugeInPercent;
		TextView bigIn;
		TextView bigInPercent;
		TextView middleIn;
		TextView middleInPercent;
		TextView smallIn;
		TextView smallInPercent;
		LinearLayout otherviews;
		TextView upDown;
		TextView DDX;
		TextView DDY;
		TextView DDX5;
		TextView DDY5;
		TextView DDX60;
		TextView DDY60;
	}

}
