/*
 * Shows tennis matches in two expandable groups, group 0 for men and group 1 for women, whose
 * headers come from the groups list handed to the base adapter. The match lists are set
 * separately, and each setter redraws the list. Child rows are built entirely by TennisHelper.
 * Group rows show a name and an expand indicator that reflects both the expansion state and
 * whether the group has any matches.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.ExpandableListAdapter;
import com.galvimex.andespnuk.bo.TennisMatch;
import com.galvimex.andespnuk.helpers.stream.TennisHelper;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class TennisScoresAdapter extends ExpandableListAdapter {
	private final TennisHelper mHelper;
	/**
	 * Either list may be null until it is set; a null list counts as 0 children.
	 */
	private ArrayList<TennisMatch> mMen, mWomen;

	public TennisScoresAdapter(Context context, Bundle data, ArrayList<String> groups) {
		super(context, data, groups);

		mHelper = new TennisHelper();
	}
	
	public void setMen(ArrayList<TennisMatch> men) {
		mMen = men;
		notifyDataSetChanged();
	}
	
	public void setWomen(ArrayList<TennisMatch> women) {
		mWomen = women;
		notifyDataSetChanged();
	}
	
	public ArrayList<TennisMatch> getMen() {
		return mMen;
	}
	
	public ArrayList<TennisMatch> getWomen() {
		return mWomen;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
    	// Returns null for any group other than 0 or 1, for a list that is not yet set, or for a
    	// position past the list's end.
    	if (groupPosition == 0) {
    		if (mMen != null && childPosition < mMen.size()) {
    			return mMen.get(childPosition);
    		}
    	} else if (groupPosition == 1) {
    		if (mWomen != null && childPosition < mWomen.size()) {
    			return mWomen.get(childPosition);
    		}
    	}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
    	// For example, 3 men's matches and no women's list give counts of 3 and 0.
    	if (groupPosition == 0 && mMen != null) {
    		return mMen.size();
    	} else if (groupPosition == 1 && mWomen != null) {
    		return mWomen.size();
    	}
    	return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent, Object item) {		
		// The item is cast to TennisMatch, and row creation and reuse are left to the helper.
		return mHelper.getChildTennisScore(groupPosition, childPosition, isLastChild, convertView, 
				parent, (TennisMatch) item);
	}
	
	class ViewHolderGroup {
		TextView name;
		CheckableImageView image;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent, String item) {
		ViewHolderGroup vh = null;
        
       if (convertView == null) {
           // The row is inflated without a parent, so its root layout parameters are not applied.
           convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tennis_group_tables, null, false);
           
           vh = new ViewHolderGroup();
           
           vh.name = (TextView) convertView.findViewById(R.id.groupName);
           vh.image = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
           convertView.setTag(vh);
       } else {
       	vh = (ViewHolderGroup) convertView.getTag();
       }
       
       // With a null header name the row keeps whatever text and indicator state it had before.
       if (item != null) {
       	vh.name.setText(item);
       	vh.image.setChecked(isExpanded);
       	// INVISIBLE hides the indicator but keeps its space, so names stay aligned across groups.
       	vh.image.setVisibility(getChildrenCount(groupPosition) == 0 ? View.INVISIBLE : View.VISIBLE);
       }
       return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
