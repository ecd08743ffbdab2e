/*
 * Turns a list of soccer matches into list rows. Each row shows the two teams with flags looked up
 * from their names, then either scores and a clock for live or finished matches, or the stadium
 * and kickoff time for other matches. getView fills a row's texts from its match, then calls
 * setGroupColor. setGroupColor sets the text states, the live icon and the group separator using
 * the same live, today and finished tests that isEnabled applies. A row that starts a group also
 * shows the group heading and, unless it is the first row, an extra space above it.
 */
package com.galvimex.andespnuk.adapters;

import static com.galvimex.andespnuk.views.ESPNStateTextView.TRI_STATES.S_FOUR;
import static com.galvimex.andespnuk.views.ESPNStateTextView.TRI_STATES.S_ONE;
import static com.galvimex.andespnuk.views.ESPNStateTextView.TRI_STATES.S_TWO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableView;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.utils.CheckableImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SoccerScoresWcAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<SoccerMatch> mMatches;

    public MenuItem menuItem;
    
    /**
     * Kickoff times are shown as 24-hour hours and minutes. The constructor fixes the zone to
     * GMT+1, so the device's own zone does not change them.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
    
	public SoccerScoresWcAdapter(Context context, ArrayList<SoccerMatch> matches) {
		super();
		mTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+1"));
		mContext = context;
		mMatches = matches;
	}

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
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
		// Returns null instead of throwing when there is no list or the position is past its end.
		// isEnabled relies on this to treat such positions as disabled.
		return mMatches != null && position < mMatches.size() ? mMatches.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setMatches(ArrayList<SoccerMatch> matches) {
		mMatches = matches;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only live matches, matches flagged as today and finished matches are enabled. Other
		// matches, and positions with no match, are disabled.
		final SoccerMatch match = getItem(position);
		if (match != null && (match.isLive() || match.is_today || match.isFinished())) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public View getView(int position, View convertedView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertedView;
		// A holder is built only when a row is first inflated; recycled rows reuse the one stored
		// in their tag. ViewHolder's constructor finds the logos, the match time and the top
		// space, and the remaining views are looked up here.
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.item_soccer_scores_group_wc, parent, false);
			holder = new ViewHolder(v);
			holder.awayScore = (ESPNStateTextView) v.findViewById(R.id.awayScore);
			holder.homeScore = (ESPNStateTextView) v.findViewById(R.id.homeScore);
			holder.homeName = (ESPNStateTextView) v.findViewById(R.id.teamNameHome);
			holder.awayName = (ESPNStateTextView) v.findViewById(R.id.teamNameAway);
			holder.date = (ESPNStateTextView) v.findViewById(R.id.date);
			holder.clock = (ESPNStateTextView) v.findViewById(R.id.clock);
			holder.sepScore = (ESPNStateTextView) v.findViewById(R.id.sepScore);
			holder.groupSep = (CheckableView) v.findViewById(R.id.groupSep);
			holder.iconChecked = (CheckableImageView) v.findViewById(R.id.iconchecked);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		SoccerMatch match = getItem(position);
        // Flags are chosen from the team names, not from any id.
        AppHelper.setImageResource(holder.homeLogo, AppHelper.getFlagResId(match.home_name));
        AppHelper.setImageResource(holder.awayLogo, AppHelper.getFlagResId(match.away_name));
		if (match.isLive()) {
			AppHelper.setText(holder.homeScore, match.home_score, View.INVISIBLE);
			AppHelper.setText(holder.awayScore, match.away_score, View.INVISIBLE);
			AppHelper.setText(holder.clock, match.liveClock, View.INVISIBLE);
            AppHelper.setText(holder.matchTime, null, View.GONE);
		} else if (match.isFinished()) {
			AppHelper.setText(holder.homeScore, match.home_score, View.INVISIBLE);
			AppHelper.setText(holder.awayScore, match.away_score, View.INVISIBLE);
			AppHelper.setText(holder.clock, mContext.getString(R.string.soccer_short_name_match_full_time), View.VISIBLE);
            AppHelper.setText(holder.matchTime, null, View.GONE);
		} else {
			AppHelper.setText(holder.homeScore, null, View.GONE);
			AppHelper.setText(holder.awayScore, null, View.GONE);
			AppHelper.setText(holder.clock, match.stadium, View.VISIBLE);
            AppHelper.setText(holder.matchTime, mTimeFormat.format(new Date(match.match_date)), View.VISIBLE);
		}
		// Set back to visible on every bind, because setGroupColor hides it for some matches and
		// this row may be recycled.
		holder.iconChecked.setVisibility(View.VISIBLE);
		AppHelper.setText(holder.homeName, match.home_name);
		AppHelper.setText(holder.awayName, match.away_name);
		
		if (holder.groupSep != null) {
			holder.groupSep.setVisibility(match.start_group ? View.VISIBLE : View.GONE);
		}
		AppHelper.setText(holder.date, match.group_text, View.GONE);
		if (holder.date != null) {
			holder.date.setVisibility(match.start_group ? View.VISIBLE : View.GONE);
		}
        holder.date.setAllCaps(true);
		// Adds spacing above each group heading except on the very first row.
		holder.topSpace.setVisibility(match.start_group && position != 0 ? View.VISIBLE : View.GONE);
		
		setGroupColor(holder, match, position);
        
		return v;
	}
	
	/**
	 * Every branch sets a state on every text view, so a recycled row never keeps the states of
	 * the match it showed before. Live matches put the scores, separator and clock in S_TWO and
	 * the names and times in S_ONE. Other matches that are today or finished use S_FOUR throughout
	 * and get the unselected live icon.
	 */
	private void setGroupColor(final ViewHolder h, SoccerMatch get, int position) {
		if (h != null && get != null) {
			if (get.isLive() || get.is_today || get.isFinished()) {
				if (get.isLive()) {
					AppHelper.setState(h.homeScore, S_TWO);
					AppHelper.setState(h.awayScore, S_TWO);
					AppHelper.setState(h.sepScore, S_TWO);
					AppHelper.setState(h.clock, S_TWO);
					AppHelper.setState(h.date, S_ONE);
					AppHelper.setState(h.matchTime, S_ONE);
					AppHelper.setState(h.homeName, S_ONE);
					AppHelper.setState(h.awayName, S_ONE);
					h.iconChecked.setImageResource(R.drawable.btn_show_live);
				} else {
					AppHelper.setState(h.homeScore, S_FOUR);
					AppHelper.setState(h.awayScore, S_FOUR);
					AppHelper.setState(h.sepScore, S_FOUR);
					AppHelper.setState(h.clock, S_FOUR);
					AppHelper.setState(h.date, S_FOUR);
					AppHelper.setState(h.matchTime, S_FOUR);
					AppHelper.setState(h.homeName, S_FOUR);
					AppHelper.setState(h.awayName, S_FOUR);
					h.iconChecked.setImageResource(R.drawable.bt_show_live_unsel);
				}
				if (h.groupSep != null) {
					h.groupSep.setChecked(false);
				}
			} else {
				// isEnabled applies the same test as the outer if, so in this branch it yields
				// false and the separator, when present, is checked.
				boolean enable = isEnabled(position);
                
				AppHelper.setState(h.homeScore, S_FOUR);
				AppHelper.setState(h.awayScore, S_FOUR);
				AppHelper.setState(h.date, S_FOUR);
				AppHelper.setState(h.homeName, S_FOUR);
				AppHelper.setState(h.awayName, S_FOUR);
				AppHelper.setState(h.sepScore, S_FOUR);
                AppHelper.setState(h.matchTime, S_FOUR);
				AppHelper.setState(h.clock, S_FOUR);
				// In this branch the clock holds the stadium, and it is hidden altogether when
				// isOther() is true.
				if (get.isOther()) {
					h.clock.setVisibility(View.GONE);
				}
				
				h.iconChecked.setVisibility(View.GONE);
				
				if (h.groupSep != null && !enable) {
					h.groupSep.setChecked(true);
				}
			}
		}
	}

	/**
	 * Holds the row's views so getView can skip findViewById on recycled rows. Its constructor
	 * fills only four fields; getView fills the rest.
	 */
	class ViewHolder {
		ImageView homeLogo, awayLogo;
		ESPNStateTextView clock;
        ESPNStateTextView awayScore;
        ESPNStateTextView homeScore;
        ESPNStateTextView sepScore;
        ESPNStateTextView homeName;
        ESPNStateTextView awayName;
		ESPNStateTextView date;
        ESPNStateTextView matchTime;
        public View topSpace;
        public CheckableView groupSep;
        CheckableImageView iconChecked;

		public ViewHolder(View v) {
			super();
			homeLogo = (ImageView) v.findViewById(R.id.teamLogoHome);
			awayLogo = (ImageView) v.findViewById(R.id.teamAwayHome);
            matchTime = (ESPNStateTextView) v.findViewById(R.id.match_time);
            topSpace = v.findViewById(R.id.top_space);
		}
	}
    
    /**
     * Scans the whole current list, keeping its order, for matches whose getMatchDayInTheYear
     * equals that of the given match. The given match is itself included when it is in the list.
     */
    public ArrayList<SoccerMatch> getTheSameDayMatches(SoccerMatch match){
        final ArrayList<SoccerMatch> sameDay = new ArrayList<SoccerMatch>();
        final int day = match.getMatchDayInTheYear();
        
        for(SoccerMatch m:mMatches){
            if(m.getMatchDayInTheYear() == day){
               sameDay.add(m); 
            }
        }
        
        return sameDay;
    }
}
