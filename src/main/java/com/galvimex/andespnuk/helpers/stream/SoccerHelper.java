/*
 * Binds soccer match data from a Stream item onto the rows of an expandable list. Group rows show
 * the teams, score, clock and group header; each child row shows one home event on the left and
 * one away event on the right. Both row kinds keep their looked-up child views in a holder stored
 * in the view's tag, so a recycled row skips the findViewById calls. doGetViewStream fills a group
 * row and then sets its colour states through setGroupColor. doGetChildView hands off to
 * setSoccerMatchEvent, which fetches the events at the child index through getSoccerEventChild.
 */
package com.galvimex.andespnuk.helpers.stream;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.SoccerEvent;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

public class SoccerHelper{
    private static final int MAX_STREAM_SOCCER_EVENT = 1;

    private Context mContext;

    public SoccerHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns the holder already stored in the view's tag, or builds one on first use and stores
     * it. The tag must therefore be null or a ViewHolder, or the cast throws ClassCastException. A
     * field is null when the layout lacks that id, which is why groupSep, date and arrow are
     * null-checked before use.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            holder.awayScore = (ESPNStateTextView) view.findViewById(R.id.awayScore);
            holder.homeScore = (ESPNStateTextView) view.findViewById(R.id.homeScore);
            holder.homeName = (ESPNStateTextView) view.findViewById(R.id.teamNameHome);
            holder.awayName = (ESPNStateTextView) view.findViewById(R.id.teamNameAway);
            holder.date = (ESPNStateTextView) view.findViewById(R.id.date);
            holder.clock = (ESPNStateTextView) view.findViewById(R.id.clock);
            holder.sepScore = (ESPNStateTextView) view.findViewById(R.id.sepScore);

            holder.groupSep = (CheckableView) view.findViewById(R.id.groupSep);
            holder.groupSepBottom = (CheckableView) view.findViewById(R.id.groupSepBottom);
            holder.arrow = (CheckableImageView) view.findViewById(R.id.iconchecked);
            holder.childrenContener = (LinearLayout) view.findViewById(R.id.children);

            view.setTag(holder);
        }
        return holder;
    }
    /**
     * When the item or its match is null, only the enabled flag is set, and a recycled row keeps
     * the text and states it showed before.
     */
    public void doGetViewStream(View inflatedView, Stream item, int groupPosition, boolean isExpanded) {
        ViewHolder holder = getViewHolder(inflatedView);

        // Group rows are enabled, while child rows are disabled in doGetChildView.
        inflatedView.setEnabled(true);

        if(item != null && item.soccerMatch != null){
            // Scores are passed only once the match is past SCHEDULED or OTHER. In those two
            // states null is passed instead, so a recycled row does not carry over another match's
            // score values.
            if(item.soccerMatch.status != SoccerMatch.SOCCER_STATUS.SCHEDULED && item.soccerMatch.status != SoccerMatch.SOCCER_STATUS.OTHER){
                AppHelper.setText(holder.homeScore,item.soccerMatch.home_score, View.INVISIBLE);
                AppHelper.setText(holder.awayScore,item.soccerMatch.away_score, View.INVISIBLE);
            }else{
                AppHelper.setText(holder.homeScore,null, View.INVISIBLE);
                AppHelper.setText(holder.awayScore,null, View.INVISIBLE);
            }
            AppHelper.setText(holder.homeName,item.soccerMatch.home_name);
            AppHelper.setText(holder.awayName,item.soccerMatch.away_name);
            AppHelper.setText(holder.clock,item.soccerMatch.liveClock,View.GONE);
            // The header separator appears only on the match that starts a group, which is marked
            // by start_group.
            if(holder.groupSep != null) {
                holder.groupSep.setVisibility(item.soccerMatch.start_group?View.VISIBLE:View.GONE);
            }
            // The text is set first, and then the visibility below overrides whatever setText
            // chose. For example, a match with start_group false hides the group text even when
            // group_text is filled.
            AppHelper.setText(holder.date,item.soccerMatch.group_text,View.GONE);

            if(holder.date != null) {
                holder.date.setVisibility(item.soccerMatch.start_group? View.VISIBLE : View.GONE);
            }

            if(holder.arrow != null) {
                holder.arrow.setVisibility(View.VISIBLE);
            }
            // The container stays hidden in group rows because the events are drawn as separate
            // child rows by doGetChildView.
            holder.childrenContener.setVisibility(View.GONE);
            // Runs last, after all the text is bound, so the state colours apply to the final
            // content.
            setGroupColor(holder,item.soccerMatch);
        }
    }

    /**
     * Child rows are disabled and passed isStream false, so both the home and the away event at
     * this index are shown side by side.
     */
    public void doGetChildView(View inflatedView, Stream item, int groupPosition, int childPosition) {
        inflatedView.setEnabled(false);
        if(item != null && item.soccerMatch != null){
            setSoccerMatchEvent(inflatedView,item.soccerMatch,childPosition,false);
        }
    }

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

    /**
     * Same tag caching as getViewHolder, but the tag here must be null or a ViewHolderChild.
     */
    private ViewHolderChild getChildViewHolder(View view) {
        ViewHolderChild holder = (ViewHolderChild) view.getTag();
        if(holder == null) {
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
     * pos indexes homeEvents and awayEvents separately. Row n pairs the nth home event with the
     * nth away event, whatever their minutes.
     */
    private void setSoccerMatchEvent(View view, SoccerMatch match, int pos, boolean isStream){
        if(view != null && match != null){
            ViewHolderChild holder = getChildViewHolder(view);
            //Home correspond latéral Gauche
            SoccerEvent homeEvent = getSoccerEventChild(match, pos, true);
            //Away correspond latéral Droit
            SoccerEvent awayEvent = getSoccerEventChild(match, pos, false);

            // With isStream true and both events present, only the later one is kept, and a tie
            // keeps the home event. For example, home at 34 and away at 12 drops the away event.
            if(homeEvent != null && awayEvent!=null && isStream){
                if(homeEvent.minutes >= awayEvent.minutes){
                    awayEvent = null;
                }else{
                    homeEvent = null;
                }

            }

            // Each side is either filled or cleared with null text and icon 0, so a recycled row
            // never shows a stale event. Its separator turns INVISIBLE, which keeps the layout
            // width.
            if(homeEvent != null){
                AppHelper.setText(holder.homePlayerName,homeEvent.player_fullName);
                AppHelper.setText(holder.homeClock,homeEvent.clockMin);
                AppHelper.setImageResource(holder.homeIcon,homeEvent.event_icon);
                holder.leftSep.setVisibility(View.VISIBLE);
            }else{
                AppHelper.setText(holder.homeClock,null);
                AppHelper.setText(holder.homePlayerName,null);
                AppHelper.setImageResource(holder.homeIcon,0);
                holder.leftSep.setVisibility(View.INVISIBLE);
            }

            if(awayEvent != null){
                AppHelper.setText(holder.awayPlayerName,awayEvent.player_fullName);
                AppHelper.setImageResource(holder.awayIcon,awayEvent.event_icon);
                AppHelper.setText(holder.awayClock,awayEvent.clockMin);
                holder.rightSep.setVisibility(View.VISIBLE);
            }else{
                AppHelper.setText(holder.awayPlayerName,null);
                AppHelper.setText(holder.awayClock,null);
                AppHelper.setImageResource(holder.awayIcon,0);
                holder.rightSep.setVisibility(View.INVISIBLE);
            }
            // Evaluated as (isStream && pos == 0) || pos == last index. With a getEventCount of 5,
            // row 4 always hides both separators, and row 0 hides them only when isStream is true.
            if(isStream && pos == 0 || pos == match.getEventCount()-1){
                holder.rightSep.setVisibility(View.INVISIBLE);
                holder.leftSep.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Returns the event at childPosition from the chosen side's list, or null when the match is
     * null or the index is at or past that list's size. For example, 3 home and 1 away event at
     * index 2 gives a home event and a null away event. Both lists must be non-null, and a
     * negative index makes List.get throw.
     */
    public SoccerEvent getSoccerEventChild(SoccerMatch match, int childPosition, boolean isHome) {
        if(match != null) {
            if(isHome){
                if(childPosition < match.homeEvents.size()){
                    return match.homeEvents.get(childPosition);
                }else{
                    return null;
                }
            }else{
                if(childPosition < match.awayEvents.size()){
                    return match.awayEvents.get(childPosition);
                }else{
                    return null;
                }
            }

        }
        return null;
    }

    /**
     * A match that is not live, not today and not finished is drawn in state S_THREE, with both
     * separators checked. Any other match gets S_ONE for the names and date. Its scores and score
     * separator get S_TWO when live and S_ONE otherwise. For example, a scheduled match with
     * is_today true takes the else branch and gets S_ONE scores.
     */
    private void setGroupColor(ViewHolder holder, SoccerMatch soccerMatch) {
        if(holder != null && soccerMatch != null) {
            if((soccerMatch.status == SoccerMatch.SOCCER_STATUS.LIVE || soccerMatch.is_today || soccerMatch.status == SoccerMatch.SOCCER_STATUS.FINISHED)==false ){
                AppHelper.setState(holder.homeScore, ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayScore,ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.date,ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.homeName,ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.awayName,ESPNStateTextView.TRI_STATES.S_THREE);
                AppHelper.setState(holder.sepScore,ESPNStateTextView.TRI_STATES.S_THREE);

                if(holder.groupSep != null) {
                    holder.groupSep.setChecked(true);
                }

                if(holder.groupSepBottom != null) {
                    holder.groupSepBottom.setChecked(true);
                }
            }else{
                if(soccerMatch.status == SoccerMatch.SOCCER_STATUS.LIVE){
                    AppHelper.setState(holder.homeScore,ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.awayScore,ESPNStateTextView.TRI_STATES.S_TWO);
                    AppHelper.setState(holder.sepScore,ESPNStateTextView.TRI_STATES.S_TWO);
                }else{
                    AppHelper.setState(holder.homeScore,ESPNStateTextView.TRI_STATES.S_ONE);
                    AppHelper.setState(holder.awayScore,ESPNStateTextView.TRI_STATES.S_ONE);
                    AppHelper.setState(holder.sepScore,ESPNStateTextView.TRI_STATES.S_ONE);
                }

                AppHelper.setState(holder.date,ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.homeName,ESPNStateTextView.TRI_STATES.S_ONE);
                AppHelper.setState(holder.awayName,ESPNStateTextView.TRI_STATES.S_ONE);

                if(holder.groupSep != null) {
                    holder.groupSep.setChecked(false);
                }

                if(holder.groupSepBottom != null) {
                    holder.groupSepBottom.setChecked(false);
                }
            }

        }

    }

    /**
     * Views of a group row, filled once by getViewHolder and reused for as long as the row view is
     * recycled.
     */
    private class ViewHolder {
        ESPNStateTextView clock;
        ESPNStateTextView date;
        CheckableView groupSep;
        CheckableView groupSepBottom;
        CheckableImageView arrow;
        LinearLayout childrenContener;
        ESPNStateTextView homeScore;
        ESPNStateTextView homeName;
        ESPNStateTextView awayScore;
        ESPNStateTextView awayName;
        ESPNStateTextView sepScore;
    }

}
