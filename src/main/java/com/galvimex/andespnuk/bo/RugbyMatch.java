/*
 * Parses one rugby fixture from JSON into display-ready fields. These are raw strings such as
 * scores and abbreviations, uppercased team names, a status derived from the match_status text, a
 * start time in milliseconds read as GMT, and a group header combining the series name with a day
 * or live label. The date formats and the live label are static and created on first use, the
 * display ones from string resources of the first Context passed in. Events are split into home
 * and away lists by team name. Derived values are parcelled with the raw ones, so the Parcel
 * constructor restores them without reparsing.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RugbyMatch implements Parcelable {

    public static final String ISO_8859_15 = "ISO-8859-15";

    public static final String UTF_8 = "UTF-8";

    public enum RUGBY_STATUS {
        FINISHED, LIVE, SCHEDULED, OTHER
    }

    /**
     * Set once, together with the two display formats below, from the first Context; later
     * contexts do not change them.
     */
    private static String sLiveString = null;

    private static SimpleDateFormat sTodayDateFormat = null;

    private static SimpleDateFormat sDateFormat = null;

    private static SimpleDateFormat sInputDateFormat = null;

    /**
     * Set by RugbyCompetition when this match is the first of its calendar day.
     */
    public boolean start_group = false;

    private static String EVENTS = "events";

    // match_status
    private static String FT = "COMPLETE";

    private static String IN_PROGRESS = "IN PROGRESS";

    private static String SCHEDULED = "forthcoming";

    private static String FIXTURE = "fixture";

    private static String TEAM1_SCORE = "team1_score";

    private static String TEAM2_NAME = "team2_name";

    private static String TEAM1_NAME = "team1_name";

    private static String TEAM1_ABBR = "team1_abbr";

    private static String TEAM2_SCORE = "team2_score";

    private static String ID = "id";

    private static String MATCH_STATUS = "match_status";

    private static String TEAM2_ABBR = "team2_abbr";

    private static String LIVE_STATE = "live_state";

    private static String LIVE_MINUTE = "live_minute";

    private static String START_DATE = "start_date";

    private static String GROUND_NAME = "ground_name";

    private static String SERIES_NAME = "series_name";

    private static String FORMAT_GROUP = "%1$s / %2$s";

    private static String FORMAT_CLOCK = "%1$s\'";

    public final String team1_score;

    public final String team1_abbr;

    public String team1_name;

    public String team2_name;

    public final String team2_score;

    public final String team2_abbr;

    public final String id;

    public final String match_status;

    public final String series_name;

    public final String live_state;

    public final String live_minute;

    public final String start_date;

    public final String ground_name;

    /**
     * Filled only from the events array, in array order, which getLastEvent relies on when it
     * takes each list's last element.
     */
    public final ArrayList<RugbyMatchEvent> homeEvents = new ArrayList<RugbyMatchEvent>();

    public final ArrayList<RugbyMatchEvent> awayEvents = new ArrayList<RugbyMatchEvent>();

    public final RUGBY_STATUS status;

    public final String group_text;

    public final long match_date;

    public final boolean is_today;

    public final String liveClock;

    public RugbyMatch(Context context, JSONObject json) {
        if (sInputDateFormat == null) {
            // Quotes the trailing Z as a literal and sets GMT explicitly, so input times are read
            // as UTC whatever the device zone.
            sInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            sInputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // Only sTodayDateFormat is checked because the three static values are always assigned
        // together here.
        if (sTodayDateFormat == null) {
            sTodayDateFormat = new SimpleDateFormat(context.getString(R.string.soccer_date_today),
                    Locale.US);
            sDateFormat = new SimpleDateFormat(context.getString(R.string.soccer_date), Locale.US);
            sLiveString = context.getString(R.string.soccer_date_live);
        }
        series_name = DataUtil.manageString(json, SERIES_NAME);
        team1_score = DataUtil.manageString(json, TEAM1_SCORE);
        try {
            // Takes each name's ISO-8859-15 bytes and decodes them as UTF-8, which restores text
            // whose UTF-8 bytes had been read as single-byte characters. If an encoding is
            // unsupported, the raw names are used instead.
            team2_name = AppHelper.toUpperCase(new String(DataUtil.manageString(json, TEAM2_NAME)
                    .getBytes(ISO_8859_15), UTF_8));
            team1_name = AppHelper.toUpperCase(new String(DataUtil.manageString(json, TEAM1_NAME)
                    .getBytes(ISO_8859_15), UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            team2_name = AppHelper.toUpperCase(DataUtil.manageString(json, TEAM2_NAME));
            team1_name = AppHelper.toUpperCase(DataUtil.manageString(json, TEAM1_NAME));
        }
        team1_abbr = DataUtil.manageString(json, TEAM1_ABBR);
        team2_score = DataUtil.manageString(json, TEAM2_SCORE);
        id = DataUtil.manageString(json, ID);
        match_status = DataUtil.manageString(json, MATCH_STATUS);
        team2_abbr = DataUtil.manageString(json, TEAM2_ABBR);
        live_state = DataUtil.manageString(json, LIVE_STATE);
        live_minute = getLiveMinute(context, DataUtil.manageString(json, LIVE_MINUTE));
        start_date = DataUtil.manageString(json, START_DATE);
        ground_name = DataUtil.manageString(json, GROUND_NAME);

        // parsing special fields
        status = initStatus(match_status);
        // match_date is 0 when start_date is empty or unparsable, so such a match is dated at the
        // epoch and grouped accordingly.
        match_date = getDate(start_date);
        is_today = AppHelper.isToday(match_date);
        // getGroupText reads status, match_date and series_name, so it must run after they are
        // assigned.
        group_text = AppHelper.toUpperCase(getGroupText(context));
        liveClock = getLiveClock(context);

        if (json.has(EVENTS)) {
            try {
                final JSONArray competitors = json.getJSONArray(EVENTS);
                for (int i = 0; i < competitors.length(); i++) {
                    final RugbyMatchEvent ev = new RugbyMatchEvent(context,
                            competitors.getJSONObject(i));
                    // Events whose team name is empty or matches neither team are dropped;
                    // matching ignores case, so uppercasing the team names does not affect it.
                    if (!TextUtils.isEmpty(ev.team_name)) {
                        if (ev.team_name.equalsIgnoreCase(team1_name)) {
                            homeEvents.add(ev);
                        } else if (ev.team_name.equalsIgnoreCase(team2_name)) {
                            awayEvents.add(ev);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields are read in the exact order writeToParcel writes them. status is rebuilt from its
     * ordinal, so RUGBY_STATUS must keep the same constant order on both sides, and booleans
     * travel as bytes 1 or 0.
     */
    public RugbyMatch(Parcel in) {
        team1_score = in.readString();
        team2_name = in.readString();
        team1_name = in.readString();
        team1_abbr = in.readString();
        team2_score = in.readString();
        id = in.readString();
        match_status = in.readString();
        team2_abbr = in.readString();
        live_state = in.readString();
        live_minute = in.readString();
        start_date = in.readString();
        ground_name = in.readString();
        in.readList(homeEvents, RugbyMatchEvent.class.getClassLoader());
        in.readList(awayEvents, RugbyMatchEvent.class.getClassLoader());
        start_group = in.readByte() == 1;
        status = RUGBY_STATUS.values()[in.readInt()];
        group_text = in.readString();
        is_today = in.readByte() == 1;
        match_date = in.readLong();
        liveClock = in.readString();
        series_name = in.readString();

    }

    /**
     * Returns the index of the last event in whichever list has the later final minute, with ties
     * going to home, or -1 when both lists are empty. For example, home ending at minute 40 with
     * three events and away ending at 55 with two gives 1, an index into awayEvents.
     */
    public final int getLastEvent() {
        RugbyMatchEvent hevent = null;
        RugbyMatchEvent aevent = null;
        if (homeEvents.size() > 0) {
            hevent = homeEvents.get(homeEvents.size() - 1);
        }
        if (awayEvents.size() > 0) {
            aevent = awayEvents.get(awayEvents.size() - 1);
        }
        if ((hevent != null) && (aevent != null)) {
            if (hevent.minute >= aevent.minute) {
                aevent = null;
            } else {
                hevent = null;
            }
        }
        return hevent != null ? (homeEvents.size() - 1) :
                (aevent != null ? (awayEvents.size() - 1) : -1);
    }

    public boolean hasEvents() {
        return getEventCount() > 0;
    }

    /**
     * Uses the longer list, so three home events and two away events give 3.
     */
    public int getEventCount() {
        return Math.max(homeEvents.size(), awayEvents.size());
    }

    /**
     * Null or empty minutes pass through unchanged; otherwise "54" becomes "54'".
     */
    private String getLiveMinute(Context context, String minute) {
        if (!TextUtils.isEmpty(minute)) {
            return String.format(FORMAT_CLOCK, minute);
        }
        return minute;
    }

    private String getLiveClock(Context context) {
        return null;
    }

    /**
     * Maps case-insensitively: IN PROGRESS to LIVE, COMPLETE to FINISHED and forthcoming to
     * SCHEDULED; empty or any other text gives OTHER.
     */
    private RUGBY_STATUS initStatus(String input) {
        if (TextUtils.isEmpty(input)) {
            return RUGBY_STATUS.OTHER;
        } else if (input.equalsIgnoreCase(IN_PROGRESS)) {
            return RUGBY_STATUS.LIVE;
        } else if (input.equalsIgnoreCase(FT)) {
            return RUGBY_STATUS.FINISHED;
        } else if (input.equalsIgnoreCase(SCHEDULED)) {
            return RUGBY_STATUS.SCHEDULED;
        }
        return RUGBY_STATUS.OTHER;
    }

    /**
     * Uses the live label for live matches, the today format for matches dated today and the
     * general date format otherwise. It then prefixes the series name when present, so series
     * "Cup" gives "Cup / " followed by that text.
     */
    public String getGroupText(Context context) {
        String result;
        if (status == RUGBY_STATUS.LIVE) {
            result = sLiveString;
        } else if (AppHelper.isToday(match_date)) {
            result = sTodayDateFormat.format(new Date(match_date));
        } else {
            result = sDateFormat.format(new Date(match_date));
        }
        if (!TextUtils.isEmpty(series_name)) {
            return String.format(FORMAT_GROUP, series_name, result);
        }
        return result;
    }

    private String toUpperCase(String value) {
        return !TextUtils.isEmpty(value) ? value.toUpperCase(Locale.UK) : value;
    }

    /**
     * Returns milliseconds since the epoch, or 0 when the input is empty or fails to parse; parse
     * errors are only printed.
     */
    private long getDate(String d) {
        if (!TextUtils.isEmpty(d)) {
            try {
                final Date f = sInputDateFormat.parse(d);
                if (f != null) {
                    return f.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(team1_score);
        dest.writeString(team2_name);
        dest.writeString(team1_name);
        dest.writeString(team1_abbr);
        dest.writeString(team2_score);
        dest.writeString(id);
        dest.writeString(match_status);
        dest.writeString(team2_abbr);
        dest.writeString(live_state);
        dest.writeString(live_minute);
        dest.writeString(start_date);
        dest.writeString(ground_name);
        dest.writeList(homeEvents);
        dest.writeList(awayEvents);
        dest.writeByte((byte) (start_group ? 1 : 0));
        dest.writeInt(status.ordinal());
        dest.writeString(group_text);
        dest.writeByte((byte) (is_today ? 1 : 0));
        dest.writeLong(match_date);
        dest.writeString(liveClock);
        dest.writeString(series_name);
    }

    public static final Creator<RugbyMatch> CREATOR = new Creator<RugbyMatch>() {
        public RugbyMatch createFromParcel(Parcel in) {
            return new RugbyMatch(in);
        }

        public RugbyMatch[] newArray(int size) {
            return new RugbyMatch[size];
        }
    };

}
