/*
 * Holds one side's match statistics and lineup, built either from a JSON object or from a Parcel
 * and written back with writeToParcel. The JSON constructor reads each counter by key and splits
 * the "players" array into starters and substitutes. The Parcel constructor reads the same fields
 * in the exact order writeToParcel writes them, then sorts both player lists with
 * SoccerPlayer.PLAYERS_COMPARATOR. isAway interprets the stored homeAway string.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoccerTeam implements Parcelable {

    public final int score;
    public final int shotsOnTarget;
    public final int offsides;

    public final int possession;
    public final int saves;

    public final int wonCorners;
    public final int foulsCommitted;
    public final int totalShots;

    /**
     * Raw side marker from the JSON "homeAway" key; it is kept private and read only through
     * isAway.
     */
    private final String homeAway;
    /**
     * Starters, meaning players whose starts value is above zero. The list reference is final, but
     * both constructors add to its contents.
     */
    public final ArrayList<SoccerPlayer> players = new ArrayList<SoccerPlayer>();
    public final ArrayList<SoccerPlayer> substitutionPlayers = new ArrayList<SoccerPlayer>();

    private static final String TOTAL_SHOTS = "totalShots";
    private static final String FOULS_COMMITTED = "foulsCommitted";
    private static final String WON_CORNERS = "wonCorners";
    private static final String SAVES = "saves";
    private static final String POSSESSION = "possessionPct";
    private static final String HOME_AWAY = "homeAway";
    private static final String OFFSIDES = "offsides";
    private static final String SHOTS_ON_TARGET = "shotsOnTarget";
    private static final String SCORE = "score";

    private static final String JSON_PLAYERS = "players";

    public SoccerTeam(final JSONObject obj) {
        this.score = DataUtil.manageInt(obj, SCORE);
        this.shotsOnTarget = DataUtil.manageInt(obj, SHOTS_ON_TARGET);
        this.offsides = DataUtil.manageInt(obj, OFFSIDES);
        this.homeAway = DataUtil.manageString(obj, HOME_AWAY);

        this.possession = DataUtil.manageInt(obj, POSSESSION);
        this.saves = DataUtil.manageInt(obj, SAVES);

        this.wonCorners = DataUtil.manageInt(obj, WON_CORNERS);
        this.foulsCommitted = DataUtil.manageInt(obj, FOULS_COMMITTED);
        this.totalShots = DataUtil.manageInt(obj, TOTAL_SHOTS, 0);

        // A missing or non-array "players" value leaves both lists empty, and non-object entries
        // are skipped one by one. Entries keep their JSON order on this path, with no sort.
        final JSONArray array = obj.optJSONArray(JSON_PLAYERS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmpObj = array.optJSONObject(i);
                if (tmpObj != null) {
                    SoccerPlayer player = new SoccerPlayer(tmpObj);
                    // A starts value of 1 or more puts the player in players; 0 or a negative
                    // value puts them in substitutionPlayers.
                    if (player.starts > 0) {
                        players.add(player);
                    } else {
                        substitutionPlayers.add(player);
                    }
                }
            }
        }
    }

    private static final String AWAY = "away";

    public boolean isAway() {
        // The comparison ignores case, so "Away" or "AWAY" match; a null homeAway, "home" or any
        // other value gives false.
        return AWAY.equalsIgnoreCase(homeAway);
    }

    /**
     * The read order must mirror writeToParcel field for field; changing one without the other
     * shifts every later value.
     */
    public SoccerTeam(Parcel in) {
        this.score = in.readInt();

        this.shotsOnTarget = in.readInt();
        this.offsides = in.readInt();
        this.homeAway = in.readString();

        this.possession = in.readInt();
        this.saves = in.readInt();

        this.wonCorners = in.readInt();
        this.foulsCommitted = in.readInt();
        this.totalShots = in.readInt();

        in.readTypedList(this.players, SoccerPlayer.CREATOR);
        in.readTypedList(this.substitutionPlayers, SoccerPlayer.CREATOR);

        // Sorting happens only on this path, so a team rebuilt from a Parcel may list players in a
        // different order than the same team built from JSON.
        Collections.sort(players, SoccerPlayer.PLAYERS_COMPARATOR);
        Collections.sort(substitutionPlayers, SoccerPlayer.PLAYERS_COMPARATOR);
    }

    public static Parcelable.Creator<SoccerTeam> CREATOR = new Parcelable.Creator<SoccerTeam>() {
        public SoccerTeam createFromParcel(Parcel source) {
            return new SoccerTeam(source);
        }

        public SoccerTeam[] newArray(int size) {
            return new SoccerTeam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(score);

        dest.writeInt(shotsOnTarget);
        dest.writeInt(offsides);
        dest.writeString(homeAway);

        dest.writeInt(possession);
        dest.writeInt(saves);
        dest.writeInt(wonCorners);
        dest.writeInt(foulsCommitted);
        dest.writeInt(totalShots);

        // Starters are written before substitutes, matching the order of the two readTypedList
        // calls in the Parcel constructor.
        dest.writeTypedList(players);
        dest.writeTypedList(substitutionPlayers);
    }

}
