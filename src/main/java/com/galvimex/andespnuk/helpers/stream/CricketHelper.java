/*
 * Binds a cricket match summary into a recycled list row, with a sub-row for the match's latest
 * inning. doGetViewStream gets or creates a holder cached in the view's tag. It then fills scores,
 * overs, team short names, live status and the group header. Next, setChildData shows the last
 * inning's first three batting and bowling entries, placed on the home or away side depending on
 * which team is batting. Finally, setGroupColor picks each text view's state from the match status
 * and the is_today flag. The setter steps for the holder views skip views the layout does not
 * contain, either through a null check or by going through AppHelper.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.view.View;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.CricketBatting;
import com.galvimex.andespnuk.bo.CricketBowling;
import com.galvimex.andespnuk.bo.CricketInning;
import com.galvimex.andespnuk.bo.CricketMatch;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

public class CricketHelper {

    /**
     * The holder is created before the null check, so the tag is installed even when there is no
     * match to show.
     */
    public void doGetViewStream(final View inflatedView, final Stream sitem, final int position, final boolean haveToBeChecked) {
        ViewHolder holder = getViewHolder(inflatedView);
        if (sitem == null || sitem.cricketMatch == null) {
            return;
        }

        inflatedView.setEnabled(false);

        CricketMatch item = sitem.cricketMatch;

        // Scheduled and OTHER matches get null in place of the scores. All four calls pass
        // INVISIBLE as the third argument, so only the text differs between the branches.
        if (item.status == CricketMatch.CRICKET_STATUS.SCHEDULED || item.status == CricketMatch.CRICKET_STATUS.OTHER) {
            AppHelper.setText(holder.homeScore, null, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, null, View.INVISIBLE);
        } else {
            AppHelper.setText(holder.homeScore, item.homeScore, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.awayScore, View.INVISIBLE);
        }
        // The over fields are set to S_THREE on every bind. setGroupColor never touches them, so
        // they keep this state whatever the match status.
        if (holder.homeOver != null)
            holder.homeOver.setState(ESPNStateTextView.TRI_STATES.S_THREE);

        if (holder.awayOver != null)
            holder.awayOver.setState(ESPNStateTextView.TRI_STATES.S_THREE);

        AppHelper.setText(holder.awayScoreBis, item.awayScore2);
        AppHelper.setText(holder.homeScoreBis, item.homeScore2);
        AppHelper.setText(holder.homeOver, item.homeOver);
        AppHelper.setText(holder.awayOver, item.awayOver);


        // When a team is null, its name label is left as it was, which may be text from an earlier
        // bind of this recycled view.
        if (item.homeTeam != null) {
            AppHelper.setText(holder.homeName, item.homeTeam.teamShortName);
        }

        if (item.awayTeam != null) {
            AppHelper.setText(holder.awayName, item.awayTeam.teamShortName);
        }

        AppHelper.setText(holder.clock, item.liveStatus, View.GONE);

        if (holder.groupSep != null)
            holder.groupSep.setVisibility(item.start_group ? View.VISIBLE : View.GONE);

        // The date text is set first with a GONE fallback. The visibility call below runs after
        // it, so start_group decides the final visibility.
        AppHelper.setText(holder.date, item.group_text, View.GONE);

        if (holder.date != null)
            holder.date.setVisibility(item.start_group ? View.VISIBLE : View.GONE);

        // The inning sub-row is looked up on every bind. If the layout has no inningRow,
        // setChildData returns without doing anything.
        setChildData(inflatedView.findViewById(R.id.inningRow), item);

        setGroupColor(holder, item);
    }

    /**
     * Returns the last inning in the list. For example, with three innings it returns index 2.
     * Returns null for a null match, a null list or an empty list.
     */
    private CricketInning getLastInning(CricketMatch item){
        if (item != null && item.innings != null && item.innings.size() > 0){
            return item.innings.get(item.innings.size()-1);
        }
        return null;
    }

    /**
     * Fills the inning sub-row, caching its own child views in that view's tag. The whole sub-row
     * is hidden when the match has no inning. Otherwise it shows the inning's group header when
     * start_group is set, then three batting rows and three bowling rows.
     */
    public void setChildData(final View convertView, CricketMatch item) {
        if (convertView == null) {
            return;
        }

        ViewHolderChild holder = (ViewHolderChild) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolderChild();
            holder.homeIcon = (CheckableImageView) convertView.findViewById(R.id.homeIcon);
            holder.awayIcon = (CheckableImageView) convertView.findViewById(R.id.awayIcon);
            holder.row_hp1 = convertView.findViewById(R.id.row_hp1);
            holder.row_ap1 = convertView.findViewById(R.id.row_ap1);
            holder.row_hp2 = convertView.findViewById(R.id.row_hp2);
            holder.row_ap2 = convertView.findViewById(R.id.row_ap2);
            holder.row_hp3 = convertView.findViewById(R.id.row_hp3);
            holder.row_ap3 = convertView.findViewById(R.id.row_ap3);
            holder.groupInning = convertView.findViewById(R.id.groupInning);
            holder.inningGroupText = (TextView) convertView.findViewById(R.id.inningGroupText);
            holder.lightSep = convertView.findViewById(R.id.light_sep);
            holder.boldSep = convertView.findViewById(R.id.bold_sep);
            holder.iconChecked = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
            convertView.setTag(holder);
        }

        final CricketMatch match = item;
        final CricketInning inning = getLastInning(item);

        if (inning == null) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            if (holder.groupInning != null) {
                if (inning.start_group) {
                    holder.groupInning.setVisibility(View.VISIBLE);
                    AppHelper.setText(holder.inningGroupText, inning.group_text);
                } else {
                    holder.groupInning.setVisibility(View.GONE);
                }
            }

            // isHome compares the inning's batting team with the match. When home bats, the home
            // icon is unchecked, the away icon is checked, batters fill the home-side rows and
            // bowlers fill the away-side rows. The else branch swaps all of these.
            boolean isHome = match.isHome(inning.battingTeamId);


            if (isHome) {
                if (holder.homeIcon != null)
                    holder.homeIcon.setChecked(false);

                if (holder.awayIcon != null)
                    holder.awayIcon.setChecked(true);

                // Entries 0 to 2 map to rows 1 to 3. A null entry hides its row, so an inning with
                // two batters leaves the third batting row gone.
                setRowDatas(holder.row_hp1, inning.getBatting(0));
                setRowDatas(holder.row_ap1, inning.getBowling(0));
                setRowDatas(holder.row_hp2, inning.getBatting(1));
                setRowDatas(holder.row_ap2, inning.getBowling(1));
                setRowDatas(holder.row_hp3, inning.getBatting(2));
                setRowDatas(holder.row_ap3, inning.getBowling(2));
            } else {
                if (holder.homeIcon != null)
                    holder.homeIcon.setChecked(true);

                if (holder.awayIcon != null)
                    holder.awayIcon.setChecked(false);

                setRowDatas(holder.row_hp1, inning.getBowling(0));
                setRowDatas(holder.row_ap1, inning.getBatting(0));
                setRowDatas(holder.row_hp2, inning.getBowling(1));
                setRowDatas(holder.row_ap2, inning.getBatting(1));
                setRowDatas(holder.row_hp3, inning.getBowling(2));
                setRowDatas(holder.row_ap3, inning.getBatting(2));
            }
        }
    }

    /**
     * Shows one bowler's name and points text in a row, or hides the row when there is no bowler.
     * A null row is ignored. Each row caches its two text views in its own tag.
     */
    private void setRowDatas(View row, CricketBowling bowling) {
        if (row != null) {
            if (bowling == null) {
                row.setVisibility(View.GONE);
            } else {
                row.setVisibility(View.VISIBLE);

                ViewHolderChildRow viewHolder = (ViewHolderChildRow) row.getTag();
                if (viewHolder == null) {
                    viewHolder = new ViewHolderChildRow();
                    viewHolder.playerName = (TextView) row.findViewById(R.id.PlayerName);
                    viewHolder.playerPoints = (TextView) row.findViewById(R.id.playerPoints);
                    row.setTag(viewHolder);
                }

                AppHelper.setText(viewHolder.playerName, bowling.playerName);
                AppHelper.setText(viewHolder.playerPoints, bowling.text_points);

            }
        }
    }

    /**
     * The batting twin of the overload above, with the same null and tag-caching rules.
     */
    private void setRowDatas(View row, CricketBatting batting) {
        if (row != null) {
            if (batting == null) {
                row.setVisibility(View.GONE);
            } else {
                row.setVisibility(View.VISIBLE);

                ViewHolderChildRow viewHolder = (ViewHolderChildRow) row.getTag();
                if (viewHolder == null) {
                    viewHolder = new ViewHolderChildRow();
                    viewHolder.playerName = (TextView) row.findViewById(R.id.PlayerName);
                    viewHolder.playerPoints = (TextView) row.findViewById(R.id.playerPoints);
                    row.setTag(viewHolder);
                }

                AppHelper.setText(viewHolder.playerName, batting.playerName);
                AppHelper.setText(viewHolder.playerPoints, batting.text_points);
            }
        }
    }

    /**
     * Child views of the inning sub-row, stored in that view's tag so the lookups run once.
     */
    class ViewHolderChild {
        View lightSep;
        View boldSep;
        View row_hp1;
        View row_ap1;
        View row_hp2;
        View row_ap2;
        View row_hp3;
        View row_ap3;
        View groupInning;
        CheckableImageView iconChecked;
        TextView inningGroupText;
        CheckableImageView homeIcon;
        CheckableImageView awayIcon;
    }

    /**
     * The name and points views of one player row, cached in that row's tag.
     */
    class ViewHolderChildRow {
        TextView playerName;
        TextView playerPoints;
    }

    /**
     * Three cases. LIVE: scores and separator get S_TWO. Today or finished but not live: they get
     * S_ONE. In both of these cases the date and team names get S_ONE and groupSep is unchecked.
     * Any other case: everything gets S_THREE and groupSep is checked. For example, a SCHEDULED
     * match with is_today true takes the S_ONE path.
     */
    private void setGroupColor(ViewHolder holder, CricketMatch item) {

        if (holder == null || item == null) {
            return;
        }

        if (item.status == CricketMatch.CRICKET_STATUS.LIVE || item.is_today || item.status == CricketMatch.CRICKET_STATUS.FINISHED) {

            if (item.status == CricketMatch.CRICKET_STATUS.LIVE) {
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.homeScoreBis, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.awayScoreBis, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_TWO);
            } else {
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.homeScoreBis, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.awayScoreBis, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_ONE);
            }
            AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_ONE);
            AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_ONE);
            AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_ONE);
            if (holder.groupSep != null)
                holder.groupSep.setChecked(false);
        } else {
            AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.homeScoreBis, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.awayScoreBis, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_THREE);
            AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_THREE);
            if (holder.groupSep != null)
                holder.groupSep.setChecked(true);
        }
    }

    /**
     * Views of the match summary row, cached in the row's tag by getViewHolder.
     */
    class ViewHolder {
        ESPNStateTextView clock;
        ESPNStateTextView date;
        ESPNStateTextView homeName;
        ESPNStateTextView awayName;
        ESPNStateTextView homeScore;
        ESPNStateTextView awayScore;
        ESPNStateTextView homeScoreBis;
        ESPNStateTextView awayScoreBis;
        ESPNStateTextView sepScore;
        ESPNStateTextView homeOver;
        ESPNStateTextView awayOver;
        CheckableView groupSep;
        CheckableImageView iconChecked;
    }

    /**
     * Creates the holder and runs every findViewById once, on the first call for a view. Later
     * calls return the holder from the tag. The tag must be null or this ViewHolder type, or the
     * cast throws.
     */
    public ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();

            holder.awayScore = (ESPNStateTextView) convertView.findViewById(R.id.awayScore);
            holder.homeScore = (ESPNStateTextView) convertView.findViewById(R.id.homeScore);
            holder.awayScoreBis = (ESPNStateTextView) convertView.findViewById(R.id.awayScoreBis);
            holder.homeScoreBis = (ESPNStateTextView) convertView.findViewById(R.id.homeScoreBis);
            holder.homeName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameHome);
            holder.awayName = (ESPNStateTextView) convertView.findViewById(R.id.teamNameAway);
            holder.date = (ESPNStateTextView) convertView.findViewById(R.id.date);
            holder.clock = (ESPNStateTextView) convertView.findViewById(R.id.clock);
            holder.sepScore = (ESPNStateTextView) convertView.findViewById(R.id.sepScore);
            holder.groupSep = (CheckableView) convertView.findViewById(R.id.groupSep);
            holder.iconChecked = (CheckableImageView) convertView.findViewById(R.id.iconchecked);
            holder.homeOver = (ESPNStateTextView) convertView.findViewById(R.id.homeOver);
            holder.awayOver = (ESPNStateTextView) convertView.findViewById(R.id.awayOver);

            convertView.setTag(holder);
        }

        return holder;
    }
}
