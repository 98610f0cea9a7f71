/*
 * Lists type names as text rows and marks one selected row with a highlight colour and a visible
 * indicator image. The selected index is a static field, so it is shared by every instance and
 * kept when the adapter is rebuilt; it starts at 0, which selects the first row. The adapter uses
 * the caller's list directly rather than a copy.
 */
package com.velrodor.optional.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.trade.dialog.TradeDialog;

import java.util.ArrayList;
import java.util.List;

public class OptionalTypeListAdapter extends BaseAdapter {

    private static final String TAG = "OptionalTypeListAdapter";
    private static int selectTitlePosition = 0;
    private List<String> mList = new ArrayList<String>();
    private TradeDialog dialog;
    private Context mContext;
    private LayoutInflater mInflater;

    private Resources resources;

    public OptionalTypeListAdapter(Context context,List<String> types) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        resources = mContext.getResources();
        dialog = new TradeDialog(mContext, R.style.MyDialog);
        mList = types;
    }

    public int getSelectTitlePosition() {
        return selectTitlePosition;
    }

    /**
     * Only stores the index; the highlight moves once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectTitlePosition(int selectTitlePosition) {
        this.selectTitlePosition = selectTitlePosition;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // With no rows, convertView is returned as given.
        if (mList == null || mList.size() == 0) {
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root element's layout_ attributes are not applied.
            convertView = mInflater.inflate(R.layout.optional_type_list_item, null);
            holder = new ViewHolder();
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            holder.typeSelect = (ImageView) convertView.findViewById(R.id.type_select);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.typeName.setText(mList.get(position).toString());
        Log.e(TAG, "getSelectTitlePosition" + getSelectTitlePosition());
        // Both branches set colour and visibility, so a recycled row that was highlighted is reset
        // when it shows another position.
        if (getSelectTitlePosition() == position) {
            holder.typeName.setTextColor(mContext.getResources().getColor(R.color.common_font_color));
            holder.typeSelect.setVisibility(View.VISIBLE);
        }else {
            holder.typeName.setTextColor(mContext.getResources().getColor(R.color.common_font_gray));
            holder.typeSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView typeName;
        ImageView typeSelect;
    }
}
