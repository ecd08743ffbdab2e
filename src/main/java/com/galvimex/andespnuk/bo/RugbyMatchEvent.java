/*
 * Builds one rugby match event from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor copies each raw field, then derives two display values from
 * them: a drawable id picked from the event name, and a minute label such as "12'". The Parcel
 * constructor and writeToParcel move the same thirteen values, the derived ones included, in one
 * fixed order, so the derived values are restored as stored rather than recomputed.
 */
package com.galvimex.andespnuk.bo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Describe a rugby Match Event from JSON API
 */

public class RugbyMatchEvent implements Parcelable{

    private static int MAX_MATCHS = 20;

    private static final String MINUTE = "minute";
    private static final String TEAM1_SCORE = "team1_score";
    private static final String SECOND = "second";
    private static final String CARD_SHORT = "card_short";
    private static final String TEAM_NAME = "team_name";
    private static final String KOWN_AS = "know_as";
    private static final String HALF_NUMBER = "half_number";
    private static final String TEAM2_SCORE = "team2_score";
    private static final String EVENT_NAME = "event_name";
    private static final String ALPHA_NAME = "alpha_name";
    private static final String ADDED_MINUTE = "added_minute";

    public final int minute;
    public final String team1_score;
    public final String second;
    public final String card_short;
    public final String team_name;
    public final String kown_as;
    public final String half_number;
    public final String team2_score;
    public final String event_name;
    public final String alpha_name;
    public final String added_minute;
    /**
     * Drawable resource id for the event, or 0 when the event name matches none of the known
     * names.
     */
    public final int event_icon;
    /**
     * Minute label built from minute; null when minute is negative.
     */
    public final String clockMin;


    private static String ICON_RED_CARD = "Red Card";
    private static String ICON_YELLOW_CARD = "Yellow Card";

    private static String CONVERSION = "conversion";
    private static String DROP_GOAL = "drop goal";
    private static String PENALTY_GOAL = "penalty goal";
    private static String TRY = "try";
    private static String FORMAT_CLOCK = "%1$d'";

    public RugbyMatchEvent(Context context, JSONObject obj) {

        // minute is the only field parsed as an int; every other raw field is kept as a string.
        this.minute = DataUtil.manageInt(obj, MINUTE);
        this.team1_score = DataUtil.manageString(obj, TEAM1_SCORE);
        this.second = DataUtil.manageString(obj, SECOND);
        this.card_short = DataUtil.manageString(obj, CARD_SHORT);

        this.team_name = DataUtil.manageString(obj, TEAM_NAME);
        this.kown_as = DataUtil.manageString(obj, KOWN_AS);
        this.half_number = DataUtil.manageString(obj, HALF_NUMBER);
        this.team2_score = DataUtil.manageString(obj, TEAM2_SCORE);
        this.event_name = DataUtil.manageString(obj, EVENT_NAME);
        this.alpha_name = DataUtil.manageString(obj, ALPHA_NAME);
        this.added_minute = DataUtil.manageString(obj, ADDED_MINUTE);
        // Both derived values must be computed after event_name and minute are assigned, because
        // getEventIcon and getClockMin read those fields.
        this.event_icon = getEventIcon();
        this.clockMin = getClockMin();
    }

    private String getClockMin(){
        // A negative minute yields null; otherwise minute 12 formats as "12'".
        String clockMin = (this.minute < 0) ? null : String.format(FORMAT_CLOCK, this.minute);
        return clockMin;
    }

    @SuppressLint("DefaultLocale")
    private int getEventIcon() {
        // 0 stays the result for an empty name or for a name matching no known case. Matching is
        // on the whole name and ignores case, so "RED CARD" maps to the red card icon while "red
        // card given" maps to nothing.
        int res = 0;
        if (!TextUtils.isEmpty(this.event_name)) {
            if (this.event_name.equalsIgnoreCase(ICON_RED_CARD)) {
                res = R.drawable.ico_red_card;
            }
            else if (this.event_name.equalsIgnoreCase(ICON_YELLOW_CARD)) {
                res = R.drawable.ico_yellow_card;
            }
            else if (this.event_name.equalsIgnoreCase(CONVERSION)) {
                res = R.drawable.ico_conversion;
            }
            else if (this.event_name.equalsIgnoreCase(DROP_GOAL)) {
                // Drop goals and penalty goals share the same penalty icon.
                res =  R.drawable.ico_penalty;
            }
            else if (this.event_name.equalsIgnoreCase(PENALTY_GOAL)) {
                res =  R.drawable.ico_penalty;
            }
            else if (this.event_name.equalsIgnoreCase(TRY)) {
                res =  R.drawable.ico_try;
            }
        }
        return res;
    }

    private String toUpperCase(String str) {
        // Upper-cases with the UK locale so the result does not vary with the device locale; null
        // or empty input is returned as is.
        return !TextUtils.isEmpty(str) ? str.toUpperCase(Locale.UK) : str;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RugbyMatchEvent> CREATOR = new Parcelable.Creator<RugbyMatchEvent>() {
        public RugbyMatchEvent createFromParcel(Parcel in) {
            return new RugbyMatchEvent(in);
        }

        public RugbyMatchEvent[] newArray(int size) {
            return new RugbyMatchEvent[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them, so any added field must go at
     * the same position in both methods.
     */
    public RugbyMatchEvent(Parcel from) {
        minute = from.readInt();
        team1_score = from.readString();
        second = from.readString();
        card_short = from.readString();
        team_name = from.readString();
        kown_as = from.readString();
        half_number = from.readString();
        team2_score = from.readString();
        event_name = from.readString();
        alpha_name = from.readString();
        added_minute = from.readString();
        // event_icon and clockMin are read back as written rather than recomputed from event_name
        // and minute.
        event_icon = from.readInt();
        clockMin = from.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(minute);
        dest.writeString(team1_score);
        dest.writeString(second);
        dest.writeString(card_short);
        dest.writeString(team_name);
        dest.writeString(kown_as);
        dest.writeString(half_number);
        dest.writeString(team2_score);
        dest.writeString(event_name);
        dest.writeString(alpha_name);
        dest.writeString(added_minute);
        dest.writeInt(event_icon);
        dest.writeString(clockMin);
    }
}
