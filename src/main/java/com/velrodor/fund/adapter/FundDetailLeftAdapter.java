package com.velrodor.fund.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrodor.entity.FundFlowEntity;
import com.velrodor.metal.R;

import java.util.List;

/**
 * Builds the fixed left-hand column of a fund-flow detail row: the stock name with its code below.
 * It shares its list with FundDetailRightAdapter, so row i of both lists is the same stock.
 */
public class FundDetailLeftAdapter extends ArrayAdapter<FundFlowEntity> {

	private Context mContext;
	private List<FundFlowEntity> objects;

	public FundDetailLeftAdapter(Context context, int resource, List<FundFlowEntity> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundFlowEntity entity = objects.get(position);
		FundBean bean;
		if (convertView == null) {
			bean = new FundBean();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sync_scrollview_item_left, null);
			bean.name = (TextView) convertView.findViewById(R.id.stock_list_name);
			bean.code = (TextView) convertView.findViewById(R.id.stock_list_code);
			convertView.setTag(bean);
		} else {
			bean = (FundBean) convertView.getTag();
		}
		bean.name.setText(entity.getName());
		bean.code.setText(entity.getCode());
		return convertView;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	class FundBean {
		TextView name;
		TextView code;
	}
}
