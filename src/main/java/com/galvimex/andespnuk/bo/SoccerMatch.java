/*
 * Builds one soccer match for display from a JSON object and a separate category JSON object, and
 * carries it between Android components as a Parcelable. The JSON constructor reads the scalar
 * fields, derives the status, group header text and live clock from them, then sorts parsed events
 * into per-side lists and picks the home and away teams. Date parsers, display formats and the
 * live label are static and shared by all instances; the first JSON construction creates them from
 * that call's Context. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoccerMatch implements Parcelable {
    private static final String FORMAT_DATE = "%1$s / %2$s";

    /**
     * Created on the first JSON construction and reused by every later instance; getGroupText
     * reads these statics, so it needs at least one JSON-built match to exist first.
     */
    private static String sLiveString = null;
    private static SimpleDateFormat sTodayDateFormat = null;
    private static SimpleDateFormat sDateFormat = null;
    private static SimpleDateFormat sInputDateFormat = null;

    private static String TEAMS = "teams";
    private static String FORMAT_GAME_MIN = "%1$d\'";
    private static String FORMAT_GAME_MIN_ADD = "%1$d+%2$d\'";
    private static String ID = "id";
    private static String AWAYTEAM = "awayTeam";
    private static String SEASONSTARTDATE = "seasonStartDate";
    private static String MATCHDATE = "matchDate";
    private static String HOMESCORE = "homeScore";
    private static String CLOCK = "clock";
    private static String ADDEDCLOCK = "addedClock";
    private static String HOMETEAM = "homeTeam";
    private static String AWAYSCORE = "awayScore";
    private static String EVENTS = "events";
    private static String STATUS = "statusDetail";
    private static String FT = "FINAL";
    private static String POST = "post";
    private static String IN_PROGRESS = "in";
    private static String SCHEDULED = "pre";
    private static final String STATUS_DESCRIPTION = "statusDescription";
    private static final String STATUS_POSTPONED = "POSTPONED";

    private static final String STADIUM = "stadium";
    private static final String LEAGUE_ABBREVATION = "leagueAbbreviation";

    private static final String CATEGORIES = "categories";
    private static final String TYPE = "type";
    private static final String DESCRIPTION = "description";
    private static final String LEAGUE = "league";

    /**
     * The parcel stores the ordinal, so reordering these constants changes what already-written
     * parcels decode to.
     */
    public enum SOCCER_STATUS {
        FINISHED, LIVE, SCHEDULED, OTHER, POSTPONED
    }

    public final String id;
    public final long season_start_date;
    public final long match_date;
    public SoccerTeam homeTeam;
    public SoccerTeam awayTeam;
    public final String away_name;
    public final String away_score;
    public final String home_name;
    public final String home_score;
    /**
     * Goals and other events for which isEventToDisplay is true, split by side in JSON order.
     */
    public ArrayList<SoccerEvent> homeEvents = new ArrayList<SoccerEvent>();
    public ArrayList<SoccerEvent> awayEvents = new ArrayList<SoccerEvent>();
    /**
     * Substitutions and yellow cards that are not display events, split by side.
     */
    public ArrayList<SoccerEvent> homeOtherEvents = new ArrayList<SoccerEvent>();
    public ArrayList<SoccerEvent> awayOtherEvents = new ArrayList<SoccerEvent>();
    /**
     * Every event with non-empty play text, whatever its side or type, so an event can also sit in
     * one of the lists above.
     */
    public ArrayList<SoccerEvent> playTextEvents = new ArrayList<SoccerEvent>();
    public boolean start_group = false;
    public final SOCCER_STATUS status;
    public final String group_text;
    public final int clock;
    public final int addedClock;
    public final String liveClock;
    public final boolean is_today;
    public final String category;
    public final String stadium;
    public final String statusDesctiption;
    public final String leagueAbbreviation;

    /**
     * Takes the last event of each side and keeps the one with the later minute; a tie goes to
     * home. Example: home last at minute 70 and away last at 85 gives awayEvents.size() - 1. The
     * result is only an index and does not say which list it belongs to. Both lists empty gives
     * -1.
     */
    public final int getLastEvent() {
        SoccerEvent hevent = null;
        SoccerEvent aevent = null;
        if (homeEvents.size() > 0) {
            hevent = homeEvents.get(homeEvents.size() - 1);
        }
        if (awayEvents.size() > 0) {
            aevent = awayEvents.get(awayEvents.size() - 1);
        }

        if (hevent != null && aevent != null) {
            if (hevent.minutes >= aevent.minutes) {
                aevent = null;
            } else {
                hevent = null;
            }
        }
        return hevent != null ? homeEvents.size() -1 : aevent != null ? awayEvents.size() - 1 : -1;
    }

    /**
     * Returns null rather than throwing when position is past the end, so callers can walk both
     * sides up to getEventCount.
     */
    public final SoccerEvent getHomeEvent(int position) {
        SoccerEvent hevent = null;
        if (homeEvents.size() > position) {
            hevent = homeEvents.get(position);
        }
        return hevent;
    }
    public final SoccerEvent getAwayEvent(int position) {
        SoccerEvent aevent = null;
        if (awayEvents.size() > position) {
            aevent = awayEvents.get(position);
        }
        return aevent;
    }

    /**
     * Scans the categories array for the first entry whose type is "league", ignoring case, and
     * returns its description. A null object, no array, no match or a JSON error gives null.
     */
    private String getCategory(JSONObject obj) {
        if (obj != null) {
            if (obj.has(CATEGORIES)) {
                try {
                    JSONArray cats = obj.getJSONArray(CATEGORIES);
                    if (cats.length() > 0) {
                        for (int i = 0; i < cats.length(); i++) {
                            JSONObject c = cats.getJSONObject(i);
                            String type = DataUtil.manageString(c, TYPE);
                            if (type != null) {
                                if (type.equalsIgnoreCase(LEAGUE)) {
                                    return DataUtil.manageString(c, DESCRIPTION);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Example: clock 45 with addedClock 2 gives "45+2'", and addedClock 0 gives "45'". Any status
     * other than LIVE gives null, so clock and addedClock must be set before this is called.
     */
    private String getLiveClock(Context context) {
        String liveClock = null;
        if (status == SOCCER_STATUS.LIVE) {
            liveClock = addedClock > 0 ? String.format(FORMAT_GAME_MIN_ADD, clock, addedClock)
                    : String.format(FORMAT_GAME_MIN, clock);
        }
        return liveClock;
    }

    /**
     * Case-insensitive mapping: "in" gives LIVE, "FINAL" or "post" gives FINISHED, "pre" gives
     * POSTPONED when statusDesctiption is "POSTPONED" and SCHEDULED otherwise. Empty or unknown
     * text gives OTHER. The method reads statusDesctiption, so that field must be assigned first.
     */
    private SOCCER_STATUS initStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return SOCCER_STATUS.OTHER;
        }
        if (status.equalsIgnoreCase(IN_PROGRESS)) {
            return SOCCER_STATUS.LIVE;
        } else if (status.equalsIgnoreCase(FT) || status.equalsIgnoreCase(POST)) {
            return SOCCER_STATUS.FINISHED;
        } else if (status.equalsIgnoreCase(SCHEDULED)) {
            return STATUS_POSTPONED.equalsIgnoreCase(statusDesctiption) ? SOCCER_STATUS.POSTPONED : SOCCER_STATUS.SCHEDULED;
        }
        return SOCCER_STATUS.OTHER;
    }

    public SoccerMatch(Context context, String id, JSONObject json, final JSONObject cat) {
        this.id = id;

        if (sInputDateFormat == null) {
            // The literal 'Z' plus the GMT zone makes the parser read the timestamp as UTC.
            sInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            sInputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        if (sTodayDateFormat == null) {
            // This check sets all three display statics together, so sDateFormat and sLiveString
            // are ready whenever sTodayDateFormat is.
            sTodayDateFormat = new SimpleDateFormat(context.getString(R.string.soccer_date_today), Locale.US);
            sDateFormat = new SimpleDateFormat(context.getString(R.string.soccer_date), Locale.US);
            sLiveString = context.getString(R.string.soccer_date_live);
        }

        season_start_date = 0;

        match_date = getDate(DataUtil.manageString(json, MATCHDATE));
        away_name = toUpperCase(DataUtil.manageString(json, AWAYTEAM));
        away_score = DataUtil.manageString(json, AWAYSCORE);
        home_name = toUpperCase(DataUtil.manageString(json, HOMETEAM));
        home_score = DataUtil.manageString(json, HOMESCORE);
        // Has to come before initStatus, which reads it to detect postponed matches.
        statusDesctiption = DataUtil.manageString(json, STATUS_DESCRIPTION);
        status = initStatus(DataUtil.manageString(json, STATUS));


        category = getCategory(cat);

        // Needs status, match_date and category to be set already.
        group_text = getGroupText(context);

        clock = DataUtil.manageInt(json, CLOCK);

        addedClock = DataUtil.manageInt(json, ADDEDCLOCK);

        // Needs status, clock and addedClock to be set already.
        liveClock = getLiveClock(context);

        is_today = AppHelper.isToday(match_date);

        stadium = DataUtil.manageString(json, STADIUM);

        leagueAbbreviation = DataUtil.manageString(json, LEAGUE_ABBREVATION);

        // A JSON error here is logged and the match keeps whatever events were already loaded; it
        // does not abort construction.
        try {
            if (json.has(EVENTS)) {
                loadEvents(context, json.getJSONArray(EVENTS));
            }
        } catch (JSONException e) {
            Log.e("SoccerMatch", "error while parsing soccer match events", e);
        }

        SoccerTeam home = null;
        SoccerTeam away = null;
        // Each team goes to the away or home side according to isAway. If the array holds more
        // than one team for a side, the last one wins. A side with no team stays null.
        if (json.has(TEAMS)) {
            try {
                JSONArray teamsArray = json.getJSONArray(TEAMS);
                for (int i = 0; i < teamsArray.length(); i++) {
                    SoccerTeam team = new SoccerTeam(teamsArray.getJSONObject(i));
                    if (team.isAway()) {
                        away = team;
                    } else {
                        home = team;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        homeTeam = home;
        awayTeam = away;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The event lists use readList
     * and readTypedList to match writeList and writeTypedList.
     */
    public SoccerMatch(Parcel in) {
        id = in.readString();
        season_start_date = in.readLong();
        match_date = in.readLong();
        away_name = in.readString();
        away_score = in.readString();
        home_name = in.readString();
        home_score = in.readString();
        in.readList(homeEvents, SoccerEvent.class.getClassLoader());
        in.readList(awayEvents, SoccerEvent.class.getClassLoader());
        start_group = in.readByte() == 1;
        status = SOCCER_STATUS.values()[in.readInt()];
        group_text = in.readString();
        clock = in.readInt();
        addedClock = in.readInt();
        liveClock = in.readString();
        is_today = in.readByte() == 1;
        category = in.readString();
        homeTeam = in.readParcelable(SoccerTeam.class.getClassLoader());
        awayTeam = in.readParcelable(SoccerTeam.class.getClassLoader());
        in.readTypedList(homeOtherEvents, SoccerEvent.CREATOR);
        in.readTypedList(awayOtherEvents, SoccerEvent.CREATOR);
        stadium = in.readString();
        statusDesctiption = in.readString();
        leagueAbbreviation = in.readString();
        in.readTypedList(playTextEvents, SoccerEvent.CREATOR);
    }

    /**
     * LIVE matches show the live label. Other matches show the today pattern when match_date falls
     * today and the general date pattern otherwise. When a category exists the result becomes
     * "category / date" in upper case, e.g. category "Cup" gives "CUP / " followed by the date
     * text.
     */
    public String getGroupText(Context context) {
        String date = null;
        if (status == SOCCER_STATUS.LIVE) {
            date = sLiveString;
        } else if (AppHelper.isToday(match_date)) {
            date = sTodayDateFormat.format(new Date(match_date));
        } else {
            date = sDateFormat.format(new Date(match_date));
        }

        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(date)) {
            date = AppHelper.toUpperCase(String.format(FORMAT_DATE, category, date));
        }
        return date;
    }

    /**
     * Events are added in array order. A display event goes only to homeEvents or awayEvents. A
     * substitution or yellow card that is not a display event goes to the matching "other" list.
     * Events of any other type are kept only if they have play text.
     */
    private void loadEvents(Context context, JSONArray json) throws JSONException {

        if (json != null) {
            if (json.length() > 0) {

                for (int i = 0; i < json.length(); i++) {
                    SoccerEvent it = new SoccerEvent(context, json.getJSONObject(i));
                    if (!TextUtils.isEmpty(it.playText)) {
                        playTextEvents.add(it);
                    }
                    if (it.isEventToDisplay()) {
                        if (it.isHome()) {
                            homeEvents.add(it);
                        } else {
                            awayEvents.add(it);
                        }
                    } else if (it.isSubstitution() || it.isYellowCard()) {
                        if (it.isHome()) {
                            homeOtherEvents.add(it);
                        } else {
                            awayOtherEvents.add(it);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns epoch milliseconds. An empty string or unparseable text gives 0.
     */
    private long getDate(String date) {
        long dateLong = 0;
        if (!TextUtils.isEmpty(date)) {
            try {
                Date soccerDate = sInputDateFormat.parse(date);
                if (soccerDate != null) {
                    dateLong = soccerDate.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return dateLong;
    }

    private String toUpperCase(String str) {
        // Null or empty input is returned unchanged; a fixed locale keeps the result the same on
        // every device.
        return !TextUtils.isEmpty(str) ? str.toUpperCase(Locale.UK) : str;
    }

    public boolean hasEvents() {
        return getEventCount() > 0;
    }

    /**
     * Takes the larger of the two side counts, so a match with three home goals and one away goal
     * reports 3.
     */
    public int getEventCount() {
        return Math.max(homeEvents.size(), awayEvents.size());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(season_start_date);
        dest.writeLong(match_date);
        dest.writeString(away_name);
        dest.writeString(away_score);
        dest.writeString(home_name);
        dest.writeString(home_score);
        // The write calls must stay in the same order and use the same kinds as the reads in the
        // Parcel constructor; a mismatch shifts every later field.
        dest.writeList(homeEvents);
        dest.writeList(awayEvents);
        dest.writeByte((byte) (start_group ? 1 : 0));
        // Stores the enum's ordinal, which the reader turns back with values()[ordinal].
        dest.writeInt(status.ordinal());
        dest.writeString(group_text);
        dest.writeInt(clock);
        dest.writeInt(addedClock);
        dest.writeString(liveClock);
        dest.writeByte((byte) (is_today ? 1 : 0));
        dest.writeString(category);
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(awayTeam, flags);
        dest.writeTypedList(homeOtherEvents);
        dest.writeTypedList(awayOtherEvents);
        dest.writeString(stadium);
        dest.writeString(statusDesctiption);
        dest.writeString(leagueAbbreviation);
        dest.writeTypedList(playTextEvents);
    }

    public static final Parcelable.Creator<SoccerMatch> CREATOR = new Parcelable.Creator<SoccerMatch>() {
        public SoccerMatch createFromParcel(Parcel in) {
            return new SoccerMatch(in);
        }

        public SoccerMatch[] newArray(int size) {
            return new SoccerMatch[size];
        }
    };

    public int getMatchDayInTheYear() {
        // Uses UTC so that the day matches the UTC-parsed match_date regardless of the device
        // zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(match_date);
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Compares only the UTC day-of-year number; the year is not part of the comparison.
     */
    public boolean isTheSameDay(SoccerMatch match) {
        return getMatchDayInTheYear() == match.getMatchDayInTheYear();
    }

    public boolean isLive() {
        return status == SOCCER_STATUS.LIVE;
    }

    public boolean isFinished() {
        return status == SOCCER_STATUS.FINISHED;
    }

    public boolean isScheduled() {
        return status == SOCCER_STATUS.SCHEDULED;
    }

    public boolean isOther() {
        return status == SOCCER_STATUS.OTHER;
    }
    public boolean isPostPoned() {
        return status == SOCCER_STATUS.POSTPONED;
    }
}
