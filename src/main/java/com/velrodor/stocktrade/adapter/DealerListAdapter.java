/*
 * Binds a list of Dealer entries to a list view, with each row showing the dealer's name and a
 * drawable found by the image name the entry carries. getView reuses rows through a Holder kept as
 * the view tag, so inflation and findViewById run only when a row is first built. The list is held
 * by reference, and setDatalist only swaps that reference without refreshing the view itself.
 */
package com.velrodor.stocktrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.stocktrade.entity.Dealer;

import java.util.ArrayList;

/**
 * 券商列表适配器
 */
public class DealerListAdapter extends BaseAdapter {

    private ArrayList<Dealer> datalist;
    private LayoutInflater inflater = null;
    private Context mContext;

    public ArrayList<Dealer> getDatalist() {
        return datalist;
    }

    public void setDatalist(ArrayList<Dealer> datalist) {
        this.datalist = datalist;
    }

    public DealerListAdapter(ArrayList<Dealer> datalist, Context context) {
        this.datalist = datalist;
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder item = null;
        if (convertView == null) {
            item = new Holder();
            // Passing the parent with false gives the row the list's layout params without
            // attaching it here, since the list attaches rows itself.
            convertView = inflater.inflate(R.layout.stock_dealer_list_item, parent, false);
            item.name = (TextView) convertView.findViewById(R.id.name);
            item.img = (ImageView) convertView.findViewById(R.id.dealer_img);
            convertView.setTag(item);
        } else {
            item = (Holder) convertView.getTag();
        }
        Dealer bean = datalist.get(position);
        item.name.setText(bean.getName());
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then removes the background, so an unknown image name leaves the row without a picture
        // instead of failing.
        int resid = mContext.getResources().getIdentifier(bean.getImg(), "drawable", mContext.getPackageName());
        item.img.setBackgroundResource(resid);
        return convertView;
    }

    class Holder {
        TextView name;
        ImageView img;
    }
}
