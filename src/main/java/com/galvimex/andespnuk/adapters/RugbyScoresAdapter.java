/*
 * Shows rugby matches in an expandable list, with one group per RugbyMatch in mMatchs. Each child
 * row pairs the home and away events found at the same index. getChildrenCount uses the longer of
 * the two event lists, so on the shorter side getChild returns null and getChildView blanks that
 * half of the row. getGroupView fills scores, names, clock and group header, then setGroupColor
 * picks text states from the match status and is_today. The public menuItem field decides whether
 * the last child of a group shows a checked icon, and setMatchs swaps the data and refreshes the
 * list.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.RugbyMatch;
import com.galvimex.andespnuk.bo.RugbyMatch.RUGBY_STATUS;
import com.galvimex.andespnuk.bo.RugbyMatchEvent;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.andespnuk.views.ESPNStateTextView.TRI_STATES;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class RugbyScoresAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; getGroup and getGroupCount then behave as if the list were empty.
     */
    private ArrayList<RugbyMatch> mMatchs;

    /**
     * When its stream type is SPORT, the last child of each expanded group shows the checked icon.
     */
    public MenuItem menuItem;

    /**
     * The context is not kept. The list is stored as given.
     */
    public RugbyScoresAdapter(Context ctx, ArrayList<RugbyMatch> matches) {
        this.mMatchs = matches;
    }

    /**
     * Replaces the data and calls notifyDataSetChanged so the list redraws with the new matches.
     */
    public void setMatchs(ArrayList<RugbyMatch> matches) {
        this.mMatchs = matches;
        notifyDataSetChanged();
    }

    public ArrayList<RugbyMatch> getData() {
        return mMatchs;
    }

    /**
     * The single-index form required by the base adapter returns only the home-side event.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition, true);
    }

    /**
     * Returns null when the group is missing or the index is past the end of the chosen side. For
     * example, with 3 home events and 1 away event, index 2 gives a home event and a null away
     * event. Both event lists are assumed non-null.
     */
    public RugbyMatchEvent getChild(int groupPosition, int childPosition, boolean isHome) {
        RugbyMatch match = (RugbyMatch) getGroup(groupPosition);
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
     * Every child and group id is 0, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolderChild holder;
        if (convertView == null) {
            holder = new ViewHolderChild();
            // Child rows are inflated from item_soccer_scores_child with no parent attached. The
            // views are cached in a ViewHolderChild tag for reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_soccer_scores_child, null, false);
            holder.homePlayerName = (TextView) convertView
                    .findViewById(R.id.homePlayerName);
            holder.awayPlayerName = (TextView) convertView
                    .findViewById(R.id.awayPlayerName);
            holder.homeClock = (TextView) convertView
                    .findViewById(R.id.homeClock);
            holder.awayClock = (TextView) convertView
                    .findViewById(R.id.awayClock);
            holder.homeIcon = (ImageView) convertView
                    .findViewById(R.id.homeIcon);
            holder.awayIcon = (ImageView) convertView
                    .findViewById(R.id.awayIcon);
            holder.iconChecked = (CheckableImageView) convertView
                    .findViewById(R.id.iconchecked);
            holder.groupSep = convertView.findViewById(R.id.groupSepChild);
            holder.leftSep = convertView.findViewById(R.id.leftsep);
            holder.rightSep = convertView.findViewById(R.id.rightsep);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        // Both sides are read at the same index so each row shows the home and away events side by
        // side.
        RugbyMatchEvent homeEvent = getChild(groupPosition, childPosition, true);
        RugbyMatchEvent awayEvent = getChild(groupPosition, childPosition, false);

        // An absent side is cleared with null text and resource 0. This keeps a recycled row from
        // showing an earlier event. Its separator is made INVISIBLE rather than GONE, so the row
        // still takes up its space and the columns stay aligned.
        if (homeEvent != null) {
            AppHelper.setText(holder.homePlayerName, homeEvent.kown_as, homeEvent.card_short);
            AppHelper.setText(holder.homeClock, homeEvent.clockMin);
            AppHelper.setImageResource(holder.homeIcon, homeEvent.event_icon);
            holder.leftSep.setVisibility(View.VISIBLE);
        } else {
            AppHelper.setText(holder.homeClock, null);
            AppHelper.setText(holder.homePlayerName, null);
            AppHelper.setImageResource(holder.homeIcon, 0);
            holder.leftSep.setVisibility(View.INVISIBLE);
        }

        if (awayEvent != null) {
            AppHelper.setText(holder.awayPlayerName, awayEvent.kown_as, awayEvent.card_short);
            AppHelper.setImageResource(holder.awayIcon, awayEvent.event_icon);
            AppHelper.setText(holder.awayClock, awayEvent.clockMin);
            holder.rightSep.setVisibility(View.VISIBLE);
        } else {
            AppHelper.setText(holder.awayPlayerName, null);
            AppHelper.setText(holder.awayClock, null);
            AppHelper.setImageResource(holder.awayIcon, 0);
            holder.rightSep.setVisibility(View.INVISIBLE);
        }

        // The last child overrides both side separators and shows the group separator instead. The
        // checked icon appears here only for a SPORT menuItem. Both branches set iconChecked and
        // groupSep, so recycled views never keep stale visibility.
        if (isLastChild) {
            if (menuItem != null && menuItem.menu_stream_type == AppHelper.STREAM_TYPE.SPORT) {
                holder.iconChecked.setChecked(true);
                holder.iconChecked.setVisibility(View.VISIBLE);
            } else {
                holder.iconChecked.setVisibility(View.INVISIBLE);
            }
            holder.leftSep.setVisibility(View.INVISIBLE);
            holder.rightSep.setVisibility(View.INVISIBLE);
            holder.groupSep.setVisibility(View.VISIBLE);
        } else {
            holder.iconChecked.setVisibility(View.INVISIBLE);
            holder.groupSep.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives the longer side's count. For example, 3 home events and 1 away event give 3 rows,
        // and a missing match gives 0.
        RugbyMatch match = (RugbyMatch) getGroup(groupPosition);
        return match != null ? Math.max(match.homeEvents.size(), match.awayEvents.size()) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions at or past the list size, or a null list, give null.
        return (mMatchs == null || groupPosition >= mMatchs.size()) ? null : mMatchs.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mMatchs != null ? mMatchs.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_rugby_scores_group, null, false);
            holder.awayScore = (ESPNStateTextView) convertView.findViewById(R.id.awayScore);
            holder.homeScore = (ESPNStateTextView) convertView.findViewById(R.id.homeScore);
            holder.homeName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameHome);
            holder.awayName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameAway);
            holder.date = (ESPNStateTextView) convertView.findViewById(R.id.date);
            holder.clock = (ESPNStateTextView) convertView.findViewById(R.id.clock);
            holder.sepScore = (ESPNStateTextView) convertView.findViewById(R.id.sepScore);
            holder.groupSep = (CheckableView) convertView.findViewById(R.id.groupSep);
            holder.iconChecked = (CheckableImageView) convertView
                    .findViewById(R.id.iconchecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header is enabled only when the match has events to expand.
        convertView.setEnabled(getChildrenCount(groupPosition) > 0);

        // item is used without a null check, so it must be non-null for every position below
        // getGroupCount.
        RugbyMatch item = (RugbyMatch) getGroup(groupPosition);

        // Scheduled matches and matches with status OTHER show no scores. Both score views are
        // passed null with INVISIBLE.
        if (item.status == RugbyMatch.RUGBY_STATUS.SCHEDULED
                || item.status == RugbyMatch.RUGBY_STATUS.OTHER) {
            AppHelper.setText(holder.homeScore, null, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, null, View.INVISIBLE);
        } else {
            AppHelper.setText(holder.homeScore, item.team1_score, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.team2_score, View.INVISIBLE);
        }
        AppHelper.setText(holder.homeName, item.team1_name);
        AppHelper.setText(holder.awayName, item.team2_name);
        // The date text is set first, but its visibility, like groupSep's, is then decided by
        // start_group alone. A match with start_group false shows neither the date nor the
        // separator.
        AppHelper.setText(holder.clock, item.live_minute, View.GONE);
        if (holder.groupSep != null) {
            holder.groupSep.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }
        AppHelper.setText(holder.date, item.group_text, View.GONE);
        if (holder.date != null) {
            holder.date.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }

        // The collapsed indicator is shown unchecked only when the group has events and is
        // collapsed. When the group is expanded, getChildView can show the checked icon on the
        // last child instead.
        if (getChildrenCount(groupPosition) == 0 || isExpanded) {
            holder.iconChecked.setVisibility(View.INVISIBLE);
        } else {
            holder.iconChecked.setChecked(false);
            holder.iconChecked.setVisibility(View.VISIBLE);
        }

        setGroupColor(holder, item);

        return convertView;
    }

    /**
     * A live match gives S_TWO to the scores and separator. A finished match, or any match flagged
     * is_today, gives S_ONE to the scores and separator. In both of those cases the names and date
     * get S_ONE and groupSep is unchecked. Every other match, such as one scheduled on another
     * day, puts all six text views in S_THREE and checks groupSep. For example, a scheduled match
     * with is_today true ends up in S_ONE. The clock view never gets a state here.
     */
    private void setGroupColor(ViewHolder holder, RugbyMatch item) {
        if (holder != null && item != null) {
            if (item.status == RUGBY_STATUS.LIVE || item.is_today || item.status == RUGBY_STATUS.FINISHED) {
                if (item.status == RUGBY_STATUS.LIVE) {
                    AppHelper.setState(holder.homeScore, TRI_STATES.S_TWO);
                    AppHelper.setState(holder.awayScore, TRI_STATES.S_TWO);
                    AppHelper.setState(holder.sepScore, TRI_STATES.S_TWO);
                } else {
                    AppHelper.setState(holder.homeScore, TRI_STATES.S_ONE);
                    AppHelper.setState(holder.awayScore, TRI_STATES.S_ONE);
                    AppHelper.setState(holder.sepScore, TRI_STATES.S_ONE);
                }
                AppHelper.setState(holder.date, TRI_STATES.S_ONE);
                AppHelper.setState(holder.homeName, TRI_STATES.S_ONE);
                AppHelper.setState(holder.awayName, TRI_STATES.S_ONE);
                if (holder.groupSep != null) holder.groupSep.setChecked(false);
            } else {
                AppHelper.setState(holder.homeScore, TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayScore, TRI_STATES.S_THREE);
                AppHelper.setState(holder.date, TRI_STATES.S_THREE);
                AppHelper.setState(holder.homeName, TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayName, TRI_STATES.S_THREE);
                AppHelper.setState(holder.sepScore, TRI_STATES.S_THREE);
                if (holder.groupSep != null) holder.groupSep.setChecked(true);
            }
        }
    }

    private void setGroupStatusColor(RugbyMatch match, ViewHolder holder) {
        if (match != null && holder != null) {
            TRI_STATES state = TRI_STATES.S_ONE;
            if (match.status == RugbyMatch.RUGBY_STATUS.LIVE) {
                state = TRI_STATES.S_TWO;
            } else if (match.status == RugbyMatch.RUGBY_STATUS.FINISHED) {
                state = TRI_STATES.S_ONE;
            } else {
                state = TRI_STATES.S_THREE;
            }
            holder.homeScore.setState(state);
            holder.awayScore.setState(state);
            holder.sepScore.setState(state);
            holder.homeName.setState(state);
            holder.awayName.setState(state);
            holder.date.setState(state);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Child rows cannot be selected; they only display events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the header views of one group row.
     */
    class ViewHolder {
        ESPNStateTextView homeScore;
        ESPNStateTextView awayScore;
        ESPNStateTextView homeName;
        ESPNStateTextView awayName;
        ESPNStateTextView clock;
        ESPNStateTextView date;
        CheckableView groupSep;
        CheckableImageView iconChecked;
        ESPNStateTextView sepScore;
    }

    /**
     * Caches the views of one child row: player name, clock and icon for each side, plus the
     * separators and the checked icon.
     */
    class ViewHolderChild {
        TextView homePlayerName;
        TextView awayPlayerName;
        ImageView homeIcon;
        ImageView awayIcon;
        TextView homeClock;
        TextView awayClock;
        CheckableImageView iconChecked;
        View groupSep;
        View leftSep;
        View rightSep;
    }
}
