/*
 * Feeds a flat ListView with one row per SoccerMatch, using the same group layout as the
 * expandable adapter plus a stadium field. getView sets scores and the clock by state (live,
 * finished or otherwise, with postponed matches getting a label), then setGroupColor applies the
 * text states and picks the live icon. isEnabled makes rows clickable only for live, today's or
 * finished matches, the same test setGroupColor uses to choose its styled branch.
 * getTheSameDayMatches filters the held list by the day of the year of a given match.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class SoccerScoresAdapterNew extends BaseAdapter {
    public MenuItem menuItem;
    /**
     * Kept for string lookups in getView, so it must stay valid while the adapter binds rows.
     */
    private Context mContext;
    private ArrayList<SoccerMatch> mMatches;

    public SoccerScoresAdapterNew(Context context, ArrayList<SoccerMatch> matches) {
        mContext = context;
        mMatches = matches;
    }

    public void setMenuItem(final MenuItem item) {
        menuItem = item;
    }

    public ArrayList<SoccerMatch> getData() {
        return mMatches;
    }

    @Override
    public int getCount() {
        return mMatches != null ? mMatches.size() : 0;
    }

    @Override
    public SoccerMatch getItem(int position) {
        // Returns null for a null list or for a position at or past the end of the list.
        return mMatches != null && position < mMatches.size() ? mMatches.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever setMatches swaps the list.
        return position;
    }

    public void setMatches(final ArrayList<SoccerMatch> matches) {
        mMatches = matches;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        final SoccerMatch match = getItem(position);
        // Matches the first-branch condition in setGroupColor, so exactly the rows that get a live
        // or unselected icon are clickable.
        return match != null && (match.isLive() || match.is_today || match.isFinished());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates against the parent without attaching, so the layout's root params are
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soccer_scores_group, parent,
                    false);
            holder.awayScore = (ESPNStateTextView) convertView.findViewById(R.id.awayScore);
            holder.homeScore = (ESPNStateTextView) convertView.findViewById(R.id.homeScore);
            holder.homeName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameHome);
            holder.awayName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameAway);
            holder.date = (ESPNStateTextView) convertView.findViewById(R.id.date);
            holder.clock = (ESPNStateTextView) convertView.findViewById(R.id.clock);
            holder.sepScore = (ESPNStateTextView) convertView.findViewById(R.id.sepScore);
            holder.groupSep = (CheckableView) convertView.findViewById(R.id.groupSep);
            holder.iconChecked = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
            holder.stadiumName = (ESPNStateTextView) convertView.findViewById(R.id.stadium_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SoccerMatch item = getItem(position);

        // Live rows show scores and the live clock. Finished rows show scores and the full-time
        // string in the clock. All other rows hide the scores and the clock first, then a
        // postponed match shows the clock again with its own label. Clearing first keeps text from
        // a recycled row from leaking.
        if (item.isLive()) {
            AppHelper.setText(holder.homeScore, item.home_score, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.away_score, View.INVISIBLE);
            AppHelper.setText(holder.clock, item.liveClock, View.INVISIBLE);
        } else if (item.isFinished()) {
            AppHelper.setText(holder.homeScore, item.home_score, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.away_score, View.INVISIBLE);
            AppHelper.setText(holder.clock, mContext.getString(R.string.soccer_short_name_match_full_time),
                    View.VISIBLE);
        } else {
            AppHelper.setText(holder.homeScore, null, View.GONE);
            AppHelper.setText(holder.awayScore, null, View.GONE);
            AppHelper.setText(holder.clock, null, View.GONE);
            if (item.isPostPoned())
                AppHelper.setText(holder.clock, mContext.getString(R.string.soccer_short_name_match_postP),
                        View.VISIBLE);
        }

        // Reset on every bind because setGroupColor hides the icon for non-clickable matches and
        // rows are recycled.
        holder.iconChecked.setVisibility(View.VISIBLE);
        AppHelper.setText(holder.homeName, item.home_name);
        AppHelper.setText(holder.awayName, item.away_name);
        if (holder.groupSep != null) {
            holder.groupSep.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }
        AppHelper.setText(holder.date, item.group_text, View.GONE);
        if (holder.date != null) {
            holder.date.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }

        setGroupColor(holder, item, position);
        return convertView;
    }

    private void setGroupColor(final ViewHolder holder, final SoccerMatch match, int position) {
        if (holder != null && match != null) {
            // The stadium name is hidden on every row.
            holder.stadiumName.setVisibility(View.GONE);
            if (match.isLive() || match.is_today || match.isFinished()) {
                if (match.isLive()) {
                    AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.clock, ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_ONE);
                    AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_ONE);
                    AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_ONE);
                    holder.iconChecked.setImageResource(R.drawable.btn_show_live);
                } else {
                    AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.clock, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_FOUR);
                    AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_FOUR);
                    holder.iconChecked.setImageResource(R.drawable.bt_show_live_unsel);
                }

                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(false);
                }
            } else {
                isEnabled(position);

                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.clock, ESPNStateTextView.TRI_STATES.S_FOUR);
                // For matches where isOther() is true, the clock is hidden, overriding any clock
                // text getView set.
                if (match.isOther()) {
                    holder.clock.setVisibility(View.GONE);
                }
                // The icon is hidden here, matching isEnabled returning false for these rows.
                holder.iconChecked.setVisibility(View.GONE);
                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(true);
                }
            }
        }
    }

    /**
     * Compares only getMatchDayInTheYear, so matches on the same calendar day of different years
     * also count. Returns a new list in the held order that includes givenMatch itself when it is
     * in the list.
     */
    public ArrayList<SoccerMatch> getTheSameDayMatches(final SoccerMatch givenMatch) {
        final ArrayList<SoccerMatch> matches = new ArrayList<SoccerMatch>();
        int day = givenMatch.getMatchDayInTheYear();
        for (SoccerMatch item : mMatches) {
            if (item.getMatchDayInTheYear() == day) {
                matches.add(item);
            }
        }
        return matches;
    }

    /**
     * Caches a row's views; stadiumName exists only in this holder and is always hidden on bind.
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
        ESPNStateTextView stadiumName;
    }

}
