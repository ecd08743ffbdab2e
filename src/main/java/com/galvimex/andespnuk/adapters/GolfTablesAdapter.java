/*
 * Binds golf standings rows in a flat list using the golf tables layout, each row showing a name,
 * a position and points. View lookups are cached in a holder stored as the row's tag, and every
 * row is disabled so the list is for display only.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.GolfTablesItem;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class GolfTablesAdapter extends ArrayListAdapter<GolfTablesItem> {

    class ViewHolder {
        TextView teamName;
        TextView teamPos;
        TextView teamPts;
    }

    public GolfTablesAdapter(Context context, ArrayList<GolfTablesItem> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_golf_tables;
    }

    /**
     * Row ids are not reported as stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, GolfTablesItem item) {    	
        final ViewHolder vh;
        
        // convertView is dereferenced directly, so it must arrive non-null. A view without a tag
        // is new, and its holder is built and stored once.
        if (convertView.getTag() == null) {
            vh = new ViewHolder();
            vh.teamName = (TextView) convertView.findViewById(R.id.teamName);
            vh.teamPos = (TextView) convertView.findViewById(R.id.teamPos);
            vh.teamPts = (TextView) convertView.findViewById(R.id.teamPts);
            convertView.setTag(vh);  
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        // Both short_name and display_name are passed for the name field.
        AppHelper.setText(vh.teamName, item.short_name, item.display_name);
        AppHelper.setText(vh.teamPos, item.position);
        AppHelper.setText(vh.teamPts, item.total_points);
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Returning false for every position, together with areAllItemsEnabled, makes every row
     * non-clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
