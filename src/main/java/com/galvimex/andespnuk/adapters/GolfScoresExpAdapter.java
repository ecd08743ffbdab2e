/*
 * Backs an expandable list where each group is a golf match and its children are a header row
 * followed by that match's score items. The match list is swapped through setDatas, which
 * refreshes the list, and count and group lookups return 0 or null for out-of-range positions.
 * Child position 0 is the header, so score items are read at childPosition - 1. The two child
 * types keep header and score views from being recycled into each other, and group rows show the
 * match location with an image that mirrors expansion.
 */
package com.galvimex.andespnuk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.GolfMatch;
import com.galvimex.andespnuk.bo.GolfScoresItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class GolfScoresExpAdapter extends BaseExpandableListAdapter {

    /**
     * Null is treated as having no groups.
     */
    private ArrayList<GolfMatch> mItems;

    class ViewHolder {
        TextView teamPos;
        TextView teamName;
        TextView teamPts;
    }

    class ViewHolderGroup {
        TextView name;
        CheckableImageView image;
    }

    public GolfScoresExpAdapter(ArrayList<GolfMatch> items) {
        mItems = items;
    }

    public void setDatas(ArrayList<GolfMatch> items){
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * A match with items gets one extra row for the header, so 5 items give 6 children. A match
     * with no items gives 0, so no header is shown either.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;

        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            final GolfMatch match = mItems.get(groupPosition);
            result = match.items.size() > 0 ? (match.items.size() + 1) : match.items.size();
        }

        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Object group = null;

        if (groupPosition >= 0 && groupPosition < getGroupCount()) {
            group = mItems.get(groupPosition);
        }

        return group;
    }

    /**
     * Returns null for the header at position 0 and for positions past the match's items; position
     * 3 maps to item index 2.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object child = null;

        final GolfMatch match = (GolfMatch) getGroup(groupPosition);
        if (match != null && childPosition != 0) {
            childPosition--;
            if (childPosition >= 0 && childPosition < match.items.size()) {
                child = match.items.get(childPosition);
            }
        }

        return child;
    }

    /**
     * Ids are a constant 0, which hasStableIds returning false allows.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The match is looked up again by position and its location fills the name. The image follows
     * expansion and is INVISIBLE when the match has no rows.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolderGroup vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_golf_group_scores, null, false);

            vh = new ViewHolderGroup();
            vh.name = (TextView) convertView.findViewById(R.id.groupName);
            vh.image = (CheckableImageView) convertView.findViewById(R.id.iconchecked);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolderGroup) convertView.getTag();
        }

        GolfMatch match = (GolfMatch) getGroup(groupPosition);
        AppHelper.setText(vh.name, match.location);
        if(vh.image != null){
            vh.image.setChecked(isExpanded);
            vh.image.setVisibility(getChildrenCount(groupPosition) == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Position 0 is the header (type 0) and all others are score rows (type 1), matching the two
     * types declared below.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return childPosition == 0 ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        // The header layout has nothing to bind, so a recycled header is reused as is.
        if (type == 0) {
            convertView = convertView == null ? 
            				LayoutInflater.from(parent.getContext()).
            					inflate(R.layout.item_golf_child_header_scores, null, false) : convertView;
        } else {
        	final ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_golf_tables, null, false);
                vh = new ViewHolder();
                vh.teamName = (TextView) convertView.findViewById(R.id.teamName);
                vh.teamPos = (TextView) convertView.findViewById(R.id.teamPos);
                vh.teamPts = (TextView) convertView.findViewById(R.id.teamPts);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            
            // Type 1 means childPosition is at least 1, so this reads item childPosition - 1 of
            // the match.
            final GolfScoresItem item = (GolfScoresItem) getChild(groupPosition, childPosition);
            AppHelper.setText(vh.teamName, item.display_name);
            AppHelper.setText(vh.teamPos, item.position);
            AppHelper.setText(vh.teamPts, item.total_points);
        }

        return convertView;
    }

    /**
     * Score rows are for display only, so children are never selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
    	return false;
    }

}
