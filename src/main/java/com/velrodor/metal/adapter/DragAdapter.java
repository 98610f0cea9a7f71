package com.velrodor.metal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.optional.module.Optional;

import java.util.List;

/**
 * The adapter of the user's own watchlist grid (DragGrid): OtherAdapter, and its items can
 * be reordered by dragging. isListChanged tells whether the list was reordered, added to or
 * removed from since the adapter was made. The list is held by reference.
 */
public class DragAdapter extends OtherAdapter {
    /** the slot of the item being dragged, shown empty while the drag lasts; -1 for none */
    private int hold_position = -1;
    private boolean isListChanged = false;

    public DragAdapter(Context context, List<Optional> lst) {
        super(context, lst);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (hold_position == position) {
            ((TextView) view.findViewById(R.id.text_item)).setText("");
        }
        return view;
    }

    @Override
    public void addItem(Optional ventity) {
        isListChanged = true;
        super.addItem(ventity);
    }

    @Override
    public void remove() {
        if (remove_position >= 0 && optionalList.size() > remove_position) {
            isListChanged = true;
            super.remove();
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
}
