/*
 * Backs a list of Optional entries where each row shows a name, a label, a checkbox and a pin
 * button, and reports taps to a parent Handler. Row views come from ArrayAdapter's getView over
 * the list passed to the constructor, while row contents, counts and items come from mList, which
 * setList fills together with the checked-state map. Pin taps send what 1005 and checkbox changes
 * send what 1006, each with the row position in arg1. The checked map is keyed by row position,
 * and checked entries are mirrored into a static selection list shared by every instance.
 */
package com.velrodor.optional.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.metal.R;
import com.velrodor.optional.module.Optional;
import com.velrodor.trade.util.StringUtils;
import com.velrodor.util.UMengUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DragListAdapter extends ArrayAdapter {

    public boolean isHidden;
    public boolean isSelected;
    public static final String TAG = "DragListAdapter";
    private Handler mParentHandler;
    /**
     * Stays empty until setList is called, so getCount reports 0 before then.
     */
    private List<Optional> mList = new ArrayList<Optional>();
    private Map<Integer, Boolean> mIsCheckedMap;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Static, so it is shared by every instance and outlives any single adapter; setList clears
     * it.
     */
    private static List<Optional> mSelectedList = new ArrayList<Optional>();

    /**
     * The map argument is not stored; mIsCheckedMap stays null until setList, and until then every
     * row shows unchecked.
     */
    public DragListAdapter(Context context, int resourceId, List<Optional> objects, Map<Integer, Boolean> map, Handler mHandler) {
        super(context, resourceId, R.id.name, objects);
        Log.e(TAG, "DragListAdapter create..");
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mParentHandler = mHandler;
    }

    /**
     * A null list is ignored and leaves the old list, map and selection in place; otherwise the
     * selection is cleared but the given map is kept as is.
     */
    public void setList(ArrayList<Optional> s, Map<Integer, Boolean> map) {

        if (s != null) {
            mList = s;
            mIsCheckedMap = map;
            mSelectedList.clear();
            notifyDataSetChanged();
        }

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try {
            // ArrayAdapter inflates or reuses the row and fills R.id.name from the constructor's
            // list; that text is overwritten below from mList.
            v = super.getView(position, convertView, parent);
            if (mList == null || mList.size() == 0) {
                return v;
            }
            ViewHolder holder;

            // A view different from convertView was just inflated and needs its holder built; a
            // reused view already carries one in its tag.
            if (v != convertView && v != null) {
                holder = new ViewHolder();

                holder.commodityName = (TextView) v.findViewById(R.id.name);
                holder.commodityCode = (TextView) v.findViewById(R.id.code);
                holder.checkBox = (CheckBox) v.findViewById(R.id.select_checkbox);
                holder.topBtn = (ImageView) v.findViewById(R.id.top_btn);
                holder.dragBtn = (ImageView) v.findViewById(R.id.drag_handle);
                holder.topLayout = (LinearLayout) v.findViewById(R.id.top_layout);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The row's top layout and the pin image post the same message, so tapping either
            // triggers the same action.
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	UMengUtil.onEvent(mContext, "0209");
                    Message msg = mParentHandler.obtainMessage();
                    msg.arg1 = position;
                    msg.what = 1005;
                    mParentHandler.sendMessage(msg);
                }
            });

            holder.topBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	UMengUtil.onEvent(mContext, "0209");
                    Message msg = mParentHandler.obtainMessage();
                    msg.arg1 = position;
                    msg.what = 1005;
                    mParentHandler.sendMessage(msg);
                }
            });

            if (!StringUtils.isEmpty(mList.get(position).getSzName())) {
                holder.commodityName.setText("" + mList.get(position).getSzName());
            } else {
                holder.commodityName.setText("--");
            }
            holder.commodityCode.setText(mList.get(position).getSzLable());

            // The listener is replaced on every bind because a recycled view may now show another
            // position.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            mIsCheckedMap.put(position, true);

                        } else {
                            mIsCheckedMap.put(position, false);
                        }
                        // Resyncs the whole selection list from the map rather than just this row:
                        // keys mapped to true are added once, keys mapped to false are removed;
                        // contains and remove rely on Optional's equals.
                        Set<Integer> keyset = mIsCheckedMap.keySet();
                        Iterator<Integer> it = keyset.iterator();
                        while (it.hasNext()) {
                            Integer key = it.next();
                            if (mIsCheckedMap.get(key)) {
                                if (!mSelectedList.contains(mList.get(key))) {
                                    mSelectedList.add(mList.get(key));
                                }
                            } else {
                                if (mSelectedList.contains(mList.get(key))) {
                                    mSelectedList.remove(mList.get(key));
                                }
                            }
                        }

                        Message msg = mParentHandler.obtainMessage();
                        msg.arg1 = position;
                        msg.what = 1006;
                        mParentHandler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The listener is already attached, so setChecked below calls it whenever the restored
            // state differs from the view's current one, writing that same state back and sending
            // 1006. A position with no map entry unboxes null, throws, and is shown unchecked.
            if (mIsCheckedMap != null) {
                try {
                    boolean isChecked = mIsCheckedMap.get(position);
                    holder.checkBox.setChecked(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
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

    public List<Optional> getSelectedOptionals() {
        return mSelectedList;
    }

    public int getSelectSize() {
        if (mSelectedList != null) {
            return mSelectedList.size();
        } else {
            return 0;
        }
    }

    class ViewHolder {
        LinearLayout topLayout;
        TextView commodityName;
        TextView commodityCode;
        CheckBox checkBox;
        ImageView topBtn;
        ImageView dragBtn;
    }
}
