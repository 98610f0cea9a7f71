/*
 * Backs a list of Optional entries whose rows show only the entry's name, and supports removal in
 * two steps: setRemove marks a position whose text is blanked on the next redraw, and remove later
 * deletes that entry and clears the mark. A separate isVisible flag, when false, blanks the text
 * of the last row. The adapter holds the caller's list itself rather than a copy, so addItem and
 * remove change that list too.
 */
package com.velrodor.metal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.optional.module.Optional;

import java.util.List;

public class OtherAdapter extends BaseAdapter {
    private Context context;
    private TextView item_text;
    boolean isVisible = true;
    /**
     * -1 means no row is marked for removal; remove only acts when this is a valid index into the
     * list.
     */
    public int remove_position = -1;
    public List<Optional> optionalList;

    public OtherAdapter(Context context, List<Optional> lst) {
        this.context = context;
        this.optionalList = lst;
    }

    public int getCount() {
        return (null == optionalList) ? 0 : optionalList.size();
    }

    public Optional getItem(int position) {
        if (optionalList == null || optionalList.size() == 0) {
            return null;
        } else {
            return optionalList.get(position);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call; convertView is never reused.
        View view = LayoutInflater.from(context).inflate(R.layout.metal_quote_add_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        Optional channel = getItem(position);
        item_text.setText(channel.getSzName());

        if (!isVisible && (position == -1 + optionalList.size())) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }
        return view;

    }

    public List<Optional> getOptionalLst() {
        return optionalList;
    }

    public void addItem(Optional ventity) {
        optionalList.add(ventity);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        if (remove_position >= 0 && optionalList.size() > remove_position) {
            optionalList.remove(remove_position);
            remove_position = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must refresh the
     * view.
     */
    public void setListDate(List<Optional> channelList) {
        this.optionalList = channelList;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
