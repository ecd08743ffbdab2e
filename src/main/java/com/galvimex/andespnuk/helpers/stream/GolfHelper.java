/*
 * Renders a golf match in the stream as a tournament label followed by up to five player score
 * rows. doGetViewStream caches the row views in a ViewHolderGroup on the outer view's tag, then
 * hands each row the score item at indexes 0 to 4 of the match's list. Each row caches its own
 * text views in a ViewHolder on the row's tag. A row with no score item at its index is hidden, so
 * a match with fewer than five entries shows only as many rows as it has entries.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.GolfMatch;
import com.galvimex.andespnuk.bo.GolfScoresItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.helpers.AppHelper;

public class GolfHelper {
    /**
     * This method is used to display a golf score in the stream
     *
     * @param inflatedView : The view to fill
     * @param streamItem   : Contains the item to display
     * @param position     : position of the item in the stream
     */
    public void doGetViewStream(View inflatedView, Stream streamItem, int position, StreamAdapter adapter) {
        // Only the match object is drawn; a stream item without one leaves the recycled view
        // exactly as it was last bound.
        final GolfMatch item = streamItem.golfMatch;
        if (item != null) {
            final ViewHolderGroup vh = getViewHolderGroup(inflatedView);
            AppHelper.setText(vh.tournament, item.category, item.location);
            inflatedView.setEnabled(false);
            doGetViewRow(inflatedView, vh.row1, getScoresByIndex(item, 0));
            doGetViewRow(inflatedView, vh.row2, getScoresByIndex(item, 1));
            doGetViewRow(inflatedView, vh.row3, getScoresByIndex(item, 2));
            doGetViewRow(inflatedView, vh.row4, getScoresByIndex(item, 3));
            doGetViewRow(inflatedView, vh.row5, getScoresByIndex(item, 4));
        }
    }

    /**
     * Returns null for any index outside the list, and doGetViewRow turns that null into a hidden
     * row. For example, with three items, indexes 3 and 4 give null and row4 and row5 become GONE.
     */
    private GolfScoresItem getScoresByIndex(GolfMatch item, int index) {
        if ((item != null) && (item.items.size() > index)
                && (index >= 0)) {
            return item.items.get(index);
        } else {
            return null;
        }
    }

    /**
     * This method is used to display in a row a player scores
     *
     * @param inflatedView : The view to fill
     * @param item         : contains the player scores
     */
    public void doGetViewRow(View inflatedView, View row, GolfScoresItem item) {
        if ((inflatedView != null)
                && (row != null)) {
            // The visibility must be reset in both branches because recycled rows may have been
            // hidden or shown by an earlier match.
            if (item == null) {
                row.setVisibility(View.GONE);
            } else {
                row.setVisibility(View.VISIBLE);
                ViewHolder vh = getViewHolder(row);
                AppHelper.setText(vh.teamName, item.display_name);
                AppHelper.setText(vh.teamPos, item.position);
                AppHelper.setText(vh.teamPts, item.total_points);
            }
        }
    }

    /**
     * Unlike doGetViewRow, this checks nothing for null, so callers must pass a non-null item and
     * a view laid out with the three score text views.
     */
    public View doGetView(int position, View inflatedView, ViewGroup parent, GolfScoresItem item) {
        ViewHolder vh = getViewHolder(inflatedView);

        AppHelper.setText(vh.teamName, item.display_name);
        AppHelper.setText(vh.teamPos, item.position);
        AppHelper.setText(vh.teamPts, item.total_points);

        return inflatedView;
    }

    class ViewHolderGroup {
        View row1;
        View row2;
        View row3;
        View row4;
        View row5;
        TextView tournament;
    }

    public ViewHolderGroup getViewHolderGroup(View inflatedView) {
        // The tag on the outer view must be null or a ViewHolderGroup; any other tag type makes
        // this cast throw.
        ViewHolderGroup vh = (ViewHolderGroup) inflatedView
                .getTag();
        if (vh == null) {
            vh = new ViewHolderGroup();
            vh.row1 = inflatedView.findViewById(R.id.row1);
            vh.row2 = inflatedView.findViewById(R.id.row2);
            vh.row3 = inflatedView.findViewById(R.id.row3);
            vh.row4 = inflatedView.findViewById(R.id.row4);
            vh.row5 = inflatedView.findViewById(R.id.row5);

            vh.tournament = (TextView) inflatedView
                    .findViewById(R.id.tournament);

            // Storing the holder in the tag means later binds of the same recycled view skip the
            // findViewById lookups.
            inflatedView.setTag(vh);
        } else {
            vh = (ViewHolderGroup) inflatedView.getTag();
        }
        return vh;
    }

    class ViewHolder {
        TextView teamName;
        TextView teamPos;
        TextView teamPts;
    }

    public ViewHolder getViewHolder(View view) {
        // The same tag rule applies to each row: a row's tag must be null or a ViewHolder for the
        // cast to succeed.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.teamName = (TextView) view
                    .findViewById(R.id.teamName);
            viewHolder.teamPos = (TextView) view
                    .findViewById(R.id.teamPos);
            viewHolder.teamPts = (TextView) view
                    .findViewById(R.id.teamPts);

            view.setTag(viewHolder);
        }
        return viewHolder;
    }
}
