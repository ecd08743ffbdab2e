/*
 * Feeds an expandable list where each group row is a cricket match from mMatchs and its child rows
 * are that match's innings. getGroupView binds team names, scores, overs, live status and an
 * optional date header, then setGroupColor picks text states from the match status and whether it
 * is today. getChildView lays out up to three batting and three bowling rows per inning, swapping
 * sides depending on which team bats. Callers replace the list through setData, and menuItem plus
 * isSportLevel decide when the collapsed-group indicator appears. Every kind of row keeps a holder
 * in its tag, so subview lookups happen once per inflated view.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.CricketBatting;
import com.galvimex.andespnuk.bo.CricketBowling;
import com.galvimex.andespnuk.bo.CricketInning;
import com.galvimex.andespnuk.bo.CricketMatch;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class CricketScoresAdapter extends BaseExpandableListAdapter {

    /**
     * When non-null, the expand indicator on collapsed groups is shown only if isSportLevel is
     * also true.
     */
    public MenuItem menuItem;
    public boolean isSportLevel = false;
    /**
     * May be null; every accessor treats null as an empty list.
     */
    private ArrayList<CricketMatch> mMatchs;

    public CricketScoresAdapter(Context contex, ArrayList<CricketMatch> matches) {

        super();
        mMatchs = matches;
    }

    /**
     * Keeps the given list by reference and asks the list view to rebind all rows.
     */
    public void setData(ArrayList<CricketMatch> data) {
        mMatchs = data;
        notifyDataSetChanged();
    }

    public ArrayList<CricketMatch> getData() {
        return mMatchs;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        CricketMatch match = (CricketMatch) getGroup(groupPosition);
        // Returns null rather than throwing when the group is missing, its innings list is null,
        // or childPosition is past the end.
        return (match != null && match.innings != null && match.innings.size() > childPosition) ? match.innings.get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids carry no meaning here (all 0), which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;

        // A fresh row inflates the child layout and caches all its subviews in a ViewHolderChild;
        // a recycled row reads that holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolderChild();
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.item_cricket_scores_child, null, false);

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

        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        CricketInning inning = (CricketInning) getChild(groupPosition, childPosition);
        CricketMatch match = (CricketMatch) getGroup(groupPosition);

        if (inning != null && match != null) {

            // The inning group header appears only on an inning flagged start_group, showing its
            // group_text; other innings hide it with GONE so it takes no space.
            if (holder.groupInning != null) {
                if (inning.start_group) {
                    holder.groupInning.setVisibility(View.VISIBLE);
                    AppHelper.setText(holder.inningGroupText, inning.group_text);
                } else {
                    holder.groupInning.setVisibility(View.GONE);
                }
            }

            // isHome tells which side the batting team sits on, and so which side of each row pair
            // takes batting entries and which takes bowling entries.
            boolean isHome = match.isHome(inning.battingTeamId);


            // Batting team is home: homeIcon unchecked, awayIcon checked, the hp rows take batting
            // entries 0 to 2 and the ap rows take bowling entries 0 to 2; any null entry hides its
            // row.
            if (isHome) {

                if (holder.homeIcon != null) {
                    holder.homeIcon.setChecked(false);
                }
                if (holder.awayIcon != null) {
                    holder.awayIcon.setChecked(true);
                }


                setRowDatas(holder.row_hp1, inning.getBatting(0));
                setRowDatas(holder.row_ap1, inning.getBowling(0));
                setRowDatas(holder.row_hp2, inning.getBatting(1));
                setRowDatas(holder.row_ap2, inning.getBowling(1));
                setRowDatas(holder.row_hp3, inning.getBatting(2));
                setRowDatas(holder.row_ap3, inning.getBowling(2));

            } else {

                if (holder.homeIcon != null) {
                    holder.homeIcon.setChecked(true);
                }
                if (holder.awayIcon != null) {
                    holder.awayIcon.setChecked(false);
                }

                setRowDatas(holder.row_hp1, inning.getBowling(0));
                setRowDatas(holder.row_ap1, inning.getBatting(0));
                setRowDatas(holder.row_hp2, inning.getBowling(1));
                setRowDatas(holder.row_ap2, inning.getBatting(1));
                setRowDatas(holder.row_hp3, inning.getBowling(2));
                setRowDatas(holder.row_ap3, inning.getBatting(2));

            }

            // The last inning closes its match: checked icon shown and the bold separator replaces
            // the light one. INVISIBLE rather than GONE keeps both separators' space reserved, so
            // last and middle rows keep the same height.
            if (isLastChild) {
                holder.iconChecked.setChecked(true);
                holder.iconChecked.setVisibility(View.VISIBLE);
                holder.lightSep.setVisibility(View.INVISIBLE);
                holder.boldSep.setVisibility(View.VISIBLE);

            } else {
                holder.iconChecked.setVisibility(View.INVISIBLE);
                holder.lightSep.setVisibility(View.VISIBLE);
                holder.boldSep.setVisibility(View.INVISIBLE);

            }

        }


        return convertView;
    }


    /**
     * Fills one player row from a batting entry, or hides the row with GONE when the entry is
     * null; a row view missing from the layout is skipped. The row caches its own
     * ViewHolderChildRow in its tag, separate from the outer child holder.
     */
    private void setRowDatas(View row, CricketBatting batting) {
        if (row != null) {
            if (batting == null) {
                row.setVisibility(View.GONE);
            } else {
                row.setVisibility(View.VISIBLE);
                ViewHolderChildRow holderChildRow = (ViewHolderChildRow) row.getTag();
                if (holderChildRow == null) {
                    holderChildRow = new ViewHolderChildRow();
                    holderChildRow.playerName = (TextView) row.findViewById(R.id.PlayerName);
                    holderChildRow.playerPoints = (TextView) row.findViewById(R.id.playerPoints);
                    row.setTag(holderChildRow);
                }
                AppHelper.setText(holderChildRow.playerName, batting.playerName);
                AppHelper.setText(holderChildRow.playerPoints, batting.text_points);

            }
        }
    }

    /**
     * Same steps as the batting overload but reads a bowling entry; both types supply playerName
     * and text_points.
     */
    private void setRowDatas(View row, CricketBowling bowling) {
        if (row != null) {
            if (bowling == null) {
                row.setVisibility(View.GONE);
            } else {
                row.setVisibility(View.VISIBLE);
                ViewHolderChildRow holderChildRow = (ViewHolderChildRow) row.getTag();
                if (holderChildRow == null) {
                    holderChildRow = new ViewHolderChildRow();
                    holderChildRow.playerName = (TextView) row.findViewById(R.id.PlayerName);
                    holderChildRow.playerPoints = (TextView) row.findViewById(R.id.playerPoints);
                    row.setTag(holderChildRow);
                }
                AppHelper.setText(holderChildRow.playerName, bowling.playerName);
                AppHelper.setText(holderChildRow.playerPoints, bowling.text_points);

            }
        }
    }


    @Override
    public int getChildrenCount(int groupPosition) {

        // 0 when the group is out of range or its innings list is null, consistent with getChild.
        CricketMatch match = (CricketMatch) getGroup(groupPosition);
        return (match != null && match.innings != null) ? match.innings.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions or a null list give null instead of an exception.
        return (mMatchs != null && groupPosition < mMatchs.size()) ? mMatchs.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return (mMatchs != null) ? mMatchs.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Innings rows are display-only and cannot be selected.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Same inflate-once pattern as child rows: a new view caches its subviews in a ViewHolder,
        // a recycled one reads it from the tag.
        if (convertView == null) {

            holder = new ViewHolder();

            LayoutInflater li = LayoutInflater.from(parent.getContext());
            convertView = li.inflate(R.layout.item_cricket_scores_group, null, false);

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

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CricketMatch item = (CricketMatch) getGroup(groupPosition);

        // Scheduled and OTHER matches get null in place of homeScore and awayScore; every other
        // status passes those fields through.
        if (item.status == CricketMatch.CRICKET_STATUS.SCHEDULED || item.status == CricketMatch.CRICKET_STATUS.OTHER) {
            AppHelper.setText(holder.homeScore, null, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, null, View.INVISIBLE);
        } else {
            AppHelper.setText(holder.homeScore, item.homeScore, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.awayScore, View.INVISIBLE);
        }

        // The second score line is bound whatever the status.
        AppHelper.setText(holder.awayScoreBis, item.awayScore2);
        AppHelper.setText(holder.homeScoreBis, item.homeScore2);

        // Over counts are always put in state S_THREE here, and setGroupColor never touches them,
        // so they keep that state for every match status.
        if (holder.homeOver != null) {
            holder.homeOver.setState(ESPNStateTextView.TRI_STATES.S_THREE);
        }
        if (holder.awayOver != null) {
            holder.awayOver.setState(ESPNStateTextView.TRI_STATES.S_THREE);
        }
        AppHelper.setText(holder.homeOver, item.homeOver);
        AppHelper.setText(holder.awayOver, item.awayOver);


        // With a null team object the name view is left untouched.
        if (item.homeTeam != null) {
            AppHelper.setText(holder.homeName, item.homeTeam.teamShortName);
        }

        if (item.awayTeam != null) {
            AppHelper.setText(holder.awayName, item.awayTeam.teamShortName);
        }

        AppHelper.setText(holder.clock, item.liveStatus, View.GONE);

        // The date header and its separator show only on the first match of a group (start_group);
        // the date text is bound first, then its visibility is forced to follow start_group.
        if (holder.groupSep != null) {
            holder.groupSep.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }
        AppHelper.setText(holder.date, item.group_text, View.GONE);
        if (holder.date != null) {
            holder.date.setVisibility(item.start_group ? View.VISIBLE : View.GONE);
        }

        // The indicator appears, unchecked, only when the match has innings, the group is
        // collapsed, and either no menuItem is set or isSportLevel is true; an expanded group or a
        // match without innings hides it with INVISIBLE.
        if (this.getChildrenCount(groupPosition) != 0 && !isExpanded && (menuItem == null || isSportLevel)) {
            holder.iconChecked.setChecked(false);
            holder.iconChecked.setVisibility(View.VISIBLE);
        } else {
            holder.iconChecked.setVisibility(View.INVISIBLE);
        }

        setGroupColor(holder, item);

        return convertView;
    }

    /**
     * Live matches get S_TWO on the score and score separator views, finished matches or any match
     * flagged is_today get S_ONE, and in both cases names and date get S_ONE with groupSep
     * unchecked. Anything else, for example a scheduled match on another day, gets S_THREE on
     * every text view and a checked groupSep. The clock and over views are never changed here.
     */
    private void setGroupColor(ViewHolder holder, CricketMatch match) {
        if ((holder != null) && (match != null)) {
            if (match.status == CricketMatch.CRICKET_STATUS.LIVE || match.is_today
                    || match.status == CricketMatch.CRICKET_STATUS.FINISHED) {

                if (match.status == CricketMatch.CRICKET_STATUS.LIVE) {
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

                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(false);
                }
            } else {
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.homeScoreBis, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayScoreBis, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_THREE);

                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(true);
                }

            }
        }
    }

    /**
     * Cached subviews of a group row, built once per inflated view.
     */
    class ViewHolder {
        ESPNStateTextView awayScore;
        ESPNStateTextView homeScore;
        ESPNStateTextView awayScoreBis;
        ESPNStateTextView homeScoreBis;
        ESPNStateTextView homeName;
        ESPNStateTextView awayName;
        ESPNStateTextView date;
        ESPNStateTextView clock;
        ESPNStateTextView sepScore;
        CheckableView groupSep;
        CheckableImageView iconChecked;
        ESPNStateTextView homeOver;
        ESPNStateTextView awayOver;

    }

    /**
     * Cached subviews of an inning row; the row_hp and row_ap pairs are the three home-side and
     * three away-side player rows.
     */
    class ViewHolderChild {
        CheckableImageView homeIcon;
        CheckableImageView awayIcon;
        View row_hp1;
        View row_ap1;
        View row_hp2;
        View row_ap2;
        View row_hp3;
        View row_ap3;
        View groupInning;
        TextView inningGroupText;
        View lightSep;
        View boldSep;
        CheckableImageView iconChecked;
    }

    /**
     * Per-player-row holder that setRowDatas stores in each row view's own tag.
     */
    class ViewHolderChildRow {
        TextView playerName;
        TextView playerPoints;
    }
}
