package com.galvimex.andespnuk.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * Expandable adapter whose groups are the given titles. Subclasses build the rows from the group
 * title and from the child that getChild returns.
 */
public abstract class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final ArrayList<String> mGroups;

    /**
     * The context and data are not kept: subclasses hold their own rows.
     */
    public ExpandableListAdapter(Context context, Bundle data, ArrayList<String> groups) {
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups != null ? mGroups.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroupView(groupPosition, isExpanded, convertView, parent, (String) getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildView(groupPosition, childPosition, isLastChild, convertView, parent, getChild(groupPosition, childPosition));
    }

    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, String item);

    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Object item);
}
