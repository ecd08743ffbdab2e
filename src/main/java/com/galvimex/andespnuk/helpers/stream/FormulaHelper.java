/*
 * Binds Formula race results into list rows. A group row shows the grand prix name and three
 * timing sub-rows, filled from the first three items of that race. Each timing row shows driver
 * name, position, finish time and team. TIME_ALT is passed to AppHelper.setText as the alternative
 * text for the time. The group row and the timing rows cache different holder types in their own
 * view tags.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.FormulaGP;
import com.galvimex.andespnuk.bo.FormulaTimingsItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.helpers.AppHelper;

public class FormulaHelper {


    /**
     * Passed to AppHelper.setText alongside the finish time, in both doGetView and doGetViewRow.
     */
    private static String TIME_ALT = "0:0:0:0";

    /**
     * Binds one timing into a standalone row and returns the same view. A null timing leaves the
     * row's text as it was.
     */
    public View doGetView(int pos, View v, ViewGroup parent, FormulaTimingsItem timing) {

        ViewHolder vh = getViewHolder(v);

        if (timing != null) {
            vh.teamName.setText(timing.name);
            vh.pos.setText(timing.position);
            AppHelper.setText(vh.time, timing.finishTimeText, TIME_ALT);
            AppHelper.setText(vh.constructor, timing.team_name);
        }

        return v;
    }

    /**
     * Looks up the four text views once per view and stores them in the tag. The tag must be null
     * or this ViewHolder type, or the cast throws.
     */
    public ViewHolder getViewHolder(View inflatedView) {

        ViewHolder vh;

        Object o = inflatedView.getTag();

        if (o == null) {

            vh = new ViewHolder();

            vh.teamName = (TextView) inflatedView.findViewById(R.id.teamName);
            vh.pos = (TextView) inflatedView.findViewById(R.id.pos);
            vh.time = (TextView) inflatedView.findViewById(R.id.time);
            vh.constructor = (TextView) inflatedView.findViewById(R.id.teamConst);

            inflatedView.setTag(vh);
        } else {
            vh = (ViewHolder) inflatedView.getTag();
        }

        return vh;
    }

    /**
     * Same tag caching as getViewHolder, for the group row, so a view must only ever be used with
     * one of the two holder types.
     */
    public ViewHolderGroup getViewHolderGroup(View inflatedView) {
        ViewHolderGroup vh;

        Object o = inflatedView.getTag();

        if (o == null) {

            vh = new ViewHolderGroup();

            vh.gp = (TextView) inflatedView.findViewById(R.id.gp);
            vh.firsttiming = inflatedView.findViewById(R.id.firsttiming);
            vh.secondtiming = inflatedView.findViewById(R.id.secondtiming);
            vh.thirdtiming = inflatedView.findViewById(R.id.thirdtiming);

            inflatedView.setTag(vh);
        } else {
            vh = (ViewHolderGroup) inflatedView.getTag();
        }

        return vh;
    }

    class ViewHolder {
        TextView teamName;
        TextView pos;
        TextView time;
        TextView constructor;
    }

    /**
     * Fills one timing sub-row. The holder is cached on the sub-row view itself, not on the group
     * view. The stream view is only checked for null. A null timing hides the sub-row.
     */
    public void doGetViewRow(View stream, View parent, FormulaTimingsItem timing) {
        if (stream == null || parent == null)
            return;
        if (timing == null) {
            parent.setVisibility(View.GONE);
            return;
        }

        parent.setVisibility(View.VISIBLE);

        ViewHolder vh = getViewHolder(parent);


        vh.teamName.setText(timing.name);
        vh.pos.setText(timing.position);
        AppHelper.setText(vh.time, timing.finishTimeText, TIME_ALT);
        AppHelper.setText(vh.constructor, timing.team_name);
    }

    /**
     * Returns null for a null race or an index outside the item list. For example, a race with two
     * items gives null for index 2, which hides the third sub-row.
     */
    private FormulaTimingsItem getTimingByIndex(FormulaGP gp, int index) {
        if (gp != null && gp.items.size() > index && index >= 0)
            return gp.items.get(index);

        return null;
    }

    /**
     * streamItem must not be null, because it is dereferenced before any check. The group holder
     * is created before the formulaGP null check, so the tag is installed even when there is
     * nothing to show.
     */
    public void doGetViewStream(View stream, Stream streamItem, int position, StreamAdapter adpater) {

        final ViewHolderGroup vh = getViewHolderGroup(stream);

        FormulaGP item = streamItem.formulaGP;

        if (item == null)
            return;

        stream.setEnabled(false);

        AppHelper.setText(vh.gp, item.fullName);

        doGetViewRow(stream, vh.firsttiming, getTimingByIndex(item, 0));
        doGetViewRow(stream, vh.secondtiming, getTimingByIndex(item, 1));
        doGetViewRow(stream, vh.thirdtiming, getTimingByIndex(item, 2));
    }

    class ViewHolderGroup {
        TextView gp;
        View firsttiming;
        View secondtiming;
        View thirdtiming;
    }
}
