/*
 * Models one soccer commentary event parsed from JSON, keeping the clock string, the description
 * text and any players involved, and carries it through Parcels. From a clock such as "45:30" it
 * derives a whole-minute count and a rounded-up minute label. From the description it derives an
 * icon and a set of type checks (goal, own goal, penalty, cards, substitution) used to filter and
 * decorate events. The first listed player is also copied into four deprecated flat fields, which
 * isHome reads to decide the side. Parcel read and write follow one shared field order.
 */
package com.galvimex.andespnuk.bo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoccerEvent implements Parcelable {
    public static final String OWN_GOAL = "Own Goal";
    public static final String PENALTY_SCORES = "Penalty - Scored";
    private static final String LOG_TAG = SoccerEvent.class.getSimpleName();

    private static String ICON_GOAL = "Goal";
    private static String ICON_SCORED = "Scored";
    private static String ICON_RED_CARD = "Red Card";
    private static String ICON_YELLOW_CARD = "Yellow Card";
    private static String ICON_SUBSTITUTION = "Substitution";

    private static String FORMAT_CLOCK = "%1$s'";
    private static String CLOCK = "clock";
    private static String PLAYERS = "players";
    private static String DESCRIPTION = "description";
    private static String PLAYER_LASTNAME = "lastName";
    private static String PLAYER_TEAM = "playerTeam";
    private static String PLAYER_FULLNAME = "fullName";
    private static String PLAYER_FIRSTNAME = "firstName";
    private static String AWAY = "away";
    private static String PLAY_TEXT = "playText";

    /**
     * Raw "minutes:seconds" string as received, e.g. "45:30".
     */
    public final String clock;
    public final String description;
    public final int event_icon;
    public final String clockMin;
    public final int minutes;
    public final String playText;
    /**
     * Filled during construction, either by the JSON loop or by readTypedList; it is initialized
     * here so the Parcel constructor has a list to read into.
     */
    public final ArrayList<SoccerEventPlayer> players = new ArrayList<>();

    /**
     * @deprecated use {@link #players}
     */
    @Deprecated
    public String player_lastName;
    @Deprecated
    public String player_team;
    @Deprecated
    public String player_fullName;
    @Deprecated
    public String player_firstName;

    /**
     * clock and description are assigned first because the three derived fields computed next read
     * them.
     */
    public SoccerEvent(Context context, JSONObject obj) {
        this.clock = DataUtil.manageString(obj, CLOCK);
        this.description = DataUtil.manageString(obj, DESCRIPTION);
        this.event_icon = getEventIcon();
        this.clockMin = getClockMin();
        this.minutes = getMinutes();
        // Without a "players" key the list stays empty and the deprecated player fields stay null.
        if (obj.has(PLAYERS)) {
            try {
                final JSONArray jsonPlayers = obj.getJSONArray(PLAYERS);
                for (int i = 0; i < jsonPlayers.length(); i++) {
                    // Entries that are not objects are skipped instead of stopping the loop.
                    final JSONObject jsonPlayer = jsonPlayers.optJSONObject(i);
                    if (jsonPlayer != null) {
                        players.add(new SoccerEventPlayer(jsonPlayer));
                    }
                }
                if (jsonPlayers.length() > 0) {
                    // Only the first entry feeds the deprecated fields. If that entry is not an
                    // object, getJSONObject throws and the catch below logs it, leaving those
                    // fields null while the players already added are kept.
                    initializePlayer(jsonPlayers.getJSONObject(0));
                }
            } catch (JSONException e) {
                // A "players" value that is not an array also lands here, and construction
                // continues.
                Log.e(LOG_TAG, "error while parsing soccer event", e);
            }
        }
        // Parsed after the try block, so a failure while parsing players does not skip it.
        this.playText = DataUtil.manageString(obj, PLAY_TEXT);
    }

    /**
     * Takes the text before the first colon, so "45:30" gives 45. A clock without a colon, or with
     * a non-numeric first part such as ":30", gives 0.
     */
    public int getMinutes() {
        int min = 0;
        if (!TextUtils.isEmpty(this.clock) && this.clock.contains(":")) {
            String[] res = this.clock.split(":");
            if (res != null && res.length > 0) {
                try {
                    min = Integer.parseInt(res[0]);
                } catch (NumberFormatException e) {
                    // not a number: minutes stay 0
                }
            }
        }
        return min;
    }

    private String getClockMin() {
        String clockMin = null;
        // A part after the colon is required, so "45:" or a clock without a colon leaves the
        // result null.
        if (!TextUtils.isEmpty(this.clock) && this.clock.contains(":")) {
            String[] res = this.clock.split(":");
            if (res != null && res.length > 1) {
                try {
                    int min = Integer.parseInt(res[0]);
                    // Any seconds other than "00" round the minute up, so "45:30" shows "46'"
                    // while "45:00" shows "45'".
                    if (!TextUtils.equals(res[1], "00")) {
                        min++;
                    }

                    clockMin = String.format(FORMAT_CLOCK, min);
                } catch (NumberFormatException e) {
                    // A non-numeric minute part is shown unchanged, e.g. "90+2:10" gives "90+2'".
                    clockMin = String.format(FORMAT_CLOCK, res[0]);
                }
            }
        }
        return clockMin;
    }

    @SuppressLint("DefaultLocale")
    private int getEventIcon() {
        // Checks run in priority order and the first match wins; 0 means no icon. The card checks
        // need the whole description to match, while the goal and substitution checks only look
        // for substrings.
        int res = 0;
        if (!TextUtils.isEmpty(this.description)) {
            if (isRedCard()) {
                res = R.drawable.ico_red_card;
            } else if (isYellowCard()) {
                res = R.drawable.ico_yellow_card;
            } else if (isGoal()) {
                res = R.drawable.ico_goal;
            } else if (isSubstitution()) {
                res = R.drawable.ico_comment_substitution;
            }
        }
        return res;
    }

    /**
     * Must read in the same order writeToParcel writes. The deprecated fields are restored from
     * the parcel rather than rebuilt from players.
     */
    public SoccerEvent(Parcel from) {
        clock = from.readString();
        description = from.readString();
        player_lastName = from.readString();
        player_team = from.readString();
        player_fullName = from.readString();
        player_firstName = from.readString();
        event_icon = from.readInt();
        clockMin = from.readString();
        minutes = from.readInt();
        from.readTypedList(players, SoccerEventPlayer.CREATOR);
        playText = from.readString();
    }

    public boolean isGoal() {
        if (!TextUtils.isEmpty(this.description)) {
            // Requires "goal" or "scored" in the lowercased text and excludes any text containing
            // "kick" or "shot on", so "Goal kick" is false and "Penalty - Scored" is true.
            return !description.toLowerCase(Locale.ENGLISH).contains("kick") && !description.toLowerCase(Locale.ENGLISH).contains("shot on") &&
                    (description.toLowerCase(Locale.ENGLISH).contains(ICON_GOAL.toLowerCase(Locale.ENGLISH)) ||
                            description.toLowerCase(Locale.ENGLISH).contains(ICON_SCORED.toLowerCase(Locale.ENGLISH)));
        }
        return false;
    }

    public boolean isOwnGoal() {
        // Matches the whole text ignoring case, not a substring, so "Own Goal by X" is false.
        return (TextUtils.isEmpty(this.description)) ? false : TextUtils.equals(this.description.toLowerCase(Locale.ENGLISH), OWN_GOAL.toLowerCase(Locale.ENGLISH));
    }

    public boolean isPenaltyGoal() {
        return (TextUtils.isEmpty(this.description)) ? false : TextUtils.equals(this.description.toLowerCase(Locale.ENGLISH), PENALTY_SCORES.toLowerCase(Locale.ENGLISH));
    }

    public boolean isYellowCard() {
        // equalsIgnoreCase returns false for a null description.
        return ICON_YELLOW_CARD.equalsIgnoreCase(description);
    }

    public boolean isRedCard() {
        return ICON_RED_CARD.equalsIgnoreCase(description);
    }

    private void initializePlayer(JSONObject obj) {
        if (obj != null) {
            this.player_lastName = DataUtil.manageString(obj, PLAYER_LASTNAME);
            this.player_team = DataUtil.manageString(obj, PLAYER_TEAM);
            this.player_fullName = DataUtil.manageString(obj, PLAYER_FULLNAME);
            this.player_firstName = DataUtil.manageString(obj, PLAYER_FIRSTNAME);
        }
    }

    public static final Parcelable.Creator<SoccerEvent> CREATOR = new Parcelable.Creator<SoccerEvent>() {
        public SoccerEvent createFromParcel(Parcel in) {
            return new SoccerEvent(in);
        }

        public SoccerEvent[] newArray(int size) {
            return new SoccerEvent[size];
        }
    };

    public boolean isHome() {
        // Anything other than "away", ignoring case, counts as home, including a null player_team
        // when no players were parsed.
        return !AWAY.equalsIgnoreCase(this.player_team);
    }

    private String toUpperCase(String str) {
        return !TextUtils.isEmpty(str) ? str.toUpperCase(Locale.UK) : str;
    }

    public boolean isEventToDisplay() {
        // Only goals and red cards count, so a yellow card alone is not displayed.
        return this.isGoal() || this.isRedCard();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clock);
        dest.writeString(description);
        dest.writeString(player_lastName);
        dest.writeString(player_team);
        dest.writeString(player_fullName);
        dest.writeString(player_firstName);
        dest.writeInt(event_icon);
        dest.writeString(clockMin);
        dest.writeInt(minutes);
        // Written after minutes and before playText, matching the order of the read in the Parcel
        // constructor.
        dest.writeTypedList(players);
        dest.writeString(playText);
    }

    public boolean isSubstitution() {
        if (!TextUtils.isEmpty(this.description)) {
            return description.toLowerCase(Locale.ENGLISH).contains(ICON_SUBSTITUTION.toLowerCase(Locale.ENGLISH));
        }
        return false;
    }
}
