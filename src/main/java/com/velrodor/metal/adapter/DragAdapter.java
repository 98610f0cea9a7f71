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

/**
 * The adapter of the user's own watchlist grid (DragGrid): like OtherAdapter, and its items can
 * be reordered by dragging. isListChanged tells whether the list was reordered, added to or
 * removed from since the adapter was made. The list is held by reference.
 */
public class DragAdapter extends BaseAdapter {
    private Context context;
    private TextView item_text;
    boolean isVisible = true;
    public int remove_position = -1;
    /** the slot of the item being dragged, shown empty while the drag lasts; -1 for none */
    private int hold_position = -1;
    private boolean isListChanged = false;
    public List<Optional> optionalList;

    public DragAdapter(Context context, List<Optional> lst) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.metal_quote_add_item, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        Optional channel = getItem(position);
        item_text.setText(channel.getSzName());

        // With isVisible false, the last item keeps its slot but shows empty text.
        if (!isVisible && (position == -1 + optionalList.size())) {
            item_text.setText("");
        }
        if (remove_position == position || hold_position == position) {
            item_text.setText("");
        }
        return view;
    }

    public List<Optional> getOptionalLst() {
        return optionalList;
    }

    public void addItem(Optional ventity) {
        optionalList.add(ventity);
        isListChanged = true;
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
            isListChanged = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the item at dragPosition to dropPosition, shifting the items between.
     */
    public void exchange(int dragPosition, int dropPosition) {
        if (dragPosition == dropPosition || dragPosition < 0 || dropPosition < 0
                || dragPosition >= getCount() || dropPosition >= getCount()) {
            return;
        }
        Optional dragItem = optionalList.remove(dragPosition);
        optionalList.add(dropPosition, dragItem);
        hold_position = dropPosition;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Marks the slot of the dragged item (shown empty), or -1 when the drag ends.
     */
    public void setHoldPosition(int position) {
        hold_position = position;
        notifyDataSetChanged();
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
