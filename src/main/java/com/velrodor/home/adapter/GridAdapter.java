/*
 * Adapts a list of Quote objects into grid tiles and adds one "add" tile after the last quote. For
 * each quote getView inflates a new layout and fills in the name, price, change and percentage.
 * Colours and an arrow icon follow the sign of the change. A coloured layer flashes once when the
 * quote's bgtemp flag is 1 or 2. The color and icon helpers turn a signed float into rise, fall or
 * neutral resources.
 */
package com.velrodor.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.velrodor.entity.Quote;
import com.velrodor.metal.R;
import com.velrodor.util.DataUtils;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private ArrayList<Quote> stocklists;
    private Animation animhide;
    private int risecolor;
    private int fallcolor;
    private int normalcolor;
    private String defaultVal;
    private String percentstr;
    private int metal_down;
    private int metal_up;
    private int metal_l;
    public ArrayList<Quote> getStocklists() {
        return stocklists;
    }

    public void setStocklists(ArrayList<Quote> stocklists) {
        this.stocklists = stocklists;
    }

    private android.content.Context context;
    public GridAdapter(Context context,
                       ArrayList<Quote> slist){
        this.context = context;
        this.stocklists = slist;
        // The hide animation, colours and strings are loaded once here so getView does not look
        // them up for every tile.
        animhide = AnimationUtils.loadAnimation(context,R.anim.anim_hide);
        risecolor = context.getResources().getColor(R.color.common_font_rise);
        fallcolor = context.getResources().getColor(R.color.common_font_fall);
        normalcolor = context.getResources().getColor(R.color.common_font_nomal);
        defaultVal = context.getResources().getString(R.string.stock_quote_defaultval);
        percentstr = context.getResources().getString(R.string.percent_text);
        metal_down = R.drawable.metal_down;
        metal_up = R.drawable.metal_up;
        metal_l = R.drawable.metal_l;
    }

    @Override
    public int getCount() {
        // One extra position is counted for the add tile. getView treats position ==
        // stocklists.size() as that tile.
        return stocklists.size()+1;
    }

    @Override
    public Quote getItem(int position) {
        return stocklists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // convertView is ignored, so each call inflates a fresh layout for either the add tile or
        // a quote tile.
        if(position == stocklists.size()){
            v =  LayoutInflater.from(context)
                    .inflate(R.layout.home_grid_add_layout,
                            parent,false);
        }else{
            Quote entity = stocklists.get(position);
            StockBean bean = new StockBean();
            v = LayoutInflater.from(context)
                    .inflate(R.layout.home_grid_item_layout,
                            parent,false);
            bean.name = (TextView)v.findViewById(R.id.name_text);
            bean.range = (TextView)v.findViewById(R.id.range_text);
            bean.change = (TextView)v.findViewById(R.id.change_text);
            bean.now = (TextView)v.findViewById(R.id.now_text);
            bean.icon = (ImageView)v.findViewById(R.id.up_down_icon);
            bean.layer = (View)v.findViewById(R.id.layer);
            bean.layer.setAnimation(animhide);
            if(bean !=null && entity!=null){
                try{
                    entity.getClose();
                    // For set codes 9 to 12 the Dval already on the entity is used. For other
                    // codes it is recomputed as now minus yclose: now 100.5 and yclose 100 give
                    // 0.5.
                    if(entity.getSetcode() !=9 &&
                            entity.getSetcode() != 10 &&
                            entity.getSetcode() != 11 &&
                            entity.getSetcode()!=12){
                        entity.getYclose();
                        entity.setDval(entity.getNow() - entity.getYclose());
                    }
                    bean.name.setText(entity.getName());
                    String addstr = "";
                    // Only a strictly positive Dval gets a "+" prefix. Negative values carry their
                    // own sign, and zero gets no prefix.
                    if(!(entity.getDval()<0.000000)){
                        if(entity.getDval()>0.000000){
                            addstr = "+";
                        }
                    }
                    // A current price of 0 is treated as no data: every field shows the
                    // placeholder string and the icon is hidden.
                    if(entity.getNow()==0){
                        bean.now.setText(defaultVal);
                        bean.change.setText(defaultVal);
                        bean.range.setText(defaultVal);
                        bean.icon.setVisibility(View.GONE);
                    }else{
                        bean.icon.setVisibility(View.VISIBLE);
                        bean.now.setText(DataUtils.rahToStr(entity.getNow(), entity.getTpflag(), entity.getSetcode()));
                        bean.now.setTextColor(getcolor(entity.getDval()));
                        bean.change.setText(addstr+DataUtils.rahToStr(entity.getDval(),
                                entity.getTpflag(), entity.getSetcode()));
                        bean.change.setTextColor(getcolor(entity.getDval()));
                        bean.icon.setBackgroundResource(getDrawable(entity.getDval()));
                        bean.range.setTextColor(getcolor(entity.getDval()));

                        // The percentage is formatted with 2 passed in the tpflag slot, then the
                        // percent suffix is appended: a change of 0.5 with a positive Dval shows
                        // "+" and the formatted value followed by the percent text.
                        bean.range.setText(addstr+DataUtils.rahToStr(entity.getChange(), 2,
                                entity.getSetcode())+percentstr);
                    }
                    // Bgtemp 1 tints the layer with the rise colour and 2 with the fall colour;
                    // other values leave the layer's background unchanged.
                    switch(entity.getBgtemp()){
                        case  1:
                            bean.layer.setBackgroundResource(R.color.common_font_rise);
                            break;
                        case 2:
                            bean.layer.setBackgroundResource(R.color.common_font_fall);
                            break;
                    }
                    // The flash runs only when the parent has exactly position children. After it
                    // starts, bgtemp is set to -1 so later getView calls for this quote do not
                    // flash again.
                    if(parent.getChildCount() == position){
                        if(entity.getBgtemp() == 1
                                ||entity.getBgtemp() == 2){
                            System.out.println("name=="+entity.getName());
                            bean.layer.startAnimation(animhide);
                            entity.setBgtemp(-1);
                        }
                    }
                }catch (Exception e){
                    LogUtils.d("getView ERROR...", e);
                }
            }else{
                v = null;
            }
        }
        return v;
    }

    /**
     * Returns the rise colour for positive values, the fall colour for negative values and the
     * normal colour for zero.
     */
    private int getcolor(float val){
        int color = normalcolor;
        if(val>0){
            color = risecolor;
        }else if(val<0){
            color = fallcolor;
        }
        return color;
    }

    /**
     * Uses the same sign rule as getcolor to choose between the up, down and level icons.
     */
    private int getDrawable(float val){
        int drawable = metal_l;
        if(val>0){
            drawable = metal_up;
        }else if(val<0){
            drawable = metal_down;
        }
        return drawable;
    }

    /**
     * Holds the views of one quote tile while getView fills them in; a new instance is made per
     * call.
     */
    class StockBean{
        TextView name;
        TextView change;
        TextView range;
        TextView now;
        ImageView icon;
        View layer;
    }
}
