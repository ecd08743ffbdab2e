/*
 * Drives the left menu list, rendering each entry with a text label and switching every row
 * between a normal look and an edit look with a drag handle and a remove control. It tracks one
 * selected position, -1 for none, and finds entries by position or by matching id and name.
 * Changing edit mode or the selection refreshes the list so each visible row is rebound, while
 * insertItemAt only changes the data.
 */
package com.galvimex.andespnuk.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.views.ESPNRelativeLayout;
import com.galvimex.andespnuk.views.UnderlinedTextView;

import java.util.ArrayList;

public class LeftMenuAdapter extends ArrayListAdapter<MenuItem> {

    private int mSelectedPosition = -1;

    private boolean mIsEditMode;

    public LeftMenuAdapter(ArrayList<MenuItem> data, boolean isEditMode) {
        super(data);
        mIsEditMode = isEditMode;
    }

    /**
     * Returns null instead of throwing when the data is null or the position is outside 0 to
     * getCount() - 1.
     */
    public MenuItem getItemAt(int position) {
        MenuItem result = null;

        if (mData != null && position < getCount() && position >= 0) {
            result = mData.get(position);
        }

        return result;
    }

    /**
     * Finds the first entry with the same menu_id and a name equal ignoring case, so id 4 "News"
     * matches id 4 "NEWS". Returns -1 when nothing matches or the item or data is null.
     */
    public int getPosition(MenuItem item) {
        int result = -1;

        if (mData != null && item != null) {
            for (int i = 0; i < mData.size(); i++) {
                final MenuItem it = mData.get(i);
                if (it.menu_id == item.menu_id && it.menu_name.equalsIgnoreCase(item.menu_name)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * position may equal the size to append at the end, and null or out-of-range input is ignored.
     * No refresh happens here, so the list shows the new item only after a later refresh.
     */
    public void insertItemAt(MenuItem item, int position) {
        if (item != null && mData != null && position >= 0 && position <= mData.size()) {
            mData.add(position, item);
        }
    }

    @Override
    public View doGetView(int position, View view, ViewGroup parent, MenuItem item) {
        // view is used directly, so it is expected non-null. Its tag is null the first time, and
        // the holder is then built and stored once.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.dragHandle = view.findViewById(R.id.drag_icon);
            viewHolder.text = (UnderlinedTextView) view.findViewById(R.id.textmenu);
            viewHolder.clickRemove = view.findViewById(R.id.click_remove);
            viewHolder.line = (ESPNRelativeLayout) view.findViewById(R.id.line);
            view.setTag(viewHolder);
        }

        // Edit mode turns off the underline, shows the drag handle and the remove control, and
        // passes true to setEven; normal mode reverses all four.
        if (mIsEditMode) {
            viewHolder.text.setUnderlineEnabled(false);
            viewHolder.dragHandle.setVisibility(View.VISIBLE);
            viewHolder.clickRemove.setVisibility(View.VISIBLE);
            viewHolder.line.setEven(true);
        } else {
            viewHolder.text.setUnderlineEnabled(true);
            viewHolder.dragHandle.setVisibility(View.GONE);
            viewHolder.clickRemove.setVisibility(View.GONE);
            viewHolder.line.setEven(false);
        }

        // The selected row gets the selected state and, outside edit mode, loses its underline,
        // while other rows get the underline back. With position 2 selected outside edit mode, row
        // 2 has no underline and rows 0, 1 and 3 do.
        if (mSelectedPosition == position) {
            viewHolder.line.setSelectedState(true);
            if (!mIsEditMode) {
                viewHolder.text.setUnderlineEnabled(false);
            }
        } else {
            if (!mIsEditMode) {
                viewHolder.text.setUnderlineEnabled(true);
            }
            viewHolder.line.setSelectedState(false);
        }

        viewHolder.text.setText(item.menu_name);
        return view;
    }

    /**
     * Refreshes the list so every visible row switches to the new look.
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ESPNRelativeLayout line;
        View dragHandle;
        UnderlinedTextView text;
        View clickRemove;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_item_left;

    }

}
