/*
 * Renders MenuItem rows that mark favourites and highlight the entry matching the item given to
 * setSelectedItem. doGetView reads the stored selection on every bind. A new selection therefore
 * shows only when rows are bound again.
 */
package com.galvimex.andespnuk.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.views.ESPNRelativeLayout;
import com.galvimex.andespnuk.views.UnderlinedTextView;

import java.util.ArrayList;

public class RightMenuAdapter extends ArrayListAdapter<MenuItem> {

    private MenuItem mSelectedMenuItem;

    public RightMenuAdapter(ArrayList<MenuItem> data) {
        super(data);
    }

    public void setSelectedItem(MenuItem item) {
        this.mSelectedMenuItem = item;
    }

    /**
     * Returns null instead of throwing when there is no list or the position is out of range. For
     * example, -1 or getCount() both give null.
     */
    public MenuItem getItemAt(int position) {
        return (mData == null || position >= getCount() || position < 0) ? null : mData.get(position);
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent,
                          MenuItem item) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.text = (UnderlinedTextView) convertView.findViewById(R.id.textmenu);
            holder.line = (ESPNRelativeLayout) convertView.findViewById(R.id.line);
            holder.fav = (ImageView) convertView.findViewById(R.id.fav);
            convertView.setTag(holder);
        }

        // Favourites show the icon and lose the underline. All other items show no icon and keep
        // the underline.
        if (item.menu_is_fav) {
            holder.fav.setVisibility(View.VISIBLE);
        } else {
            holder.fav.setVisibility(View.GONE);
        }

        holder.text.setText(item.menu_name);
        holder.text.setUnderlineEnabled(!item.menu_is_fav);

        // The selected state is cleared first so that recycled rows never keep an old highlight. A
        // row counts as selected only when its stream type, id and name all equal the selection's.
        // A selection with an empty name never matches any row. The selected row also loses its
        // underline.
        holder.line.setSelectedState(false);
        if (mSelectedMenuItem != null && item.menu_stream_type == mSelectedMenuItem.menu_stream_type
                && mSelectedMenuItem.menu_id == item.menu_id
                && !TextUtils.isEmpty(mSelectedMenuItem.menu_name) && mSelectedMenuItem.menu_name.equals(item.menu_name)) {
            holder.line.setSelectedState(true);
            holder.text.setUnderlineEnabled(false);
        }
        if (holder.line != null) {
            holder.line.setFavori(item.menu_is_fav);
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_item_right;
    }

    private class ViewHolder {
        UnderlinedTextView text;
        ESPNRelativeLayout line;
        ImageView fav;
    }
}
