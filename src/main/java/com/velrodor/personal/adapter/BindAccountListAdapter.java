/*
 * Lists third-party accounts by delegating the row layout to CenterListAdapter, then replacing an
 * empty right-hand value with the "unbound" label.
 */
package com.velrodor.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.personal.util.CenterListAdapter;
import com.velrodor.trade.util.StringUtils;

import java.util.List;

/**
 * 绑定账户列表：已绑定的平台显示绑定的昵称，未绑定的显示"未绑定"
 */
public class BindAccountListAdapter extends CenterListAdapter {

	public BindAccountListAdapter(Context context, List<CenterItem> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView value = (TextView) view.findViewById(R.id.item_value);
		// The base class has already written the value, or "" for null. Only a null or empty value
		// is overwritten here, so a bound nickname shows unchanged.
		if (StringUtils.isEmpty(mList.get(position).getValue())) {
			value.setText(mContext.getResources().getString(R.string.personal_info_unbind));
		}
		return view;
	}

}
