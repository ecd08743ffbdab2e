/*
 * Feeds an expandable list with two fixed groups: group 0 lists drivers and group 1 lists teams,
 * each from its own list set through a setter that also refreshes the list. Every non-empty group
 * starts with a header row, so child counts and child indexes are shifted by one. getChildType
 * sorts rows into four kinds, and getChildView uses that kind to pick one of four layouts. Row
 * views are recycled and keep their looked-up text views in a holder stored as the view tag.
 * Children cannot be selected, and the group image shows only when a group has children.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.ExpandableListAdapter;
import com.galvimex.andespnuk.bo.FormulaTablesItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class FormulaTablesAdapter extends ExpandableListAdapter {

    private int mColorRed;
    private int mColorBlack;

    private MenuItem mSelectedItem;

    private ArrayList<FormulaTablesItem> mDrivers;
    private ArrayList<FormulaTablesItem> mTeams;

    public FormulaTablesAdapter(Context context, Bundle bundle, ArrayList<String> mGroups) {
        super(context, bundle, mGroups);
        mColorBlack = context.getResources().getColor(android.R.color.black);
        mColorRed = context.getResources().getColor(R.color.red);
    }

    public void setSelectedItem(MenuItem item) {
        mSelectedItem = item;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list behind group 0 and refreshes the list; a null or empty list leaves group 0
     * with no rows, header included.
     */
    public void setDrivers(ArrayList<FormulaTablesItem> drivers) {
        mDrivers = drivers;
        notifyDataSetChanged();
    }

    public ArrayList<FormulaTablesItem> getDrivers() {
        return mDrivers;
    }

    public ArrayList<FormulaTablesItem> getTeams() {
        return mTeams;
    }

    /**
     * Same rule for group 1: a null or empty list also hides the constructors header.
     */
    public void setTeams(ArrayList<FormulaTablesItem> teams) {
        mTeams = teams;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child 0 of each group is the header and maps to null; other positions move back one to index
     * the data list, so with 3 drivers position 2 returns the driver at index 1. Positions past
     * the list and groups other than 0 and 1 also give null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object child = null;

        if (groupPosition == 0) {
            if (childPosition != 0) {
                childPosition--;
                if (mDrivers != null && childPosition < mDrivers.size()) {
                    child = mDrivers.get(childPosition);
                }
            }
        } else if (groupPosition == 1) {
            if (childPosition != 0) {
                childPosition--;
                if (mTeams != null && childPosition < mTeams.size()) {
                    child = mTeams.get(childPosition);
                }
            }
        }

        return child;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Adds one row for the header when the list has entries, so 3 teams give 4 children. An empty
     * or null list gives 0, so the header is hidden too, and groups past 1 have no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int result = 0;
        if (groupPosition == 0) {
            result = mDrivers != null && mDrivers.size() > 0 ?
                    (mDrivers.size() + 1) : 0;
        } else if (groupPosition == 1) {
            result = mTeams != null && mTeams.size() > 0 ?
                    (mTeams.size() + 1) : 0;
        }
        return result;
    }

    /**
     * Dispatches on getChildType: types 1 and 2 are the two header layouts, 3 is a team row, and
     * anything else (type 0) is a driver row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Object item) {
        int type = getChildType(groupPosition, childPosition);
        return type == 1 ? getChildViewHeaderDriver(groupPosition, childPosition, isLastChild, convertView, parent) :
                type == 2 ? getChildViewHeaderConstructors(groupPosition, childPosition, isLastChild, convertView, parent) :
                        type == 3 ? getChildViewConstructor(groupPosition, childPosition, isLastChild, convertView, parent, item) :
                                getChildViewDriver(groupPosition, childPosition, isLastChild, convertView, parent, item);
    }

    /**
     * Shared by driver and team rows; the team layout fills only teamName, pos and points, leaving
     * nat and teamConst null.
     */
    class ViewHolder {
        TextView teamName;
        TextView pos;
        TextView nat;
        TextView points;
        TextView teamConst;
    }

    /**
     * Shows text parsed as HTML and falls back to oldText when text is empty. When both are empty
     * the view is hidden with GONE, and a null view is ignored.
     */
    private void setText(TextView textView, String text, String oldText) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(Html.fromHtml(text));
                textView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(oldText)) {
                textView.setText(Html.fromHtml(oldText));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private View getChildViewDriver(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Object item) {
        final ViewHolder vh;

        if (convertView == null) {
            // Inflated without a parent; the holder built here is kept as the tag so recycled rows
            // skip the view lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formula_child_tables, null, false);
            vh = new ViewHolder();
            vh.teamName = (TextView) convertView.findViewById(R.id.teamName);
            vh.pos = (TextView) convertView.findViewById(R.id.pos);
            vh.nat = (TextView) convertView.findViewById(R.id.nat);
            vh.points = (TextView) convertView.findViewById(R.id.points);
            vh.teamConst = (TextView) convertView.findViewById(R.id.teamConst);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // With a null item the recycled row keeps the values it showed before.
        if (item != null) {
            final FormulaTablesItem formulaItem = (FormulaTablesItem) item;
            vh.teamName.setText(formulaItem.name);
            vh.pos.setText(formulaItem.position);
            vh.nat.setText(formulaItem.country);
            vh.points.setText(formulaItem.total_points);

            // Passing null as the fallback means an empty team name hides the team line instead of
            // leaving a blank gap.
            setText(vh.teamConst, formulaItem.team_name, null);
        }

        return convertView;
    }


    private View getChildViewConstructor(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Object item) {
        final ViewHolder vh;

        if (convertView == null) {
            // Each child type has its own layout and the type count covers all four, so a recycled
            // view passed here was built by this same branch and its tag holds this kind of
            // holder.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formula_child_const_tables, null, false);
            vh = new ViewHolder();
            vh.teamName = (TextView) convertView.findViewById(R.id.teamName);
            vh.pos = (TextView) convertView.findViewById(R.id.pos);
            vh.points = (TextView) convertView.findViewById(R.id.points);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            final FormulaTablesItem formulaItem = (FormulaTablesItem) item;
            vh.teamName.setText(formulaItem.name);
            vh.pos.setText(formulaItem.position);
            vh.points.setText(formulaItem.total_points);
        }

        return convertView;
    }

    private View getChildViewHeaderDriver(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Header rows have no data to bind, so a recycled header is returned unchanged.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formula_child_driver_header_tables, null, false);
        }

        return convertView;
    }

    private View getChildViewHeaderConstructors(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formula_child_const_header_tables, null, false);
        }

        return convertView;
    }


    class ViewHolderGroup {
        TextView name;
        CheckableImageView image;
    }

    /**
     * The image's checked state mirrors expansion. It turns INVISIBLE, which keeps its space, when
     * the group has no rows to expand.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, String item) {
        final ViewHolderGroup vh;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_formula_group_tables, null, false);
            vh = new ViewHolderGroup();
            vh.name = (TextView) convertView.findViewById(R.id.groupName);
            vh.image = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolderGroup) convertView.getTag();
        }

        if (item != null) {
            vh.name.setText(item);
            vh.image.setChecked(isExpanded);
            vh.image.setVisibility(getChildrenCount(groupPosition) == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        return convertView;
    }


    /**
     * The header at child 0 of group 0 is type 1 and the header of group 1 is type 2. Other rows
     * of group 1 are type 3, and everything else, including driver rows, is type 0.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return (groupPosition == 0 && childPosition == 0) ? 1 :
                (groupPosition == 1 && childPosition == 0) ? 2 :
                        groupPosition == 1 ? 3 : 0;
    }

    /**
     * Must cover the types 0 through 3 returned above, so that recycled views are only reused for
     * rows of the same type.
     */
    @Override
    public int getChildTypeCount() {
        return 4;
    }

    /**
     * Rows only show data, so taps on children are not treated as selections.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
