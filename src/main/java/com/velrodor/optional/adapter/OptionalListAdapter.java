/*
 * Shows a list of Optional quotes, each row with a name, a label, a price and a change text, with
 * price and change coloured by the sign of the change. The adapter keeps its own copy of the
 * entries: the constructor and setList copy the given items into mList, so later changes to the
 * caller's list don't show until setList is called again. Rows reuse convertView through a
 * ViewHolder.
 */
package com.velrodor.optional.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.optional.module.Optional;
import com.velrodor.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionalListAdapter extends BaseAdapter {

    private static final String TAG = "OptionalListAdapter";

    private List<Optional> mList = new ArrayList<Optional>();
    private Context mContext;
    private LayoutInflater mInflater;


    private Resources resources;


    public OptionalListAdapter(Context context, List<Optional> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        resources = mContext.getResources();
        // A null list leaves the adapter empty.
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * 设置自选股数据源
     *
     * @param s
     */
    public void setList(ArrayList<Optional> s) {
        // A null argument is ignored and the current rows stay unchanged.
        if (s != null) {
            mList.clear();
            mList.addAll(s);
            notifyDataSetChanged();
        }
    }

    public void clearList(){
        if (mList !=null) {
            mList.clear();
        }
        notifyDataSetChanged();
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
        // With no rows, convertView is returned as given and nothing is bound.
        if (mList == null || mList.size() == 0) {
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.optional_list_item, parent, false);
            holder = new ViewHolder();
            holder.commodityName = (TextView) convertView.findViewById(R.id.name);
            holder.commodityCode = (TextView) convertView.findViewById(R.id.code);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.upDown = (TextView) convertView.findViewById(R.id.up_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty name shows as "--".
        if (!StringUtils.isEmpty(mList.get(position).getSzName())) {
        	holder.commodityName.setText(mList.get(position).getSzName());
        } else {
        	holder.commodityName.setText("--");
        }
        holder.commodityCode.setText(mList.get(position).getSzLable());
        holder.price.setText(mList.get(position).getPrice());
        holder.upDown.setText(mList.get(position).getUpDown());

        // With a null change string no colour is set, so a reused row keeps the colours it had
        // before.
        if (mList.get(position).getUpDown() != null) {
            // The placeholder "--" and zero changes at one to three decimals get the normal
            // colour; "--" must be tested here, before the minus-sign check below, which would
            // otherwise class it as a fall. For example, "-1.25%" gets the fall colour, "0.00%"
            // the normal colour, and "1.25%" or "+1.25%" the rise colour.
            if ("--".trim().equals(mList.get(position).getUpDown().trim()) || "0.0%".equals(mList.get(position).getUpDown().trim()) || "0.00%".equals(mList.get(position).getUpDown().trim()) || "0.000%".equals(mList.get(position).getUpDown().trim())) {
                holder.price.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
                holder.upDown.setTextColor(mContext.getResources().getColor(R.color.common_font_nomal));
            } else if (mList.get(position).getUpDown().trim().startsWith("-")) {
                holder.price.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
                holder.upDown.setTextColor(mContext.getResources().getColor(R.color.common_font_fall));
            } else {
                holder.price.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
                holder.upDown.setTextColor(mContext.getResources().getColor(R.color.common_font_rise));
            }
        }
        return convertView;
    }


    class ViewHolder {
        TextView commodityName;
        TextView commodityCode;
        TextView price;
        TextView upDown;
    }
}
