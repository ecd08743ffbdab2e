/*
 * Fills recycled tennis match rows with player names, up to five set scores per player, and group
 * header details taken from a TennisMatch. doGetViewTennis binds a row of the main stream list,
 * while getChildTennisScore inflates or reuses a child row of an expandable list. Both look up
 * their views once through getViewHolder, which caches them in the view's tag. Each text view then
 * gets one of three ESPNStateTextView states, chosen from the match status and from who won the
 * match or the set. The class keeps no state of its own, so one instance can serve any number of
 * rows.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.bo.TennisMatch;
import com.galvimex.andespnuk.bo.TennisPlayer;
import com.galvimex.andespnuk.bo.TennisScore;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;

public class TennisHelper {
    /**
     * Binds a stream row that carries a tennis match. When result.tennisMatch is null, the holder
     * is still built and the row disabled, but nothing is written to its views. Player one's name
     * is treated as the winner when playerOneIsWinner() is true and player two's when it is false,
     * so exactly one name gets winner=true.
     */
    public void doGetViewTennis(View convertView, Stream result, int position, StreamAdapter adapter) {
        ViewHolder holder = getViewHolder(convertView);

        convertView.setEnabled(false);

        TennisMatch tennisMatch = result.tennisMatch;
        if (tennisMatch != null) {
            setPlayerTennisScores(holder, tennisMatch, 0);
            setPlayerTennisScores(holder, tennisMatch, 1);

            if (holder.groupSep != null) {
                holder.groupSep.setVisibility(tennisMatch.start_group ? View.VISIBLE : View.GONE);
            }
            AppHelper.setText(holder.date, tennisMatch.group_text, View.GONE);
            // Only a match whose start_group is true shows the date header and the group
            // separator; every other row hides both.
            if (holder.date != null) {
                holder.date.setVisibility(tennisMatch.start_group ? View.VISIBLE : View.GONE);
            }

            setTextColor(holder.playerOneName, tennisMatch, tennisMatch.playerOneIsWinner());
            setTextColor(holder.playerTwoName, tennisMatch, !tennisMatch.playerOneIsWinner());
            AppHelper.setText(holder.tournament, tennisMatch.category);

            // The separators depend on the neighbouring rows, so this step needs the adapter and
            // the position; see manageFullWidthSeparator.
            manageFullWidthSeparator(holder.topsep, holder.bottomtsep, position, adapter);
            setHeaderColor(holder, tennisMatch);
        }
    }

    /**
     * Builds the child row of an expandable list for one match, inflating item_tennis_child_scores
     * only when there is no view to reuse. game must not be null, since its fields are read
     * without a check. Unlike doGetViewTennis, this leaves the separators alone, and it shows the
     * tournament name only on the row that starts a group; other rows get null.
     */
    public View getChildTennisScore(int groupPosition, int childPosition,
                                    boolean isLastChild, View convertView, ViewGroup parent, TennisMatch game) {
        if (convertView == null) {
            convertView = (LayoutInflater.from(parent.getContext())).inflate(
                    R.layout.item_tennis_child_scores, (ViewGroup) null, false);
        }
        ViewHolder holder = getViewHolder(convertView);
        setPlayerTennisScores(holder, game, 0);
        setPlayerTennisScores(holder, game, 1);

        if (holder.groupSep != null) {
            holder.groupSep.setVisibility(game.start_group ? View.VISIBLE : View.GONE);
        }
        AppHelper.setText(holder.date, game.group_text, View.GONE);
        if (holder.date != null) {
            holder.date.setVisibility(game.start_group ? View.VISIBLE : View.GONE);
        }

        setTextColor(holder.playerOneName, game, game.playerOneIsWinner());
        setTextColor(holder.playerTwoName, game, !game.playerOneIsWinner());
        setHeaderColor(holder, game);
        AppHelper.setText(holder.tournament, game.start_group ? game.category : null);

        return convertView;
    }

    /**
     * Finds every child view once and stores the holder as the view's tag, so later binds of the
     * same view skip the lookups. An id missing from the layout leaves its field null, because
     * findViewById returns null, which is why the binders null-check date, groupSep and the
     * separators before use.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.playerOneName = (ESPNStateTextView) convertView.findViewById(R.id.playerOneName);
            holder.playerTwoName = (ESPNStateTextView) convertView.findViewById(R.id.playerTwoName);
            holder.playerOnes1 = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes1);
            holder.playerOnes1Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes1sup);
            holder.playerOnes2 = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes2);
            holder.playerOnes2Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes2sup);
            holder.playerOnes3 = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes3);
            holder.playerOnes3Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes3sup);
            holder.playerOnes4 = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes4);
            holder.playerOnes4Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes4sup);
            holder.playerOnes5 = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes5);
            holder.playerOnes5Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerOnes5sup);
            holder.playerTwos1 = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos1);
            holder.playerTwos1Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos1sup);
            holder.playerTwos2 = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos2);
            holder.playerTwos2Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos2sup);
            holder.playerTwos3 = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos3);
            holder.playerTwos3Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos3sup);
            holder.playerTwos4 = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos4);
            holder.playerTwos4Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos4sup);
            holder.playerTwos5 = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos5);
            holder.playerTwos5Sup = (ESPNStateTextView) convertView.findViewById(R.id.playerTwos5sup);
            holder.date = (ESPNStateTextView) convertView.findViewById(R.id.date);
            holder.tournament = (ESPNStateTextView) convertView.findViewById(R.id.tournament);
            holder.groupSep = (CheckableView) convertView.findViewById(R.id.groupSep);
            holder.topsep = convertView.findViewById(R.id.topsep);
            holder.bottomtsep = convertView.findViewById(R.id.bottomsep);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Hides the top separator on the first row and on a row that follows a full-width item, and
     * hides the bottom separator on the last row. Example: with getCount() of 5, position 0 gets
     * no top line and position 4 no bottom line, while position 2 shows its top line unless item 1
     * is full width.
     */
    private void manageFullWidthSeparator(View top, View bottom, int position, StreamAdapter adapter) {
        if (top != null) {
            StreamWrapper precedent = null;
            if (position > 0) {
                precedent = adapter.getItem(position - 1);
            }
            if (position == 0 || (precedent != null && precedent.isFullWidth())) {
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }
        }
        if (bottom != null) {
            if (position == adapter.getCount() - 1) {
                bottom.setVisibility(View.GONE);
            } else {
                bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A match that is live, finished or flagged is_today gives the date state S_ONE and an
     * unchecked group separator. Any other match, such as a scheduled one not flagged is_today,
     * gets S_THREE and a checked separator.
     */
    private void setHeaderColor(ViewHolder holder, TennisMatch item) {
        if (holder != null && item != null) {
            if (item.status == TennisMatch.TENNIS_STATUS.LIVE || item.is_today || item.status == TennisMatch.TENNIS_STATUS.FINISHED) {
                AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_ONE);
                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(false);
                }
            } else {
                AppHelper.setState(holder.date, ESPNStateTextView.TRI_STATES.S_THREE);
                if (holder.groupSep != null) {
                    holder.groupSep.setChecked(true);
                }
            }
        }
    }

    /**
     * nPlayer selects the first or second entry of item.players. An index outside the list, such
     * as 1 for a match with a single player, is skipped and leaves that player's views as they
     * were.
     */
    private void setPlayerTennisScores(ViewHolder holder, TennisMatch item, int nPlayer) {
        if (holder != null && item != null && item.players.size() > nPlayer && nPlayer >= 0) {
            TennisPlayer player = item.players.get(nPlayer);
            if (nPlayer == 0) {
                AppHelper.setText(holder.playerOneName, player.fullName, player.lastName);
                setTennisScores(holder, player, nPlayer, item);
            } else if (nPlayer == 1) {
                AppHelper.setText(holder.playerTwoName, player.fullName, player.lastName);
                setTennisScores(holder, player, nPlayer, item);
            }
        }
    }

    /**
     * Fills the five set columns, indices 0 to 4, for one player. Player two gets the negation of
     * scoreCompare for each set, so in every set exactly one of the two players is treated as its
     * winner.
     */
    private void setTennisScores(ViewHolder holder, TennisPlayer player, int nPlayer, TennisMatch game) {
        if (nPlayer == 0) {
            setTennisScores(holder.playerOnes1, holder.playerOnes1Sup, player.getScore(0), game, game.scoreCompare(0));
            setTennisScores(holder.playerOnes2, holder.playerOnes2Sup, player.getScore(1), game, game.scoreCompare(1));
            setTennisScores(holder.playerOnes3, holder.playerOnes3Sup, player.getScore(2), game, game.scoreCompare(2));
            setTennisScores(holder.playerOnes4, holder.playerOnes4Sup, player.getScore(3), game, game.scoreCompare(3));
            setTennisScores(holder.playerOnes5, holder.playerOnes5Sup, player.getScore(4), game, game.scoreCompare(4));
        } else {
            setTennisScores(holder.playerTwos1, holder.playerTwos1Sup, player.getScore(0), game, !game.scoreCompare(0));
            setTennisScores(holder.playerTwos2, holder.playerTwos2Sup, player.getScore(1), game, !game.scoreCompare(1));
            setTennisScores(holder.playerTwos3, holder.playerTwos3Sup, player.getScore(2), game, !game.scoreCompare(2));
            setTennisScores(holder.playerTwos4, holder.playerTwos4Sup, player.getScore(3), game, !game.scoreCompare(3));
            setTennisScores(holder.playerTwos5, holder.playerTwos5Sup, player.getScore(4), game, !game.scoreCompare(4));
        }
    }

    /**
     * Writes one set's score and its scoreSup into the two given cells. A null TennisScore clears
     * both texts and leaves their state unchanged; otherwise both cells get the same state from
     * setTextScoreColor.
     */
    private void setTennisScores(ESPNStateTextView s1, ESPNStateTextView s1_1, TennisScore tennisScore, TennisMatch game, boolean winner) {
        if (tennisScore != null) {
            AppHelper.setText(s1, tennisScore.score, View.INVISIBLE);
            AppHelper.setText(s1_1, tennisScore.scoreSup, View.GONE);
            setTextScoreColor(s1, game, winner);
            setTextScoreColor(s1_1, game, winner);
        } else {
            AppHelper.setText(s1, null, View.INVISIBLE);
            AppHelper.setText(s1_1, null, View.GONE);
        }
    }

    /**
     * A live match gives every score state S_TWO, whoever leads. Scheduled matches, and the
     * loser's sets in a finished match, get S_THREE; the winner's sets in a finished match, and
     * any other status, get S_ONE.
     */
    private void setTextScoreColor(ESPNStateTextView stateTextView, TennisMatch game, boolean winner) {
        if (stateTextView != null && game != null) {
            if (game.status == TennisMatch.TENNIS_STATUS.LIVE) {
                stateTextView.setState(ESPNStateTextView.TRI_STATES.S_TWO);
            } else {
                if (game.status == TennisMatch.TENNIS_STATUS.SCHEDULED) {
                    stateTextView.setState(ESPNStateTextView.TRI_STATES.S_THREE);
                } else if (game.status == TennisMatch.TENNIS_STATUS.FINISHED && !winner) {
                    stateTextView.setState(ESPNStateTextView.TRI_STATES.S_THREE);
                } else {
                    stateTextView.setState(ESPNStateTextView.TRI_STATES.S_ONE);
                }
            }
        }
    }

    /**
     * Chooses the state of a player's name: S_THREE for a scheduled match and for the loser of a
     * finished one, S_ONE otherwise. Unlike the set scores, a live match leaves the names at S_ONE
     * rather than S_TWO.
     */
    private void setTextColor(ESPNStateTextView stateTextView, TennisMatch game, boolean winner) {
        if (stateTextView != null && game != null) {
            if (game.status == TennisMatch.TENNIS_STATUS.SCHEDULED) {
                stateTextView.setState(ESPNStateTextView.TRI_STATES.S_THREE);
            } else if (game.status == TennisMatch.TENNIS_STATUS.FINISHED) {
                if (winner) {
                    stateTextView.setState(ESPNStateTextView.TRI_STATES.S_ONE);
                } else {
                    stateTextView.setState(ESPNStateTextView.TRI_STATES.S_THREE);
                }
            } else {
                stateTextView.setState(ESPNStateTextView.TRI_STATES.S_ONE);
            }
        }
    }

    /**
     * Holds the views of one tennis row. Each playerOnesN or playerTwosN field shows set N's score
     * for that player, and the matching Sup field shows that set's scoreSup.
     */
    class ViewHolder {
        ESPNStateTextView playerOneName;
        ESPNStateTextView playerTwoName;
        ESPNStateTextView tournament;
        ESPNStateTextView playerOnes1;
        ESPNStateTextView playerOnes1Sup;
        ESPNStateTextView playerOnes2;
        ESPNStateTextView playerOnes2Sup;
        ESPNStateTextView playerOnes3;
        ESPNStateTextView playerOnes3Sup;
        ESPNStateTextView playerOnes4;
        ESPNStateTextView playerOnes4Sup;
        ESPNStateTextView playerOnes5;
        ESPNStateTextView playerOnes5Sup;
        ESPNStateTextView playerTwos1;
        ESPNStateTextView playerTwos1Sup;
        ESPNStateTextView playerTwos2;
        ESPNStateTextView playerTwos2Sup;
        ESPNStateTextView playerTwos3;
        ESPNStateTextView playerTwos3Sup;
        ESPNStateTextView playerTwos4;
        ESPNStateTextView playerTwos4Sup;
        ESPNStateTextView playerTwos5;
        ESPNStateTextView playerTwos5Sup;
        ESPNStateTextView date;
        View topsep;
        View bottomtsep;
        CheckableView groupSep;
    }
}
