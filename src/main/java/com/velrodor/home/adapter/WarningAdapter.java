/*
 * Adapts a list of WarnEntity objects into list rows that show a title, high and low yields with a
 * percent sign, a count time and a three-slot star rating. getView inflates a new row for each
 * position and only sets fields whose values are present. The servertime property is stored
 * through its getter and setter but is not read in getView.
 */
package com.velrodor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.home.bean.WarnEntity;
import com.velrodor.metal.R;

import java.util.ArrayList;

public class WarningAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WarnEntity> mlist;
    private String servertime;

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public ArrayList<WarnEntity> getMlist() {
        return mlist;
    }

    public void setMlist(ArrayList<WarnEntity> mlist) {
        this.mlist = mlist;
    }

    public WarningAdapter(Context context,ArrayList<WarnEntity> mlist){
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        // The row count is exactly the list size; there is no extra footer row.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarnEntity entity = mlist.get(position);
        ViewBean bean = new ViewBean();
        View v = LayoutInflater.from(context)
                .inflate(R.layout.home_warn_item_layout,parent,false);
        bean.name_text = (TextView)v.findViewById(R.id.name_text);
        bean.avg_text = (TextView)v.findViewById(R.id.avg_text);
        bean.time_text = (TextView)v.findViewById(R.id.time_text);
        bean.high_text = (TextView)v.findViewById(R.id.high_text);

        bean.star_layout = (LinearLayout)v.findViewById(R.id.star_layout);
        if(entity !=null){
            if(entity.getTitle()!=null){
                bean.name_text.setText(entity.getTitle());
            }
            if(entity.getHighyield()!=null){
                // Yields are shown as given, with a "%" appended, so "5.2" shows as "5.2%".
                bean.high_text.setText(entity.getHighyield()+"%");
            }
            if(entity.getLowyield()!=null){
                bean.avg_text.setText(entity.getLowyield()+"%");
            }

            if(entity.getStar()!=null){
                // The star rating is capped at 3. Filled stars are added first, then empty ones
                // until there are three: "2" gives two filled and one empty star, and "5" gives
                // three filled stars.
                int star = Integer.parseInt(entity.getStar());
                if(star>3){
                    star = 3;
                }
                for(int i = 0;i<star;i++){
                    ImageView item = new ImageView(bean.star_layout.getContext());
                    item.setBackgroundResource(R.drawable.star_1);    //添加星星
                    bean.star_layout.addView(item);
                }
                for(int i = 0;i< 3-star;i++){
                    ImageView item = new ImageView(bean.star_layout.getContext());
                    item.setBackgroundResource(R.drawable.star_2);    //添加星星
                    bean.star_layout.addView(item);
                }
            }
            // The count time is set without a null check, unlike the other fields.
            bean.time_text.setText(entity.getCounttime());
        }
        return v;
    }

    /**
     * Holds the views of one warning row while getView fills them in.
     */
    class ViewBean{
        TextView name_text;
        TextView avg_text;
        TextView high_text;
        TextView time_text;
        LinearLayout star_layout;
    }
}
