/*
 * Feeds an ExpandableListView with soccer matches: each group row is one SoccerMatch, and its
 * children pair the match's home and away events by index, so child row i shows homeEvents[i] on
 * the left and awayEvents[i] on the right. getChildrenCount takes the longer of the two lists, and
 * getChild returns null for whichever side has run out, which getChildView turns into blank text
 * and a hidden separator. getGroupView fills a group row, then setGroupColor styles it from the
 * match status. The public isSportLevel and menuItem fields are read on every bind and decide
 * whether groups are enabled and when the check icon shows.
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
import com.galvimex.andespnuk.bo.SoccerEvent;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class SoccerScoresAdapter extends BaseExpandableListAdapter {
    /**
     * Read on every bind together with menuItem, so rows already on screen pick up a change only
     * after the next notifyDataSetChanged.
     */
    public boolean isSportLevel = false;
    public MenuItem menuItem;
    private ArrayList<SoccerMatch> mMatchs;

    /**
     * The context is not kept; layouts are inflated from the parent's context instead. The list is
     * held as given, so later edits to it show only after notifyDataSetChanged.
     */
    public SoccerScoresAdapter(final Context contex, final ArrayList<SoccerMatch> matches) {
        mMatchs = matches;
    }

    public void setMenuItem(final MenuItem item) {
        menuItem = item;
    }

    public ArrayList<SoccerMatch> getData() {
        return mMatchs;
    }

    /**
     * A null list is accepted and yields zero groups, because getGroupCount and getGroup both
     * guard against null.
     */
    public void setMatchs(final ArrayList<SoccerMatch> matches) {
        mMatchs = matches;
        notifyDataSetChanged();
    }

    /**
     * The framework's entry point returns only the home-side event; view binding calls the
     * three-argument overload for each side.
     */
    public Object getChild(final int groupPosition, final int childPosition) {
        return getChild(groupPosition, childPosition, true);
    }

    /**
     * Returns null when the group is missing or the chosen side has no event at this index. For
     * example, with 3 home events and 1 away event, childPosition 2 gives a home event and null
     * for away.
     */
    public SoccerEvent getChild(final int groupPosition, final int childPosition, final boolean isHome) {
        final SoccerMatch match = (SoccerMatch) getGroup(groupPosition);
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

    public long getChildId(final int groupPosition, final int childPosition) {
        // Every child gets id 0, which fits hasStableIds returning false.
        return 0;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            final ViewGroup parent) {
        ViewHolderChild holder = null;
        if (convertView == null) {
            holder = new ViewHolderChild();
            // With a null root, the layout params of the inflated layout's root are not taken from
            // a parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_scores_child, null,
                    false);
            holder.homePlayerName = (TextView) convertView.findViewById(R.id.homePlayerName);
            holder.awayPlayerName = (TextView) convertView.findViewById(R.id.awayPlayerName);
            holder.homeClock = (TextView) convertView.findViewById(R.id.homeClock);
            holder.awayClock = (TextView) convertView.findViewById(R.id.awayClock);
            holder.homeIcon = (ImageView) convertView.findViewById(R.id.homeIcon);
            holder.awayIcon = (ImageView) convertView.findViewById(R.id.awayIcon);
            holder.iconChecked = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
            holder.groupSep = convertView.findViewById(R.id.groupSepChild);
            holder.leftSep = convertView.findViewById(R.id.leftsep);
            holder.rightSep = convertView.findViewById(R.id.rightsep);
            // The holder is kept in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        // Both sides are read at the same index; either may be null when one team has fewer
        // events.
        final SoccerEvent home = getChild(groupPosition, childPosition, true);
        final SoccerEvent away = getChild(groupPosition, childPosition, false);
        if (home != null) {
            AppHelper.setText(holder.homePlayerName, home.player_fullName);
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
            AppHelper.setText(holder.awayPlayerName, away.player_fullName);
            AppHelper.setImageResource(holder.awayIcon, away.event_icon);
            AppHelper.setText(holder.awayClock, away.clockMin);
            holder.rightSep.setVisibility(View.VISIBLE);
        } else {
            AppHelper.setText(holder.awayPlayerName, null);
            AppHelper.setText(holder.awayClock, null);
            AppHelper.setImageResource(holder.awayIcon, 0);
            holder.rightSep.setVisibility(View.INVISIBLE);
        }

        // On the last child the side separators are hidden, overriding the values set above, and
        // the group separator closes the group. The check icon is shown checked only when a
        // menuItem is set and isSportLevel is true.
        if (isLastChild) {
            if (menuItem != null && isSportLevel) {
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

    public int getChildrenCount(final int groupPosition) {
        final SoccerMatch match = (SoccerMatch) getGroup(groupPosition);
        // For example, 2 home events and 5 away events give 5 child rows; rows 2 to 4 have an
        // empty home side.
        return match != null ? Math.max(match.homeEvents.size(), match.awayEvents.size()) : 0;
    }

    public Object getGroup(final int groupPosition) {
        // Returns null for a null list or for a position at or past the end of the list.
        return mMatchs != null && groupPosition < mMatchs.size() ? mMatchs.get(groupPosition) : null;
    }

    public int getGroupCount() {
        return mMatchs != null ? mMatchs.size() : 0;
    }

    public long getGroupId(final int groupPosition) {
        return 0;
    }

    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_scores_group, null,
                    false);
            holder.awayScore = (ESPNStateTextView) convertView.findViewById(R.id.awayScore);
            holder.homeScore = (ESPNStateTextView) convertView.findViewById(R.id.homeScore);
            holder.homeName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameHome);
            holder.awayName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameAway);
            holder.date = (ESPNStateTextView) convertView.findViewById(R.id.date);
            holder.clock = (ESPNStateTextView) convertView.findViewById(R.id.clock);
            holder.sepScore = (ESPNStateTextView) convertView.findViewById(R.id.sepScore);
            // Captures the separator's text from the freshly inflated layout, so setGroupColor can
            // restore it after a recycled row showed the full-time string.
            holder.sepScoreText = holder.sepScore.getText();
            holder.groupSep = (CheckableView) convertView.findViewById(R.id.groupSep);
            holder.iconChecked = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SoccerMatch item = (SoccerMatch) getGroup(groupPosition);
        // A group is clickable only when it has at least one event and isSportLevel is set.
        convertView.setEnabled(getChildrenCount(groupPosition) > 0 && isSportLevel);
        // Scores are shown for every status except SCHEDULED and OTHER. For those two they are
        // cleared with null, so a recycled row does not keep old scores.
        if (item.status != SoccerMatch.SOCCER_STATUS.SCHEDULED && item.status != SoccerMatch.SOCCER_STATUS.OTHER) {
            AppHelper.setText(holder.homeScore, item.home_score, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.away_score, View.INVISIBLE);
        } else {
            AppHelper.setText(holder.homeScore, null, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, null, View.INVISIBLE);
        }
        AppHelper.setText(holder.homeName, item.home_name);
        AppHelper.setText(holder.awayName, item.away_name);

        AppHelper.setText(holder.clock, item.liveClock, View.GONE);
        if (holder.groupSep != null) {
            // The separator and the date header appear only on a match that starts a group; the
            // header text comes from group_text.
            holder.groupSep.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }
        AppHelper.setText(holder.date, item.group_text, View.GONE);
        if (holder.date != null) {
            holder.date.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }
        // Collapsed groups that have events show an unchecked icon when there is no menuItem or
        // when isSportLevel is set. Expanded groups hide it, and the last child row then shows its
        // own icon.
        if (getChildrenCount(groupPosition) != 0 && !isExpanded && (menuItem == null || isSportLevel)) {
            holder.iconChecked.setChecked(false);
            holder.iconChecked.setVisibility(View.VISIBLE);
        } else {
            holder.iconChecked.setVisibility(View.INVISIBLE);
        }
        setGroupColor(holder, item);
        return convertView;
    }

    /**
     * Picks one of three stylings. LIVE sets S_TWO on the scores and the separator and restores
     * its original text. FINISHED, or any status when is_today is set, sets S_FOUR and replaces
     * the separator with the full-time string. Every other match sets S_THREE on all fields and
     * restores the separator text. groupSep is unchecked in the first two cases and checked in the
     * last.
     */
    private void setGroupColor(final ViewHolder holder, final SoccerMatch match) {
        if (holder != null && match != null) {
            if (match.status == SoccerMatch.SOCCER_STATUS.LIVE || match.is_today
                    || match.status == SoccerMatch.SOCCER_STATUS.FINISHED) {
                if (match.status == SoccerMatch.SOCCER_STATUS.LIVE) {
                    AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_TWO);
                    // Restores the text because a recycled row may still carry the full-time
                    // string.
                    holder.sepScore.setText(holder.sepScoreText);
                } else {
                    AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                    holder.sepScore.setText(R.string.soccer_short_name_match_full_time);
                }
                // Runs for both the live and the non-live case, so the date and team names end at
                // S_FOUR in either case.
                AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_FOUR);
                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(false);
                }
            } else {
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_THREE);
                holder.sepScore.setText(holder.sepScoreText);
                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(true);
                }
            }
        }
    }

    /**
     * Maps the status to one state for all six text views: LIVE gives S_TWO, FINISHED gives S_ONE
     * and anything else gives S_THREE. Unlike setGroupColor, it ignores is_today and calls
     * setState directly without the AppHelper wrapper.
     */
    private void setGroupStatusColor(final SoccerMatch item, final ViewHolder vh) {
        if (item != null && vh != null) {
            ESPNStateTextView.TRI_STATES state = ESPNStateTextView.TRI_STATES.S_ONE;
            if (item.status == SoccerMatch.SOCCER_STATUS.LIVE) {
                state = ESPNStateTextView.TRI_STATES.S_TWO;
            } else if (item.status == SoccerMatch.SOCCER_STATUS.FINISHED) {
                state = ESPNStateTextView.TRI_STATES.S_ONE;
            } else {
                state = ESPNStateTextView.TRI_STATES.S_THREE;
            }
            vh.homeScore.setState(state);
            vh.awayScore.setState(state);
            vh.sepScore.setState(state);
            vh.homeName.setState(state);
            vh.awayName.setState(state);
            vh.date.setState(state);
        }
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Event rows are not selectable; only group rows can react to taps.
     */
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return false;
    }

    /**
     * Caches a group row's views; sepScoreText holds the separator text from the layout.
     */
    class ViewHolder {
        ESPNStateTextView awayName;
        ESPNStateTextView awayScore;
        ESPNStateTextView clock;
        ESPNStateTextView date;
        CheckableView groupSep;
        ESPNStateTextView homeName;
        ESPNStateTextView homeScore;
        CheckableImageView iconChecked;
        ESPNStateTextView sepScore;
        CharSequence sepScoreText;
    }

    /**
     * Caches a child row's views. leftSep, rightSep and groupSep are toggled per row depending on
     * which sides have events and whether the row is last.
     */
    class ViewHolderChild {
        TextView awayClock;
        ImageView awayIcon;
        TextView awayPlayerName;
        View groupSep;
        TextView homeClock;
        ImageView homeIcon;
        TextView homePlayerName;
        CheckableImageView iconChecked;
        View leftSep;
        View rightSep;
    }

}
