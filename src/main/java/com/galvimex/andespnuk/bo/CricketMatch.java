/*
 * Turns one match JSON object into display-ready values: a status, a group header line, a live
 * clock string, and home and away score and overs strings derived from its innings. The
 * constructor sets the scalar fields, then loads the two teams and the innings, then derives the
 * scores from both, and finally drops a trailing live innings that has no live marker. The date
 * formats and the live label are static and filled from resources on the first JSON construction,
 * so every later instance shares them. Each CricketInning is handed this partly built match and
 * reads its status while sorting. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketMatch implements Parcelable {

    private static final String CMSTITLE = "cmsMatchTitle";
    private static final String GROUNDSMALLNAME = "groundSmallName";
    /**
     * Live label for the group header, read from resources once and shared by every instance.
     */
    private static String sLiveString = null;

    /**
     * The ordinal is what goes into the parcel, so reordering these constants changes how
     * parcelled values are read back.
     */
    public enum CRICKET_STATUS {
        FINISHED, LIVE, SCHEDULED, OTHER
    }

    private static final String FORMAT_DATE = "%1$s / %2$s / %3$s";
    private static final String FORMAT_DATE_2 = "%1$s / %2$s";
    private static final String TEAM = "team";
    private static final String MATCHSTATUS = "matchStatus";
    /**
     * Live clock formats: clock 45 gives "45'", and clock 90 with addedClock 3 gives "90+3'".
     */
    private static String FORMAT_GAME_MIN = "%1$d'";
    private static String FORMAT_GAME_MIN_ADD = "%1$d+%2$d'";
    private static final String LIVEINNINGSNUMBER = "liveInningsNumber";
    private static final String DESCRIPTION = "description";
    private static final String SERIESNAME = "seriesName";
    private static final String AWAYTEAMID = "awayTeamId";
    private static String MATCHDATE = "startDatetimeGmt";
    private static final String BATTINGFIRSTTEAMID = "battingFirstTeamId";
    private static final String GROUNDNAME = "groundName";
    private static final String LIVESTATUS = "liveStatus";
    private static final String SCHEDULEDINNINGS = "scheduledInnings";
    private static final String SCORE_FORMAT = "%1$d";
    /**
     * Score formats: 245 runs for 7 wickets gives "245/7", and the plain form is used once ten
     * wickets have fallen.
     */
    private static final String SCORE_FORMAT_FOW = "%1$d/%2$d";
    private static final String OVER_FORMAT = "(%1$s)";
    /**
     * inningsNumth value that marks first-innings rows; it splits the totals between getScore and
     * getScoreBis.
     */
    private static final String FIRST = "1st";
    private static final String INNINGS = "innings";
    private static final String CLOCK = "clock";
    private static final String ADDEDCLOCK = "addedClock";
    /**
     * matchStatus values that initStatus maps without regard to case.
     */
    private static final String FT = "complete";
    private static final String IN_PROGRESS = "CURRENT";
    private static final String SCHEDULED = "SCHEDULED";
    /**
     * Null until the first JSON constructor runs; getGroupText relies on them, so it only works
     * after that.
     */
    private static SimpleDateFormat sTodayDateFormat = null;
    private static SimpleDateFormat sDateFormat = null;
    private static SimpleDateFormat sInputDateFormat = null;

    public static final Creator<CricketMatch> CREATOR = new Parcelable.Creator<CricketMatch>() {
        @Override
        public CricketMatch createFromParcel(Parcel source) {
            return new CricketMatch(source);
        }

        @Override
        public CricketMatch[] newArray(int size) {
            return new CricketMatch[size];
        }

    };

    public final int scheduledInnings;
    public final String liveStatus;
    public final String groundName;
    public final long battingFirstTeamId;
    public final long awayTeamId;
    public final String seriesName;
    public final String description;
    public final CricketMatch.CRICKET_STATUS status;
    public final int liveInningsNumber;
    public final long match_date;
    public final boolean is_today;
    public final String match_title;
    public final String groundSmallName;
    public final String group_text;
    public final int clock;
    public final int addedClock;
    public final String liveClock;
    public final String homeScore;
    public final String awayScore;
    public final String homeOver;
    public final String awayOver;
    public final String homeScore2;
    public final String awayScore2;
    public final ArrayList<CricketInning> innings = new ArrayList<CricketInning>();
    /**
     * Not set by this class's constructors apart from the parcel; it is left for callers to mark.
     */
    public boolean start_group = false;
    /**
     * Stays null when the team array has fewer than two entries.
     */
    public CricketTeam homeTeam;
    public CricketTeam awayTeam;

    public CricketMatch(Context context, JSONObject json) {
        if (sInputDateFormat == null) {
            // Parses GMT timestamps of the form yyyy-MM-dd'T'HH:mm:ss'Z' into epoch milliseconds.
            sInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            sInputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // Created once from the first context's strings; later contexts do not refresh them.
        if (sTodayDateFormat == null) {
            sTodayDateFormat = new SimpleDateFormat(context.getString(R.string.soccer_date_today), Locale.US);
            sDateFormat = new SimpleDateFormat(context.getString(R.string.soccer_date), Locale.US);
            sLiveString = context.getString(R.string.soccer_date_live);

        }
        this.scheduledInnings = DataUtil.manageInt(json, SCHEDULEDINNINGS);
        this.liveStatus = DataUtil.manageString(json, LIVESTATUS);
        this.groundName = DataUtil.manageString(json, GROUNDNAME);
        this.battingFirstTeamId = DataUtil.manageLong(json, BATTINGFIRSTTEAMID);
        this.awayTeamId = DataUtil.manageLong(json, AWAYTEAMID);
        this.seriesName = DataUtil.manageString(json, SERIESNAME);
        this.description = DataUtil.manageString(json, DESCRIPTION);
        // status must be set before getGroupText, getLiveClock and loadEvents, because all three
        // read it.
        this.status = initStatus(DataUtil.manageString(json, MATCHSTATUS));
        this.liveInningsNumber = DataUtil.manageInt(json, LIVEINNINGSNUMBER);
        // Becomes 0 when the date is missing or cannot be parsed.
        this.match_date = getDate(DataUtil.manageString(json, MATCHDATE));
        this.is_today = AppHelper.isToday(match_date);
        this.match_title = DataUtil.manageString(json, CMSTITLE);
        this.groundSmallName = DataUtil.manageString(json, GROUNDSMALLNAME);
        // Needs status, match_date, match_title and groundSmallName, which are all assigned above.
        this.group_text = getGroupText(context);
        this.clock = DataUtil.manageInt(json, CLOCK);
        this.addedClock = DataUtil.manageInt(json, ADDEDCLOCK);
        this.liveClock = getLiveClock(context);

        try {
            if (json.has(TEAM)) {
                // Teams load before the score lines, which look innings up by team id.
                loadTeams(context, json.getJSONArray(TEAM));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (json.has(INNINGS)) {
                // Loads after status and liveInningsNumber, which loadEvents and each
                // CricketInning read.
                loadEvents(context, json.getJSONArray(INNINGS));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing team passes -1, which fails the teamId > 0 check and yields a null score.
        this.homeScore = getScore(homeTeam != null ? homeTeam.teamId : -1);
        this.awayScore = getScore(awayTeam != null ? awayTeam.teamId : -1);
        this.homeScore2 = getScoreBis(homeTeam != null ? homeTeam.teamId : -1);
        this.awayScore2 = getScoreBis(awayTeam != null ? awayTeam.teamId : -1);
        // Overs are computed only when there is a score to go with them.
        this.homeOver = homeScore != null ? getOver(homeTeam != null ? homeTeam.teamId : -1) : null;
        this.awayOver = awayScore != null ? getOver(awayTeam != null ? awayTeam.teamId : -1) : null;
        // Runs after the scores are derived, so those strings still include any innings it drops.
        removeBrokenInnings();
    }

    /**
     * Reads in writeToParcel order; the status comes back from its stored ordinal.
     */
    public CricketMatch(Parcel parcel) {
        scheduledInnings = parcel.readInt();
        liveStatus = parcel.readString();
        groundName = parcel.readString();
        battingFirstTeamId = parcel.readLong();
        awayTeamId = parcel.readLong();
        seriesName = parcel.readString();
        description = parcel.readString();
        status = CRICKET_STATUS.values()[parcel.readInt()];
        liveInningsNumber = parcel.readInt();
        match_date = parcel.readLong();
        is_today = (parcel.readByte() == 1);
        group_text = parcel.readString();
        clock = parcel.readInt();
        addedClock = parcel.readInt();
        liveClock = parcel.readString();
        homeTeam = parcel.readParcelable(CricketTeam.class.getClassLoader());
        awayTeam = parcel.readParcelable(CricketTeam.class.getClassLoader());
        homeScore = parcel.readString();
        awayScore = parcel.readString();
        homeOver = parcel.readString();
        awayOver = parcel.readString();
        match_title = parcel.readString();
        groundSmallName = parcel.readString();
        homeScore2 = parcel.readString();
        awayScore2 = parcel.readString();
        parcel.readList(innings, CricketInning.class.getClassLoader());
        start_group = (parcel.readByte() == 1);
    }

    /**
     * For a live match, drops the last innings when it has no liveCurrentName, so the list ends
     * with an innings that carries a live marker.
     */
    private void removeBrokenInnings() {
        if (status == CricketMatch.CRICKET_STATUS.LIVE && innings != null && innings.size() > 0) {
            CricketInning inning = innings.get(innings.size() - 1);
            if (TextUtils.isEmpty(inning.liveCurrentName)) {
                innings.remove(innings.size() - 1);
            }
        }
    }

    /**
     * Only while liveInningsNumber is below 2: takes the overs of the first innings batted by the
     * team and wraps them in parentheses, so "45.3" becomes "(45.3)". Returns null for an unknown
     * team or empty overs.
     */
    private String getOver(long teamId) {
        if (teamId > 0 && innings != null && liveInningsNumber < 2) {
            String over = null;
            for (CricketInning in : innings) {
                if (in.battingTeamId == teamId) {
                    over = in.over;
                    break;
                }
            }
            if (!TextUtils.isEmpty(over)) over = String.format(OVER_FORMAT, over);
            return over;
        }
        return null;
    }

    /**
     * Second-innings total, produced only once liveInningsNumber reaches 2: it sums runs and
     * wickets over innings not marked "1st" that the team did not bowl in.
     */
    private String getScoreBis(long teamId) {
        if (teamId > 0 && innings != null && liveInningsNumber >= 2) {
            int runs = 0;
            int fow = 0;
            for (CricketInning in : innings) {
                if (in.bowlingTeamId != teamId && !FIRST.equalsIgnoreCase(in.inningsNumth)) {
                    fow += in.wickets;
                    runs += in.runs;
                }
            }
            // A total of zero runs and zero wickets counts as no score, so null is returned
            // instead of "0/0".
            if (runs == 0 && fow == 0) return null;
            return (fow < 10 ? String.format(SCORE_FORMAT_FOW, runs, fow) : String.format(SCORE_FORMAT, runs));
        }
        return null;
    }

    /**
     * Sums runs and wickets over innings the team did not bowl in. From liveInningsNumber 2
     * onward, only "1st" innings count; below 2, every innings counts.
     */
    private String getScore(long teamId) {
        if (teamId > 0 && innings != null) {
            int runs = 0;
            int fow = 0;
            for (CricketInning in : innings) {
                if (in.bowlingTeamId != teamId && ((liveInningsNumber >= 2 && FIRST.equalsIgnoreCase(in.inningsNumth)) || liveInningsNumber < 2)) {
                    fow += in.wickets;
                    runs += in.runs;
                }
            }
            if (runs == 0 && fow == 0) return null;
            // For example, 180 runs for 10 wickets gives "180", and 180 runs for 6 gives "180/6".
            return (fow < 10 ? String.format(SCORE_FORMAT_FOW, runs, fow) : String.format(SCORE_FORMAT, runs));
        }
        return null;
    }

    /**
     * Only a live match gets a clock string; the added form is used when addedClock is positive.
     */
    private String getLiveClock(Context context) {
        if (status == CRICKET_STATUS.LIVE) {
            return (addedClock > 0 ? String.format(FORMAT_GAME_MIN_ADD, clock, addedClock) : String.format(FORMAT_GAME_MIN, clock));
        }
        return null;
    }

    /**
     * Maps "CURRENT" to LIVE, "complete" to FINISHED and "SCHEDULED" to SCHEDULED, ignoring case;
     * empty or any other text gives OTHER.
     */
    private CricketMatch.CRICKET_STATUS initStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return CricketMatch.CRICKET_STATUS.OTHER;
        } else {
            if (status.equalsIgnoreCase(IN_PROGRESS)) {
                return CricketMatch.CRICKET_STATUS.LIVE;
            } else if (status.equalsIgnoreCase(FT)) {
                return CricketMatch.CRICKET_STATUS.FINISHED;
            } else if (status.equalsIgnoreCase(SCHEDULED)) {
                return CricketMatch.CRICKET_STATUS.SCHEDULED;
            }
            return CricketMatch.CRICKET_STATUS.OTHER;
        }
    }

    /**
     * The date part is the live label when live, otherwise match_date in the today or general
     * format. It is joined with whichever of title and ground are present, then uppercased.
     */
    public String getGroupText(Context context) {
        String date = "";
        if (status == CricketMatch.CRICKET_STATUS.LIVE) {
            date = sLiveString;
        } else {
            if (AppHelper.isToday(match_date)) {
                date = sTodayDateFormat.format(new Date(match_date));
            } else {
                date = sDateFormat.format(new Date(match_date));
            }
        }

        // Exactly one of title and ground present gives "NAME / DATE"; both present, or both
        // empty, uses the three-part form.
        if (TextUtils.isEmpty(match_title) && !TextUtils.isEmpty(groundSmallName)) {
            return AppHelper.toUpperCase(String.format(FORMAT_DATE_2, groundSmallName, date));
        } else if (TextUtils.isEmpty(groundSmallName) && !TextUtils.isEmpty(match_title)) {
            return AppHelper.toUpperCase(String.format(FORMAT_DATE_2, match_title, date));
        } else {
            return AppHelper.toUpperCase(String.format(FORMAT_DATE, match_title, groundSmallName, date));
        }
    }

    /**
     * Builds each innings in array order and marks the one that starts a new inningsNumth group;
     * group is also updated to an empty value when an innings has none.
     */
    private void loadEvents(Context context, JSONArray events) throws JSONException {
        if (events != null && events.length() > 0) {
            String group = null;
            for (int i = 0; i < events.length(); i++) {
                CricketInning in = new CricketInning(context, events.getJSONObject(i), this, i);
                // For example, with liveInningsNumber 2 and inningsNumth "1st", "1st", "2nd",
                // "2nd", the first and third innings get start_group.
                if (((this.liveInningsNumber >= 2 && TextUtils.isEmpty(group) && !TextUtils.isEmpty(in.inningsNumth))) ||
                        (!TextUtils.isEmpty(group) && !(TextUtils.isEmpty(in.inningsNumth)) && !group.equalsIgnoreCase(in.inningsNumth))) {
                    in.start_group = true;
                }
                group = in.inningsNumth;
                innings.add(in);
            }
        }
    }

    /**
     * Any team id other than awayTeamId counts as home.
     */
    public boolean isHome(long teamId) {
        return this.awayTeamId != teamId;
    }

    /**
     * Checks the home team first, then the away team; returns null when the id matches neither.
     */
    public String getPlayerName(long teamId, long playerId) {
        return (this.homeTeam != null && this.homeTeam.teamId == teamId ? this.homeTeam.getPlayerNameById(playerId) :
                (this.awayTeam != null && this.awayTeam.teamId == teamId ? this.awayTeam.getPlayerNameById(playerId) : null));
    }

    /**
     * Needs at least two entries and uses only the first two. The first goes to the side chosen by
     * isHome, and the second fills the other side.
     */
    private void loadTeams(Context context, JSONArray teams) throws JSONException {
        if (teams != null && teams.length() >= 2) {
            CricketTeam team1 = new CricketTeam(context, teams.getJSONObject(0));
            if (isHome(team1.teamId)) {
                this.homeTeam = team1;
            } else {
                this.awayTeam = team1;
            }
            if (this.homeTeam != null) {
                this.awayTeam = new CricketTeam(context, teams.getJSONObject(1));
            } else {
                this.homeTeam = new CricketTeam(context, teams.getJSONObject(1));
            }
        }
    }

    /**
     * Returns epoch milliseconds, or 0 for empty input or a parse failure; the failure is printed.
     */
    private long getDate(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            try {
                Date f = sInputDateFormat.parse(raw);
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

    /**
     * Field order must mirror the Parcel constructor, and the status is stored as its ordinal.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scheduledInnings);
        dest.writeString(liveStatus);
        dest.writeString(groundName);
        dest.writeLong(battingFirstTeamId);
        dest.writeLong(awayTeamId);
        dest.writeString(seriesName);
        dest.writeString(description);
        dest.writeInt(status.ordinal());
        dest.writeInt(liveInningsNumber);
        dest.writeLong(match_date);
        dest.writeByte((byte) (is_today ? 1 : 0));
        dest.writeString(group_text);
        dest.writeInt(clock);
        dest.writeInt(addedClock);
        dest.writeString(liveClock);
        dest.writeParcelable(homeTeam, 0);
        dest.writeParcelable(awayTeam, 0);
        dest.writeString(homeScore);
        dest.writeString(awayScore);
        dest.writeString(homeOver);
        dest.writeString(awayOver);
        dest.writeString(match_title);
        dest.writeString(groundSmallName);
        dest.writeString(homeScore2);
        dest.writeString(awayScore2);
        dest.writeList(innings);
        dest.writeByte((byte) (start_group ? 1 : 0));
    }

}
