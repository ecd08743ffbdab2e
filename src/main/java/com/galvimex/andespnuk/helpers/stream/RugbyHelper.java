/*
 * Binds rugby match rows of an expandable list: doGetViewStream fills the group row with teams,
 * scores, clock and grouping header, and doGetChildView fills one child row with the home and away
 * events at that child index. A collapsed group with events also shows an inline preview of its
 * last event. That preview uses the same child layout and is filled by the same
 * setSoccerMatchEvent path as a real child row. View holders for both row kinds are cached in view
 * tags, and setGroupStatusColor gives the group row's text views a shared state taken from the
 * match status.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.RugbyMatch;
import com.galvimex.andespnuk.bo.RugbyMatchEvent;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

public class RugbyHelper {

    /**
     * The row is disabled by default and enabled only when it can expand, which is when the match
     * has events and is not already expanded. Nothing is bound when the item or its rugbyMatch is
     * null.
     */
    public void doGetViewStream(Context context, View inflatedView, Stream item, int position, boolean isExpanded) {

        ViewHolderGroup holder = getGroupHolder(inflatedView);
        inflatedView.setEnabled(false);
        if (item != null && item.rugbyMatch != null) {

            // Scheduled and OTHER matches get null score text, and every other status passes the
            // team scores; both paths give INVISIBLE as the visibility argument.
            if (item.rugbyMatch.status == RugbyMatch.RUGBY_STATUS.SCHEDULED
            || item.rugbyMatch.status == RugbyMatch.RUGBY_STATUS.OTHER) {
                AppHelper.setText(holder.homeScore, null, View.INVISIBLE);
                AppHelper.setText(holder.awayScore, null, View.INVISIBLE);
            } else {
                AppHelper.setText(holder.homeScore, item.rugbyMatch.team1_score, View.INVISIBLE);
                AppHelper.setText(holder.awayScore, item.rugbyMatch.team2_score, View.INVISIBLE);
            }


            AppHelper.setText(holder.homeName, item.rugbyMatch.team1_name);
            AppHelper.setText(holder.awayName, item.rugbyMatch.team2_name);
            AppHelper.setText(holder.clock, item.rugbyMatch.liveClock, View.GONE);

            if (holder.groupSep != null) {
                holder.groupSep.setVisibility(item.rugbyMatch.start_group?View.VISIBLE:View.GONE);
            }
            // The date text is set here, but its visibility is settled below by start_group, which
            // overrides whatever setText chose.
            AppHelper.setText(holder.date, item.rugbyMatch.group_text, View.GONE);

            if (holder.arrow != null) {
                // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without
                // events line up. The checked state is the inverse of the expanded flag.
                holder.arrow.setVisibility(item.rugbyMatch.hasEvents()? View.VISIBLE:View.INVISIBLE);
                holder.arrow.setChecked(!isExpanded);
            }
            if (holder.date != null) {
                holder.date.setVisibility(item.rugbyMatch.start_group? View.VISIBLE: View.GONE);
            }

            if (item.rugbyMatch.hasEvents() && !isExpanded) {
                inflatedView.setEnabled(true);
                View childView;
                // Only one preview child is kept: it is inflated into the empty container on first
                // use and reused afterward.
                if (holder.childrenContener.getChildCount() == 0) {
                    childView = LayoutInflater.from(context).inflate(R.layout.item_rugby_scores_child, null, false);
                    holder.childrenContener.addView(childView);
                } else {
                    childView = holder.childrenContener.getChildAt(0);
                }
                // A negative position from getLastEvent hides the preview instead of showing an
                // empty event row.
                int pos = item.rugbyMatch.getLastEvent();
                if (pos >= 0) {
                    setSoccerMatchEvent(childView, item.rugbyMatch, pos);
                    holder.childrenContener.setVisibility(View.VISIBLE);
                } else {
                    holder.childrenContener.setVisibility(View.GONE);
                }
            } else {
                holder.childrenContener.setVisibility(View.GONE);
            }
            setGroupStatusColor(item.rugbyMatch, holder);
        }
    }

    /**
     * childPosition indexes both the home and the away event lists, so one child row pairs the nth
     * home event with the nth away event. The row is disabled so it takes no clicks.
     */
    public void doGetChildView(View inflatedView, Stream item, int groupPosition, int childPosition) {
        inflatedView.setEnabled(false);

        if (item != null && item.rugbyMatch != null) {
            setSoccerMatchEvent(inflatedView, item.rugbyMatch, childPosition);
        }
    }

    /**
     * Maps status to a tri-state: LIVE to S_TWO, FINISHED to S_ONE and anything else to S_THREE,
     * with groupSep checked only in that last case. The six text views are used without null
     * checks, so the group layout must contain all of them.
     */
    private void setGroupStatusColor(RugbyMatch item, final ViewHolderGroup vh) {
        if (item == null || vh == null) return;
        final ESPNStateTextView.TRI_STATES state;

        if (item.status == RugbyMatch.RUGBY_STATUS.LIVE) {
            state = ESPNStateTextView.TRI_STATES.S_TWO;
            if (vh.groupSep != null) {
                vh.groupSep.setChecked(false);
            }
        } else if (item.status == RugbyMatch.RUGBY_STATUS.FINISHED) {
            state = ESPNStateTextView.TRI_STATES.S_ONE;
            if (vh.groupSep != null) {
                vh.groupSep.setChecked(false);
            }
        } else {
            state = ESPNStateTextView.TRI_STATES.S_THREE;
            if (vh.groupSep != null) {
                vh.groupSep.setChecked(true);
            }
        }
        vh.homeScore.setState(state);
        vh.awayScore.setState(state);
        vh.sepScore.setState(state);
        vh.homeName.setState(state);
        vh.awayName.setState(state);
        vh.date.setState(state);
    }

    /**
     * A side with no event at this position is cleared: its icon is set to resource 0 and its
     * separator made invisible. With 3 home events and 1 away event, position 2 fills the home
     * side and clears the away side.
     */
    private void setSoccerMatchEvent(View view, RugbyMatch match, int position) {
        if (view != null && match != null) {
            ViewHolderChild holder = getChildHolder(view);

            RugbyMatchEvent home = getEventChild(match, position, true);
            RugbyMatchEvent away = getEventChild(match, position, false);

            if (home != null) {
                AppHelper.setText(holder.homePlayerName, home.kown_as);
                AppHelper.setText(holder.homeClock, home.clockMin);

                AppHelper.setImageResource(holder.homeIcon, home.event_icon);

                holder.leftSep.setVisibility(View.VISIBLE);
            } else {
                AppHelper.setText(holder.homeClock, null);
                AppHelper.setText(holder.homePlayerName, null);

                AppHelper.setImageResource(holder.homeIcon, 0);

                holder.leftSep.setVisibility(View.INVISIBLE);
            }
            if (away != null) {
                AppHelper.setText(holder.awayPlayerName, away.kown_as);

                AppHelper.setImageResource(holder.awayIcon, away.event_icon);
                AppHelper.setText(holder.awayClock, away.clockMin);

                holder.rightSep.setVisibility(View.VISIBLE);
            } else {
                AppHelper.setText(holder.awayPlayerName, null);
                AppHelper.setText(holder.awayClock, null);

                AppHelper.setImageResource(holder.awayIcon, 0);
                holder.rightSep.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns null when the match is null or the position is past the end of the chosen side's
     * list.
     */
    public RugbyMatchEvent getEventChild(RugbyMatch match, final int childPosition, boolean isHome) {
        if (match != null) {
            if (isHome) {
                if (childPosition < match.homeEvents.size()) {
                    return match.homeEvents.get(childPosition);
                }
            } else {
                if (childPosition < match.awayEvents.size()) {
                    return match.awayEvents.get(childPosition);
                }
            }
        }
        return null;
    }

    /**
     * View lookups for a group row, cached in its tag by getGroupHolder.
     */
    private class ViewHolderGroup {
        CheckableImageView arrow;
        ESPNStateTextView awayName;
        ESPNStateTextView homeName;
        ESPNStateTextView awayScore;
        ESPNStateTextView homeScore;
        ESPNStateTextView date;
        ESPNStateTextView clock;
        ESPNStateTextView sepScore;
        CheckableView groupSep;
        LinearLayout childrenContener;
    }

    /**
     * View lookups for an event row, cached in its tag by getChildHolder. The same holder serves
     * both real child rows and the inline preview inside a group row.
     */
    class ViewHolderChild {
        TextView homePlayerName;
        TextView awayPlayerName;
        TextView homeClock;
        TextView awayClock;

        ImageView homeIcon;
        ImageView awayIcon;
        CheckableImageView iconChecked;
        View groupSep;
        View leftSep;
        View rightSep;
    }

    private ViewHolderChild getChildHolder(View view) {
        ViewHolderChild holder = (ViewHolderChild) view.getTag();
        if (holder == null) {
            holder = new ViewHolderChild();
            holder.homePlayerName = (TextView) view.findViewById(R.id.homePlayerName);
            holder.awayPlayerName = (TextView) view.findViewById(R.id.awayPlayerName);
            holder.homeClock = (TextView) view.findViewById(R.id.homeClock);
            holder.awayClock = (TextView) view.findViewById(R.id.awayClock);
            holder.homeIcon = (ImageView) view.findViewById(R.id.homeIcon);
            holder.awayIcon = (ImageView) view.findViewById(R.id.awayIcon);
            holder.iconChecked = (CheckableImageView) view.findViewById(R.id.iconchecked);
            holder.groupSep = view.findViewById(R.id.groupSepChild);
            holder.leftSep = view.findViewById(R.id.leftsep);
            holder.rightSep = view.findViewById(R.id.rightsep);
            view.setTag(holder);
        }
        return holder;
    }


    /**
     * The tag is cast without a check, so a group row's tag must hold only this holder type.
     */
    private ViewHolderGroup getGroupHolder(final View inflatedView) {
        ViewHolderGroup holder = (ViewHolderGroup) inflatedView.getTag();
        if (holder == null) {
            holder = new ViewHolderGroup();
            holder.awayScore = (ESPNStateTextView) inflatedView.findViewById(R.id.awayScore);
            holder.homeScore = (ESPNStateTextView) inflatedView.findViewById(R.id.homeScore);
            holder.homeName = (ESPNStateTextView) inflatedView.findViewById(R.id.teamNameHome);
            holder.awayName = (ESPNStateTextView) inflatedView.findViewById(R.id.teamNameAway);
            holder.date = (ESPNStateTextView) inflatedView.findViewById(R.id.date);
            holder.clock = (ESPNStateTextView) inflatedView.findViewById(R.id.clock);
            holder.sepScore = (ESPNStateTextView) inflatedView.findViewById(R.id.sepScore);
            holder.groupSep = (CheckableView) inflatedView.findViewById(R.id.groupSep);
            holder.arrow = (CheckableImageView) inflatedView.findViewById(R.id.iconchecked);
            holder.childrenContener = (LinearLayout) inflatedView.findViewById(R.id.children);
            inflatedView.setTag(holder);
        }
        return holder;
    }


}
