/*
 * Shows a two-group expandable list of standings, with group 0 drawn from the men list and group 1
 * from the women list. Each group shows a header row followed by one row per entry.
 * getChildrenCount adds one for that header and getChildType marks child 0 as the header. getChild
 * shifts positions down by one, so child n maps to list entry n-1. Group rows carry an icon that
 * mirrors the expanded state and is hidden when the group has no children.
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
import com.galvimex.andespnuk.bo.TennisTablesItem;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class TennisTablesAdapter extends ExpandableListAdapter {

	/**
	 * Both lists stay null until their setter runs; getChild and getChildrenCount treat null like
	 * an empty list.
	 */
	private ArrayList<TennisTablesItem> mMen;
	private ArrayList<TennisTablesItem> mWomen;

	public TennisTablesAdapter(Context context, Bundle extras, ArrayList<String> groupList) {
		super(context, extras, groupList);
	}

	/**
	 * Stores the given list reference and asks the list to redraw, so the new men rows and header
	 * appear at once.
	 */
	public void setMen(ArrayList<TennisTablesItem> men){
		this.mMen = men;
		notifyDataSetChanged();
	}
	
	public void setWomen(ArrayList<TennisTablesItem> women){
		this.mWomen = women;
		notifyDataSetChanged();
	}

	public ArrayList<TennisTablesItem> getMen(){
		return this.mMen ;
	}
	
	public ArrayList<TennisTablesItem> getWomen(){
		return this.mWomen;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child 0 is the header and maps to no entry, so it yields null. For group 0 and
		// childPosition 3 the index drops to 2 and mMen.get(2) is returned. An out-of-range
		// position, a null list or any group other than 0 or 1 also yields null.
		Object object = null;
		if (groupPosition == 0){
			if (childPosition != 0){
				childPosition --;
				if (mMen != null && childPosition < mMen.size())
					object = mMen.get(childPosition);
			}
		}else if (groupPosition == 1){
			if (childPosition != 0){
				childPosition --;
				if (mWomen != null && childPosition < mWomen.size())
					object = mWomen.get(childPosition);
			}
		}

		return object;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child shares id 0, in line with hasStableIds returning false.
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A list of 5 gives 6 children (header plus 5 rows). An empty or null list gives 0, so an
		// empty group shows no lone header.
		int count = 0;
		if (groupPosition == 0 && mMen != null) {
			if (mMen.size() > 0)
				count = mMen.size() + 1;
		} else if (groupPosition == 1 && mWomen != null) {
			if (mWomen.size() > 0)
				count = mWomen.size() + 1;
		}

		return count;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Object obj) {
		// type 1 is the header row, every other type is an item row
		int type = getChildType(groupPosition, childPosition);
		// Routes on getChildType: type 1 draws the header layout and anything else draws an item
		// row bound to obj.
		switch (type) {
		case 1:
			return getChildViewHeader(groupPosition, childPosition, isLastChild, convertView, parent);
		default:
			return getChildViewItem(groupPosition, childPosition, isLastChild, convertView, parent, obj);
		}
	}
	
	/**
	 * Inflates the row layout once and caches its three TextViews in a ViewHolder tag, so recycled
	 * views skip findViewById.
	 */
	private View getChildViewItem(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Object obj) {
		final ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tennis_child_tables, null, false);
			vh = new ViewHolder();
			vh.teamName = (TextView) convertView.findViewById(R.id.teamName);
			vh.pos = (TextView) convertView.findViewById(R.id.pos);
			vh.points = (TextView) convertView.findViewById(R.id.points);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Fields are bound only when a standings entry is present; the cast assumes obj is a
		// TennisTablesItem.
		if (obj != null) {
			final TennisTablesItem item = (TennisTablesItem) obj;
			vh.teamName.setText(item.short_name);
			vh.pos.setText(item.position);
			vh.points.setText(item.total_points);
		}
		return convertView;
	}

	class ViewHolder {
		TextView teamName;
		TextView pos;
		TextView points;
	}

	/**
	 * The header binds no data, so a recycled view is returned unchanged.
	 */
	private View getChildViewHeader(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tennis_child_header_tables, null, false);
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, String obj) {
		final ViewHolderGroup vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tennis_group_tables, null, false);
			vh = new ViewHolderGroup();
			vh.name = (TextView) convertView.findViewById(R.id.groupName);
			vh.image = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolderGroup) convertView.getTag();
		}
		if (obj != null) {
			vh.name.setText(obj);
			vh.image.setChecked(isExpanded);
			// INVISIBLE rather than GONE keeps the icon's space, so the title stays in the same
			// place whether or not the group has rows.
			vh.image.setVisibility(getChildrenCount(groupPosition) == 0 ? View.INVISIBLE : View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolderGroup {
		TextView name;
		CheckableImageView image;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Position 0 in every group is the header (type 1), and all later positions are item rows
		// (type 2).
		return childPosition == 0 ? 1 : 2;
	}

	@Override
	public int getChildTypeCount() {
		return 4;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// No child row, header or item, can be selected.
		return false;
	}

}
