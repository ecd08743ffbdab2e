/*
 * Feeds one list with a soccer match detail screen. The rows are a score header, one row per
 * paired home/away match event, and a spinner row that picks a section. Below the spinner come the
 * rows of the chosen section: stats, team line-ups, league table or play-by-play comments.
 * updateMatch derives per-player goal, card and substitution markers and a reversed comment list
 * from the match, and the player and comment rows read those collections. Each row's type and data
 * index come from its position through the offset helpers, so getCount, getItemViewType and
 * getView must agree on one layout; picking a spinner entry calls setMode, which changes the row
 * count and refreshes the list.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.SoccerEvent;
import com.galvimex.andespnuk.bo.SoccerEventPlayer;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.SoccerPlayer;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.andespnuk.views.RankingEvolutionImageView;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SoccerMatchDetailAdapter extends BaseAdapter {

    /**
     * Indices of the statistics rows after the stats header; getView maps position minus section
     * offset minus one onto these values, so 0 to 6 fix the order in which the seven statistics
     * appear. getStatItemsCount hard-codes 8, which is these seven plus the header row.
     */
    private static final int STATS_TOTAL_SHOTS = 0;
    private static final int STATS_SHOTS_ON_GOALS = 1;
    private static final int STATS_FOULS_COMMITTED = 2;
    private static final int STATS_POSSESSION = 3;
    private static final int STATS_CORNER_KICKS = 4;
    private static final int STATS_OFFSIDES = 5;
    private static final int STATS_SAVES = 6;
    private static final int STATS_COUNT = 7;

    /**
     * View type ids returned by getItemViewType; list recycling by type needs every id to lie
     * between 0 and TYPE_COUNT - 1, so a new row type has to take a value below TYPE_COUNT and
     * TYPE_COUNT has to grow with it.
     */
    private static final int TYPE_MATCH_HEADER = 0;
    private static final int TYPE_MATCH_EVENT = 1;
    private static final int TYPE_SPINNER = 2;
    private static final int TYPE_FAKE = 3;
    private static final int TYPE_STATS = 4;
    private static final int TYPE_TEAMS_PLAYER = 5;
    private static final int TYPE_TEAMS_CLUB = 6;
    private static final int TYPE_TEAMS_PLAYERS_HEADER = 7;
    private static final int TYPE_TEAM_TABLE = 8;
    private static final int TYPE_TABLE_HEADER = 9;
    private static final int TYPE_STATS_HEADER = 10;
    private static final int TYPE_COMMENT = 11;
    private static final int TYPE_COUNT = 12;
    /**
     * Both are read once in the constructor; fillTableInfo fills the wide table columns only when
     * the device is a tablet in landscape, and a configuration change after construction is not
     * seen by this instance.
     */
    private final boolean mIsTablet;
    private final int mOrientation;

    /**
     * Section shown below the spinner; getCount and getItemViewType switch on it, and the spinner
     * entries carry ids 0 to 3 that getModeByPosition maps to these values in declaration order.
     */
    public enum ListMode {

        STATS,
        TEAMS,
        TABLE,
        COMMENTS // live comments
    }

    private SoccerMatch mMatch;

    /**
     * Starts on STATS, matching the spinner's initial selection of index 0.
     */
    private ListMode mListMode = ListMode.STATS;
    /**
     * Number of event rows; each row pairs the home and away event at the same index, so it is the
     * length of the longer of the two lists.
     */
    private int mMatchEventCount = 0;

    private LayoutInflater mInflater;
    /**
     * Created when the spinner row is first inflated and given fresh entries on every bind of that
     * row; until then it is null, which getModeByPosition treats as STATS.
     */
    private SportsSpinnerAdapter mSpinnerAdapter;

    private Context mContext;

    /**
     * Player ids flagged in the line-up rows, rebuilt by updateMatch; sets are enough because only
     * presence is checked.
     */
    private Set<Integer> mSubIn = new HashSet<Integer>();
    private Set<Integer> mSubOut = new HashSet<Integer>();
    private Set<Integer> mYellowCards = new HashSet<Integer>();
    private Set<Integer> mRedCards = new HashSet<Integer>();
    /**
     * A list rather than a set so that a player who scored twice appears twice and fillPlayerInfo
     * can count goal icons.
     */
    private List<Integer> mGoals = new ArrayList<Integer>();
    /**
     * Ascending indices in mTableItems whose group_text is non-empty; getTeamPosition treats them
     * as group starts where the rank numbering restarts.
     */
    private List<Integer> mGroupsPositions = new ArrayList<Integer>();

    private ArrayList<SoccerTablesItem> mTableItems;
    /**
     * Copy of match.playTextEvents in reverse order; the comments section and the presence of the
     * live-comments spinner entry both read this list.
     */
    private ArrayList<SoccerEvent> mPlayTextEvents = new ArrayList<SoccerEvent>();

    /**
     * Table row text colours: red for the two teams of this match, black for all others.
     */
    private int mColorBlack;
    private int mColorRed;

    /**
     * tableItems may be null, which leaves the table section with zero rows and hides its spinner
     * entry; the list is kept by reference and group starts are computed only here, so they do not
     * follow later changes to it.
     */
    public SoccerMatchDetailAdapter(Context context, SoccerMatch match, ArrayList<SoccerTablesItem> tableItems) {
        mContext = context;
        mColorBlack = mContext.getResources().getColor(android.R.color.black);
        mColorRed = mContext.getResources().getColor(R.color.red);

        mIsTablet = context.getResources().getBoolean(R.bool.is_tablet);
        mOrientation = context.getResources().getConfiguration().orientation;

        mInflater = LayoutInflater.from(context);
        mTableItems = tableItems;
        // E.g. items whose group_text is set at indices 0 and 4 give mGroupsPositions [0, 4].
        if (tableItems != null) {
            for (int i = 0; i < tableItems.size(); i++) {
                if (!TextUtils.isEmpty(tableItems.get(i).group_text)) {
                    mGroupsPositions.add(i);
                }
            }
        }

        // Builds all derived state and notifies, so the adapter is consistent before the list
        // first asks for its count.
        updateMatch(match);
    }

    /**
     * Replaces the match and rebuilds every derived collection from scratch. With a null match
     * only the reference changes and the refresh runs; the previous markers stay as they were.
     */
    public void updateMatch(SoccerMatch match) {
        mMatch = match;
        if (mMatch != null) {
            // E.g. 3 home events and 1 away event give 3 event rows, and rows 2 and 3 show only
            // the home side.
            mMatchEventCount = Math.max(match.homeEvents.size(), match.awayEvents.size());

            // Cleared before refilling so markers from an earlier update do not linger on players
            // who no longer have them.
            mYellowCards.clear();
            mSubIn.clear();
            mSubOut.clear();
            mGoals.clear();
            mRedCards.clear();

            // Events outside the event rows: a yellow card marks its first player, and any event
            // listing two or more players, whatever its kind, is read as a substitution with
            // player 0 coming in and player 1 going out.
            List<SoccerEvent> notDisplayEvents = new ArrayList<SoccerEvent>();
            notDisplayEvents.addAll(match.homeOtherEvents);
            notDisplayEvents.addAll(match.awayOtherEvents);
            for (SoccerEvent event : notDisplayEvents) {
                if (event.isYellowCard() && !event.players.isEmpty()) {
                    SoccerEventPlayer player = event.players.get(0);
                    mYellowCards.add(player.id);
                }
                if (event.players.size() > 1) {
                    mSubIn.add(event.players.get(0).id);
                    mSubOut.add(event.players.get(1).id);
                }
            }

            // Events shown in the event rows: only the first player is credited with a goal or red
            // card, and events with no players are skipped.
            List<SoccerEvent> events = new ArrayList<SoccerEvent>();
            events.addAll(match.homeEvents);
            events.addAll(match.awayEvents);
            for (SoccerEvent event : events) {
                if (!event.players.isEmpty()) {
                    SoccerEventPlayer player = event.players.get(0);
                    if (event.isGoal()) {
                        mGoals.add(player.id);
                    }
                    if (event.isRedCard()) {
                        mRedCards.add(player.id);
                    }
                }
            }

            // Reversed so that the last element of match.playTextEvents becomes row 0 of the
            // comments section.
            mPlayTextEvents.clear();
            if (!match.playTextEvents.isEmpty()) {
                int size = match.playTextEvents.size();
                for (int i = size - 1; i >= 0; i--) {
                    mPlayTextEvents.add(match.playTextEvents.get(i));
                }
            }

        }
        // Runs even when the match is null, so the list re-reads counts and rebinds rows.
        notifyDataSetChanged();
    }

    /**
     * Exactly one score header row, at position 0.
     */
    private int getMatchHeaderCount() {
        return 1;
    }

    /**
     * Exactly one spinner row, directly after the event rows.
     */
    private int getSpinnersCount() {
        return 1;
    }

    /**
     * Header row plus seven statistics; zero when either team is missing, because every stat row
     * reads both teams.
     */
    private int getStatItemsCount() {
        return mMatch.homeTeam != null && mMatch.awayTeam != null ? 8 : 0;
    }

    /**
     * Home line-up block: club row, starting header, starters, substitutes header, substitutes,
     * hence players plus substitutes plus 3. E.g. 11 starters and 7 substitutes give 21 rows at
     * relative indices 0 to 20.
     */
    private int getHomeTeamItemsCount() {
        if (mMatch.homeTeam != null) {
            return mMatch.homeTeam.players.size() + mMatch.homeTeam.substitutionPlayers.size() + 3;
        }
        return 0;
    }

    private int getPlayTextEventsCount() {
        return mPlayTextEvents != null ? mPlayTextEvents.size() : 0;
    }

    /**
     * Relative index of the home substitutes header inside the home block: club row and starting
     * header (2) plus the starters. With 11 starters it is 13, so substitutes start at 14.
     */
    private int getHomeSubstituionPlayersOffset() {
        return mMatch.homeTeam != null ? mMatch.homeTeam.players.size() + 2 : 0;
    }

    /**
     * Same rule for the away block, counted from the block's own start at getHomeTeamItemsCount().
     */
    private int getAwaySubstitionPlayersOffset() {
        return mMatch.awayTeam != null ? mMatch.awayTeam.players.size() + 2 : 0;
    }

    /**
     * Away block size, built the same way as the home block.
     */
    private int getAwayTeamItemsCount() {
        if (mMatch.awayTeam != null) {
            return mMatch.awayTeam.players.size() + mMatch.awayTeam.substitutionPlayers.size() + 3;
        }
        return 0;
    }

    private int getTeamItemsCount() {
        return getHomeTeamItemsCount() + getAwayTeamItemsCount();
    }

    /**
     * List position of the first row of the chosen section: score header plus event rows plus
     * spinner. With 4 event rows it is 6, so section row 0 sits at list position 6.
     */
    private int getRealStatsPositionOffset() {
        return getMatchHeaderCount() + mMatchEventCount + getSpinnersCount();
    }

    /**
     * Table rows plus one column-header row; zero when no table was given.
     */
    private int getTableItemsCount() {
        return mTableItems != null ? mTableItems.size() + 1 : 0;
    }

    /**
     * Fixed rows (score header, event rows, spinner) plus the rows of the current mode; this must
     * match the positions getItemViewType classifies, or getView indexes past the data.
     */
    @Override
    public int getCount() {
        int count = getMatchHeaderCount() + mMatchEventCount + getSpinnersCount();
        switch (mListMode) {
            case STATS:
                count += getStatItemsCount();
                break;
            case TEAMS:
                count += getTeamItemsCount();
                break;
            case TABLE:
                count += getTableItemsCount();
                break;
            case COMMENTS:
                count += getPlayTextEventsCount();
                break;
        }

        return count;
    }

    /**
     * Rows have no backing item object; getView resolves each row's data from its position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates the layout for this row's type and caches a holder when no recycled view is given,
     * then binds by type. Recycled views arrive with the layout of the same view type, which is
     * what makes the holder casts in the bind helpers hold.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if (convertView == null) {
            if (type == TYPE_MATCH_HEADER) {
                MatchHeaderViewHolder holder = new MatchHeaderViewHolder();
                convertView = mInflater.inflate(R.layout.item_soccer_scores_group, parent, false);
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
            } else if (type == TYPE_MATCH_EVENT) {
                MatchEventViewHolder holder = new MatchEventViewHolder();
                convertView = mInflater.inflate(R.layout.item_soccer_scores_child, parent, false);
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
                convertView.setTag(holder);
            } else if (type == TYPE_SPINNER) {
                // The spinner's adapter and listener are set only here, on first inflation; later
                // binds of a recycled spinner row reuse both.
                convertView = mInflater.inflate(R.layout.item_soccer_match_detail_spinner, parent, false);
                Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner);

                // Stats and teams are always offered; table and live comments only when there is
                // data, so a spinner index need not equal the entry id.
                ArrayList<SpinnerMenuItem> items = new ArrayList<SpinnerMenuItem>();

                items.add(new SpinnerMenuItem(0, mContext.getString(R.string.match_detail_stats_stats)));
                items.add(new SpinnerMenuItem(1, mContext.getString(R.string.match_detail_stats_teams)));
                if (mTableItems != null && !mTableItems.isEmpty()) {
                    items.add(new SpinnerMenuItem(2, mContext.getString(R.string.match_detail_stats_table)));
                }

                if (mPlayTextEvents != null && !mPlayTextEvents.isEmpty()) {
                    items.add(new SpinnerMenuItem(3, mContext.getString(R.string.match_detail_stats_live_comments)));
                }

                spinner.setVisibility(View.VISIBLE);
                mSpinnerAdapter = new SportsSpinnerAdapter(mContext, items);
                spinner.setAdapter(mSpinnerAdapter);
                spinner.setSelection(0);
                // A selection is mapped through the entry's id to a mode; setMode refreshes only
                // on a real change, so setSelection calls made while binding with the current mode
                // do not start another refresh.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ListMode mode = getModeByPosition(position);
                        setMode(mode);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
            } else if (type == TYPE_FAKE) {
                convertView = mInflater.inflate(R.layout.list_item_soccer_fake_item, parent, false);
            } else if (type == TYPE_STATS) {
                convertView = mInflater.inflate(R.layout.item_soccer_match_detal_stats, parent, false);

            } else if (type == TYPE_TEAMS_PLAYER) {
                convertView = mInflater.inflate(R.layout.list_item_soccer_team_player, parent, false);
                MatchPlayerInfoViewHolder holder = new MatchPlayerInfoViewHolder();
                holder.imageGoals = new ArrayList<ImageView>();
                holder.imageGoals.add((ImageView) convertView.findViewById(R.id.image_goal_one));
                holder.imageGoals.add((ImageView) convertView.findViewById(R.id.image_goal_two));
                holder.imageGoals.add((ImageView) convertView.findViewById(R.id.image_goal_three));
                holder.imageGoals.add((ImageView) convertView.findViewById(R.id.image_goal_four));
                holder.imageGoals.add((ImageView) convertView.findViewById(R.id.image_goal_five));
                holder.imageSubIn = (ImageView) convertView.findViewById(R.id.image_sub_in);
                holder.imageSubOut = (ImageView) convertView.findViewById(R.id.image_sub_out);
                holder.imageYellowCard = (ImageView) convertView.findViewById(R.id.image_yellow_card);
                holder.imageRedCard = (ImageView) convertView.findViewById(R.id.image_red_card);
                holder.playerNameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else if (type == TYPE_TEAMS_CLUB) {
                convertView = mInflater.inflate(R.layout.list_item_soccer_team_club_item, parent, false);
            } else if (type == TYPE_TEAMS_PLAYERS_HEADER) {
                convertView = mInflater.inflate(R.layout.list_item_soccer_team_header_player, parent, false);
            } else if (type == TYPE_TEAM_TABLE) {
                convertView = mInflater.inflate(R.layout.item_soccer_tables, parent, false);
                TableViewHolder holder = new TableViewHolder();
                holder.teamName = (TextView) convertView.findViewById(R.id.teamName);
                holder.teamPos = (TextView) convertView.findViewById(R.id.teamPos);
                holder.teamP = (TextView) convertView.findViewById(R.id.teamP);
                holder.teamPts = (TextView) convertView.findViewById(R.id.teamPts);
                holder.teamGd = (TextView) convertView.findViewById(R.id.teamGd);
                holder.ev = (RankingEvolutionImageView) convertView.findViewById(R.id.evo);
                holder.groupText = (TextView) convertView.findViewById(R.id.groupText);
                holder.teamAgainst = (TextView) convertView.findViewById(R.id.teamAgainst);
                holder.teamFor = (TextView) convertView.findViewById(R.id.teamFor);
                holder.teamLost = (TextView) convertView.findViewById(R.id.teamLost);
                holder.teamDraw = (TextView) convertView.findViewById(R.id.teamDraw);
                holder.teamWin = (TextView) convertView.findViewById(R.id.teamWin);
                convertView.setTag(holder);
            } else if (type == TYPE_TABLE_HEADER) {
                convertView = mInflater.inflate(R.layout.list_item_soccer_table_header, parent, false);
            } else if (type == TYPE_STATS_HEADER) {
                convertView = mInflater.inflate(R.layout.list_item_soccer_stats_header, parent, false);
            } else if (type == TYPE_COMMENT) {
                convertView = mInflater.inflate(R.layout.item_soccer_match_detail_comment, parent, false);
            }
        }
        if (type == TYPE_MATCH_HEADER) {
            bindMatchHeaderView(convertView, mMatch);
        } else if (type == TYPE_MATCH_EVENT) {
            // Event row i, the position minus the score header, shows home event i and away event
            // i; either may be null when that side has fewer events.
            int realPosition = getRealEventPosition(position);
            bindMatchEventView(convertView, getMatchEvent(mMatch, realPosition, true), getMatchEvent(mMatch, realPosition,
                    false));
        } else if (type == TYPE_SPINNER) {

            // Entries are rebuilt on every bind because updateMatch can change the comment list
            // after the spinner was created; this uses the same rule as at inflation so both build
            // the same entry list.
            ArrayList<SpinnerMenuItem> items = new ArrayList<SpinnerMenuItem>();
            items.add(new SpinnerMenuItem(0, mContext.getString(R.string.match_detail_stats_stats)));
            items.add(new SpinnerMenuItem(1, mContext.getString(R.string.match_detail_stats_teams)));
            if (mTableItems != null && !mTableItems.isEmpty()) {
                items.add(new SpinnerMenuItem(2, mContext.getString(R.string.match_detail_stats_table)));
            }

            if (mPlayTextEvents != null && !mPlayTextEvents.isEmpty()) {
                items.add(new SpinnerMenuItem(3, mContext.getString(R.string.match_detail_stats_live_comments)));
            }

            mSpinnerAdapter.setItems(items);

            // Restores the selection to the current mode, mapped to its index in the possibly
            // shorter entry list.
            Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner);
            spinner.setSelection(getSpinnerSelectionPosition(mListMode));
        } else if (type == TYPE_STATS) {
            // Section row 0 is the stats header, so subtracting one more maps rows 1 to 7 onto the
            // STATS_ values 0 to 6. Cases match by value, not by their order in this switch, and
            // possession alone is shown as a percentage.
            int realPosition = position - getRealStatsPositionOffset() - 1;
            switch (realPosition) {
                case STATS_TOTAL_SHOTS:
                    fillStatsView(convertView, R.string.stats_category_shots_on_goal, mMatch.homeTeam.totalShots,
                            mMatch.awayTeam.totalShots, false);
                    break;
                case STATS_SHOTS_ON_GOALS:
                    fillStatsView(convertView, R.string.stats_category_shots_on_target, mMatch.homeTeam.shotsOnTarget,
                            mMatch.awayTeam.shotsOnTarget, false);
                    break;
                case STATS_CORNER_KICKS:
                    fillStatsView(convertView, R.string.stats_category_corners_won, mMatch.homeTeam.wonCorners,
                            mMatch.awayTeam.wonCorners, false);
                    break;
                case STATS_FOULS_COMMITTED:
                    fillStatsView(convertView, R.string.stats_category_fouls_committed, mMatch.homeTeam.foulsCommitted,
                            mMatch.awayTeam.foulsCommitted, false);
                    break;
                case STATS_OFFSIDES:
                    fillStatsView(convertView, R.string.stats_category_offsides, mMatch.homeTeam.offsides,
                            mMatch.awayTeam.offsides, false);
                    break;
                case STATS_POSSESSION:
                    fillStatsView(convertView, R.string.stats_category_possession, mMatch.homeTeam.possession,
                            mMatch.awayTeam.possession, true);
                    break;
                case STATS_SAVES:
                    fillStatsView(convertView, R.string.stats_category_saves, mMatch.homeTeam.saves,
                            mMatch.awayTeam.saves, false);
                    break;
                default:
                    break;
            }
        } else if (type == TYPE_TEAMS_PLAYER) {
            // Relative position minus 2, so the first home starter at relative index 2 becomes 0.
            // Being below the home block size minus 2 means the row lies in the home block; being
            // below the substitutes offset minus 2, that is the starter count, means it is a
            // starter.
            int realPosition = position - getRealStatsPositionOffset() - 2;
            if (realPosition < getHomeTeamItemsCount() - 2) {
                if (realPosition < getHomeSubstituionPlayersOffset() - 2) {
                    fillPlayerInfo(convertView, mMatch.homeTeam.players.get(realPosition));
                } else {
                    // Substitute index is the relative position minus the substitutes header index
                    // minus one; with 11 starters the header sits at 13, so relative 14 maps to
                    // substitute 0.
                    realPosition = position - getRealStatsPositionOffset() - getHomeSubstituionPlayersOffset() - 1;
                    fillPlayerInfo(convertView, mMatch.homeTeam.substitutionPlayers.get(realPosition));
                }
            } else {
                // Away block: subtract the whole home block plus the away club and header rows, so
                // relative index home-block-size + 2 maps to away starter 0.
                realPosition = position - getRealStatsPositionOffset() - getHomeTeamItemsCount() - 2;
                if (realPosition < getAwaySubstitionPlayersOffset() - 2) {
                    fillPlayerInfo(convertView, mMatch.awayTeam.players.get(realPosition));
                } else {
                    // Away substitute index, counted from the away substitutes header in the same
                    // way as the home case.
                    realPosition = position - getRealStatsPositionOffset() - getHomeTeamItemsCount()
                            - getAwaySubstitionPlayersOffset() - 1;
                    fillPlayerInfo(convertView, mMatch.awayTeam.substitutionPlayers.get(realPosition));
                }
            }
        } else if (type == TYPE_TEAMS_CLUB) {
            // Relative 0 is the home club row; the only other club row sits at
            // getHomeTeamItemsCount() and shows the away team.
            int realPosition = position - getRealStatsPositionOffset();
            if (realPosition == 0) {
                ((TextView) convertView.findViewById(R.id.name)).setText(mMatch.home_name);
                convertView.findViewById(R.id.lay_live_match_line_for_command).setBackgroundColor(
                        mContext.getResources().getColor(R.color.live_match_home_team_color));
            } else {
                ((TextView) convertView.findViewById(R.id.name)).setText(mMatch.away_name);
                convertView.findViewById(R.id.lay_live_match_line_for_command).setBackgroundColor(
                        mContext.getResources().getColor(R.color.live_match_away_team_color));
            }
        } else if (type == TYPE_TEAMS_PLAYERS_HEADER) {
            TextView textView = (TextView) convertView.findViewById(R.id.name);
            TextView textViewPos = (TextView) convertView.findViewById(R.id.pos);
            TextView textViewPoints = (TextView) convertView.findViewById(R.id.points);
            // Relative 1 and home block size + 1 are the starting headers, which also label the
            // position and points columns. Substitute headers clear those labels because a
            // recycled header view may still carry them.
            int realPosition = position - getRealStatsPositionOffset();
            if (realPosition == 1 || realPosition == getHomeTeamItemsCount() + 1) {
                textViewPos.setText(R.string.soccer_short_name_postion_match_detail);
                textViewPoints.setText(R.string.soccer_short_name_points_match_detail);
                textView.setText(R.string.soccer_starting_number_players);
            } else {
                textViewPos.setText("");
                textViewPoints.setText("");
                textView.setText(R.string.soccer_substitutes);
            }
        } else if (type == TYPE_TEAM_TABLE) {
            // Section row 0 is the table header, so row r reads mTableItems at r - 1, and that
            // same index is the base for the rank.
            int realPosition = position - getRealStatsPositionOffset() - 1;
            SoccerTablesItem item = mTableItems.get(realPosition);
            fillTableInfo(convertView, realPosition, item);
        } else if (type == TYPE_STATS_HEADER) {
            ((TextView) convertView.findViewById(R.id.home_team)).setText(mMatch.home_name);
            ((TextView) convertView.findViewById(R.id.away_team)).setText(mMatch.away_name);
        } else if (type == TYPE_COMMENT) {
            // This section has no header row, so the relative position indexes the reversed
            // comment list directly.
            int realPosition = position - getRealStatsPositionOffset();

            SoccerEvent soccerEvent = mPlayTextEvents.get(realPosition);
            ((TextView) convertView.findViewById(R.id.minute)).setText(soccerEvent.clockMin);

            TextView descriptionView = ((TextView) convertView.findViewById(R.id.description));
            ((TextView) convertView.findViewById(R.id.comment)).setText(soccerEvent.playText);
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.event_logo);

            // A non-zero event icon replaces the text description and hides it, while zero shows
            // the description; visibility is set both ways because comment views are recycled.
            AppHelper.setImageResource(iconView, soccerEvent.event_icon);
            if (soccerEvent.event_icon != 0) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(soccerEvent.description);
            }
        }
        return convertView;
    }

    /**
     * Maps a spinner index to a mode through the id of the entry at that index, since entries 2
     * and 3 may be missing. E.g. with no table the ids are [0, 1, 3], so index 2 gives COMMENTS.
     * Unknown ids, and calls made before the spinner exists, give STATS.
     */
    private ListMode getModeByPosition(int position) {
        ListMode mode;
        if (mSpinnerAdapter == null) {
            mode = ListMode.STATS;
        } else {
            ArrayList<SpinnerMenuItem> items = mSpinnerAdapter.getData();
            mode = ListMode.STATS;
            switch (items.get(position).id) {
                case 0:
                    mode = ListMode.STATS;
                    break;
                case 1:
                    mode = ListMode.TEAMS;
                    break;
                case 2:
                    mode = ListMode.TABLE;
                    break;
                case 3:
                    mode = ListMode.COMMENTS;
                    break;
                default:
                    break;
            }
        }
        return mode;
    }

    /**
     * Inverse of getModeByPosition: turns the mode into its entry id, then returns the index of
     * the entry with that id, or 0 (stats) when that entry is not offered.
     */
    private int getSpinnerSelectionPosition(ListMode mode) {
        int spinnerItemId = 0;
        switch (mode) {
            case STATS:
                spinnerItemId = 0;
                break;
            case TEAMS:
                spinnerItemId = 1;
                break;
            case TABLE:
                spinnerItemId = 2;
                break;
            case COMMENTS:
                spinnerItemId = 3;
            default:
                break;
        }

        // Relies on mSpinnerAdapter being set, which holds here because it is only called while
        // binding the spinner row, after that row's first inflation created the adapter.
        ArrayList<SpinnerMenuItem> items = mSpinnerAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == spinnerItemId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Highlights the two teams of this match by comparing each row's name with the match's home
     * and away names. Text colours are set on every bind because table rows are recycled.
     */
    private void fillTableInfo(View convertView, int realPosition, SoccerTablesItem item) {
        final boolean highlight = TextUtils.equals(item.name, mMatch.home_name)
                || TextUtils.equals(item.name, mMatch.away_name);
        final int textColor = highlight ? mColorRed : mColorBlack;
        final TableViewHolder holder = (TableViewHolder) convertView.getTag();
        holder.teamName.setText(item.name);
        holder.teamP.setText(String.valueOf(item.games_played));
        holder.teamPts.setText(String.valueOf(item.points));
        holder.teamGd.setText(item.points_differential_formated);
        // Positive evolution shows up, zero shows same, negative shows down.
        if (item.evolution > 0) {
            holder.ev.setEvolution(RankingEvolutionImageView.EVOLUTION.UP);
        } else if (item.evolution == 0) {
            holder.ev.setEvolution(RankingEvolutionImageView.EVOLUTION.SAME);
        } else {
            holder.ev.setEvolution(RankingEvolutionImageView.EVOLUTION.DOWN);
        }

        holder.teamName.setTextColor(textColor);
        holder.teamPos.setTextColor(textColor);
        holder.teamP.setTextColor(textColor);
        holder.teamPts.setTextColor(textColor);
        holder.teamGd.setTextColor(textColor);

        // Wins, draws, losses and goals for and against are filled only on a tablet in landscape;
        // otherwise those views keep whatever the layout holds.
        if (mIsTablet && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppHelper.setText(holder.teamAgainst, item.pointsAgainstTotal);
            AppHelper.setText(holder.teamFor, item.pointsForTotal);
            AppHelper.setText(holder.teamLost, item.losses);
            AppHelper.setText(holder.teamDraw, item.ties);
            AppHelper.setText(holder.teamWin, item.wins);

            holder.teamAgainst.setTextColor(textColor);
            holder.teamFor.setTextColor(textColor);
            holder.teamLost.setTextColor(textColor);
            holder.teamDraw.setTextColor(textColor);
            holder.teamWin.setTextColor(textColor);
        }

        AppHelper.setText(holder.groupText, item.group_text);
        // Rank restarts at 1 at each group start; see getTeamPosition.
        holder.teamPos.setText(getTeamPosition(realPosition) + "");
    }

    /**
     * Rank within the group that contains realPosition: finds two consecutive group starts
     * bracketing it and counts from the earlier one; past the last start it counts from that
     * start. With starts [0, 4], index 2 gives 3 and index 5 gives 2. With one or no start the
     * rank is index + 1.
     */
    private int getTeamPosition(int realPosition) {
        final int size = mGroupsPositions.size();
        if (size > 1) {
            for (int i = 0; i < size - 1; i++) {
                if (mGroupsPositions.get(i) <= realPosition && mGroupsPositions.get(i + 1) > realPosition) {
                    return realPosition - mGroupsPositions.get(i) + 1;
                }
            }
            return realPosition - mGroupsPositions.get(size - 1) + 1;
        } else {
            return realPosition + 1;
        }
    }

    /**
     * Each marker is shown or hidden explicitly on every bind because player rows are recycled
     * between different players.
     */
    private void fillPlayerInfo(View convertView, SoccerPlayer player) {
        MatchPlayerInfoViewHolder holder = (MatchPlayerInfoViewHolder) convertView.getTag();
        holder.playerNameView.setText(player.fullName);
        if (mSubIn.contains(player.id)) {
            holder.imageSubIn.setImageResource(R.drawable.live_subs_in);
            holder.imageSubIn.setVisibility(View.VISIBLE);
        } else {
            holder.imageSubIn.setVisibility(View.GONE);
        }
        if (mSubOut.contains(player.id)) {
            holder.imageSubOut.setImageResource(R.drawable.live_subs_out);
            holder.imageSubOut.setVisibility(View.VISIBLE);
        } else {
            holder.imageSubOut.setVisibility(View.GONE);
        }
        if (mYellowCards.contains(player.id)) {
            holder.imageYellowCard.setImageResource(R.drawable.ico_yellow_card);
            holder.imageYellowCard.setVisibility(View.VISIBLE);
        } else {
            holder.imageYellowCard.setVisibility(View.GONE);
        }
        // Counts this player's entries in mGoals.
        int goals = 0;
        for (Integer playerId : mGoals) {
            if (player.id == playerId) {
                goals++;
            }
        }
        // Shows that many goal icons, at most the five in the layout; e.g. two goals show icons
        // one and two and hide the other three.
        for (int i = 0; i < holder.imageGoals.size(); i++) {
            holder.imageGoals.get(i).setVisibility(i < goals ? View.VISIBLE : View.GONE);
        }
        if (mRedCards.contains(player.id)) {
            holder.imageRedCard.setImageResource(R.drawable.ico_red_card);
            holder.imageRedCard.setVisibility(View.VISIBLE);
        } else {
            holder.imageRedCard.setVisibility(View.GONE);
        }
    }

    /**
     * Writes both values, with a percent sign for possession, and splits the bar by each side's
     * share of the total in whole percent. E.g. 6 against 2: total 8, home share 75, away share
     * 25.
     */
    private void fillStatsView(View convertView, int title, int valueHome, int valueAway, boolean percent) {
        ((TextView) convertView.findViewById(R.id.title)).setText(title);
        TextView viewHome = (TextView) convertView.findViewById(R.id.home_value);
        TextView viewAway = (TextView) convertView.findViewById(R.id.away_value);
        final String postfix = percent ? "%" : "";
        viewHome.setText(valueHome + postfix);
        viewAway.setText(valueAway + postfix);
        int generalValue = valueHome + valueAway;
        // Both values zero would divide by zero; a total of 1 makes both shares 0, leaving both
        // value labels at weight 14.
        if (generalValue == 0) {
            generalValue = 1;
        }
        // Integer division truncates, so shares can add up to less than 100; e.g. 1 against 2
        // gives 33 and 66.
        int weightHome = valueHome * 100 / generalValue;
        int weightAway = valueAway * 100 / generalValue;
        View progressHomeView = convertView.findViewById(R.id.lay_left_progress);
        View progressAwayView = convertView.findViewById(R.id.lay_right_progress);
        // Each bar gets its own side's share and each value label gets the other side's share plus
        // 14; with shares 75 and 25 the home bar gets 75 and its label 39, while the away bar gets
        // 25 and its label 89. Only the home label's params are set back; the other three are
        // changed in place.
        LinearLayout.LayoutParams paramsHome = (LinearLayout.LayoutParams) viewHome.getLayoutParams();
        paramsHome.weight = weightAway + 14;
        viewHome.setLayoutParams(paramsHome);

        LinearLayout.LayoutParams paramsHomeProgress = (LinearLayout.LayoutParams) progressHomeView.getLayoutParams();
        paramsHomeProgress.weight = weightHome;

        LinearLayout.LayoutParams paramsAway = (LinearLayout.LayoutParams) viewAway.getLayoutParams();
        paramsAway.weight = weightHome + 14;
        LinearLayout.LayoutParams paramsAwayProgress = (LinearLayout.LayoutParams) progressAwayView.getLayoutParams();
        paramsAwayProgress.weight = weightAway;

    }

    /**
     * Fills each side from its event, or clears name, clock and icon when that side has no event
     * at this row, so a recycled row shows nothing stale. The name is the event's first player, or
     * null when the event lists none. Penalty and own goals format the clock minute into their own
     * string; other events show the minute as given.
     */
    private void bindMatchEventView(View convertView, SoccerEvent eventHome, SoccerEvent eventAway) {
        MatchEventViewHolder holder = (MatchEventViewHolder) convertView.getTag();
        if (eventHome != null) {
            String homeName = null;
            if (!eventHome.players.isEmpty()) {
                homeName = eventHome.players.get(0).fullName;
            }
            AppHelper.setText(holder.homePlayerName, homeName);
            if (eventHome.isPenaltyGoal()) {
                String penGoalTxt = mContext.getString(R.string.soccer_goal_pen, eventHome.clockMin);
                AppHelper.setText(holder.homeClock, penGoalTxt);
            } else if (eventHome.isOwnGoal()) {
                String ownGoalTxt = mContext.getString(R.string.soccer_goal_own, eventHome.clockMin);
                AppHelper.setText(holder.homeClock, ownGoalTxt);
            } else {
                AppHelper.setText(holder.homeClock, eventHome.clockMin);
            }
            AppHelper.setImageResource(holder.homeIcon, eventHome.event_icon);

        } else {
            AppHelper.setText(holder.homeClock, null);
            AppHelper.setText(holder.homePlayerName, null);
            AppHelper.setImageResource(holder.homeIcon, 0);
        }
        if (eventAway != null) {
            String awayName = null;
            if (!eventAway.players.isEmpty()) {
                awayName = eventAway.players.get(0).fullName;
            }
            AppHelper.setText(holder.awayPlayerName, awayName);
            AppHelper.setImageResource(holder.awayIcon, eventAway.event_icon);
            if (eventAway.isPenaltyGoal()) {
                String penGoalTxt = mContext.getString(R.string.soccer_goal_pen, eventAway.clockMin);
                AppHelper.setText(holder.awayClock, penGoalTxt);
            } else if (eventAway.isOwnGoal()) {
                String ownGoalTxt = mContext.getString(R.string.soccer_goal_own, eventAway.clockMin);
                AppHelper.setText(holder.awayClock, ownGoalTxt);
            } else {
                AppHelper.setText(holder.awayClock, eventAway.clockMin);
            }

        } else {
            AppHelper.setText(holder.awayPlayerName, null);
            AppHelper.setText(holder.awayClock, null);
            AppHelper.setImageResource(holder.awayIcon, 0);
        }
    }

    /**
     * Scores are shown only for matches that are neither scheduled nor other. Live matches use
     * state S_TWO for scores, separator and clock and S_ONE for names and stadium; the remaining
     * ones use S_FOUR throughout.
     */
    private void bindMatchHeaderView(View convertView, SoccerMatch item) {
        MatchHeaderViewHolder holder = (MatchHeaderViewHolder) convertView.getTag();

        // Scheduled or other matches fall to the else branch, which writes null scores.
        if (!item.isScheduled() && !item.isOther()) {
            if (item.isLive()) {
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.clock, ESPNStateTextView.TRI_STATES.S_TWO);
                AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.stadiumName, ESPNStateTextView.TRI_STATES.S_ONE);
            } else {
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.awayScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.sepScore, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.clock, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.homeName, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.awayName, ESPNStateTextView.TRI_STATES.S_FOUR);
                AppHelper.setState(holder.stadiumName, ESPNStateTextView.TRI_STATES.S_FOUR);
            }

            AppHelper.setText(holder.homeScore, item.home_score, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, item.away_score, View.INVISIBLE);

        } else {
            AppHelper.setText(holder.homeScore, null, View.INVISIBLE);
            AppHelper.setText(holder.awayScore, null, View.INVISIBLE);

        }

        AppHelper.setText(holder.homeName, item.home_name);
        AppHelper.setText(holder.awayName, item.away_name);

        String SEPARATOR_SCORE = mContext.getResources().getString(R.string.soccer_separator_between_team);
        AppHelper.setText(holder.sepScore, SEPARATOR_SCORE);

        AppHelper.setText(holder.stadiumName, item.stadium);

        // Live matches show the running clock, other matches flagged as today a blank clock, and
        // all remaining ones the full-time label.
        if (item.isLive()) {
            AppHelper.setText(holder.clock, item.liveClock, View.VISIBLE);
        } else if (item.is_today) {
            AppHelper.setText(holder.clock, null, View.INVISIBLE);
        } else {
            String FULL_TIME_SCORE = mContext.getResources().getString(
                    R.string.soccer_short_name_match_full_time);
            AppHelper.setText(holder.clock, FULL_TIME_SCORE, View.VISIBLE);
        }
        // The date and group separator of this shared score layout are hidden on every bind of
        // this screen.
        holder.date.setVisibility(View.GONE);
        holder.groupSep.setVisibility(View.GONE);

    }

    /**
     * Child views of the score header layout, found once at inflation and reused on every bind.
     */
    private static class MatchHeaderViewHolder {

        ESPNStateTextView awayScore;
        ESPNStateTextView homeScore;
        ESPNStateTextView homeName;
        ESPNStateTextView awayName;
        ESPNStateTextView sepScore;
        ESPNStateTextView date;
        ESPNStateTextView clock;
        ESPNStateTextView stadiumName;
        CheckableImageView iconChecked;
        CheckableView groupSep;
    }

    /**
     * Child views of one event row, holding the home side on the left and the away side on the
     * right.
     */
    private static class MatchEventViewHolder {

        TextView homePlayerName;
        TextView homeClock;
        TextView awayPlayerName;
        TextView awayClock;
        ImageView homeIcon;
        ImageView awayIcon;
        CheckableImageView iconChecked;
        View groupSep;
        View leftSep;
        View rightSep;
    }

    /**
     * imageGoals keeps the five goal icons in order, so icon i is shown when the player has more
     * than i goals.
     */
    private static class MatchPlayerInfoViewHolder {

        TextView playerNameView;
        List<ImageView> imageGoals;
        ImageView imageSubIn;
        ImageView imageSubOut;
        ImageView imageYellowCard;
        ImageView imageRedCard;
    }

    /**
     * Child views of one league table row; the last five are filled only on a tablet in landscape.
     */
    private static class TableViewHolder {

        TextView teamName;
        TextView teamP;
        TextView teamPts;
        TextView teamGd;
        TextView teamPos;
        RankingEvolutionImageView ev;
        TextView groupText;
        TextView teamAgainst;
        TextView teamFor;
        TextView teamLost;
        TextView teamDraw;
        TextView teamWin;
    }

    /**
     * Must cover every TYPE_ id so the list keeps separate recycle pools per layout.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Position 1 is event row 0, because the score header takes position 0.
     */
    private int getRealEventPosition(int position) {
        return position - getMatchHeaderCount();
    }

    /**
     * Classifies a position as score header, event row or spinner, then as a row of the current
     * section.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getMatchHeaderCount()) {
            return TYPE_MATCH_HEADER;
        } else {
            int eventPosition = getRealEventPosition(position);
            if (eventPosition < mMatchEventCount) {
                return TYPE_MATCH_EVENT;
            } else if (position < getMatchHeaderCount() + mMatchEventCount + getSpinnersCount()) {
                return TYPE_SPINNER;
            } else { // not event
                switch (mListMode) {
                    case STATS:
                        int statsPosition = position - getRealStatsPositionOffset();
                        if (statsPosition == 0) {
                            return TYPE_STATS_HEADER;
                        } else {
                            return TYPE_STATS;
                        }
                    case TEAMS:
                        // With 11 starters and 7 substitutes on each side, the home block has 21
                        // rows: relative 0 and 21 are club rows; 1, 13, 22 and 34 are player
                        // headers; all others are players.
                        int realPosition = position - getRealStatsPositionOffset();
                        if (realPosition == 0 || realPosition == getHomeTeamItemsCount()) {
                            return TYPE_TEAMS_CLUB;
                        } else if (realPosition == 1 || realPosition == getHomeSubstituionPlayersOffset()
                                || realPosition == getHomeTeamItemsCount() + 1
                                || realPosition == getHomeTeamItemsCount() + getAwaySubstitionPlayersOffset()) {
                            return TYPE_TEAMS_PLAYERS_HEADER;
                        } else {
                            return TYPE_TEAMS_PLAYER;
                        }
                    case TABLE:
                        int realTablePosition = position - getRealStatsPositionOffset();
                        if (realTablePosition == 0) {
                            return TYPE_TABLE_HEADER;
                        } else {
                            return TYPE_TEAM_TABLE;
                        }
                    case COMMENTS:
                        return TYPE_COMMENT;
                    default:
                        return TYPE_FAKE;
                }

            }
        }
    }

    /**
     * Takes a spinner index, not a mode id; the index is mapped through getModeByPosition.
     */
    public void setMode(int position) {
        setMode(getModeByPosition(position));
    }

    /**
     * Refreshes only on a real change, which also keeps the spinner's own selection callbacks from
     * refreshing the list again.
     */
    public void setMode(ListMode mode) {
        if (mListMode != mode) {
            mListMode = mode;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns one side's event at childPosition, or null when there is no match or that side has
     * fewer events than the row index.
     */
    private SoccerEvent getMatchEvent(SoccerMatch match, int childPosition, boolean isHome) {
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

}
