/*
 * Holds one squad player read from JSON and passes it between components as a Parcelable.
 * PLAYERS_COMPARATOR sorts players with goalkeeper stats first, then by most starts, then by most
 * substitute appearances.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Comparator;

import org.json.JSONObject;

public class SoccerPlayer implements Parcelable {

    private static final String FULL_NAME = "fullName";
    private static final String ID = "id";
    private static final String STARTS = "starts";
    private static final String HAS_GOALKEEPER_STATUS = "hasGoalKeeperStats";
    private static final String SUBSTITUTION = "subIns";

    public final int id;
    public final int starts;
    public final String fullName;
    /**
     * Stored as 1 or 0 rather than a boolean, so it can be written with writeInt and subtracted in
     * the comparator.
     */
    public final int hasGoalkeeperStatus;
    public final int substitution;

    public SoccerPlayer(JSONObject json) {
        id = DataUtil.manageInt(json, ID);
        starts = DataUtil.manageInt(json, STARTS);
        fullName = DataUtil.manageString(json, FULL_NAME);
        // A missing key counts as false and so gives 0.
        hasGoalkeeperStatus = DataUtil.manageBoolean(json, HAS_GOALKEEPER_STATUS, false) ? 1 : 0;
        substitution = DataUtil.manageInt(json, SUBSTITUTION);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    public SoccerPlayer(Parcel in) {
        id = in.readInt();
        starts = in.readInt();
        fullName = in.readString();
        hasGoalkeeperStatus = in.readInt();
        substitution = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(starts);
        dest.writeString(fullName);
        dest.writeInt(hasGoalkeeperStatus);
        dest.writeInt(substitution);
    }

    public static Parcelable.Creator<SoccerPlayer> CREATOR = new Parcelable.Creator<SoccerPlayer>() {

        @Override
        public SoccerPlayer createFromParcel(final Parcel source) {
            return new SoccerPlayer(source);
        }

        @Override
        public SoccerPlayer[] newArray(int size) {
            return new SoccerPlayer[size];
        }
    };

    public static final Comparator<SoccerPlayer> PLAYERS_COMPARATOR = new Comparator<SoccerPlayer>() {

        @Override
        public int compare(SoccerPlayer lhs, SoccerPlayer rhs) {
            // Each key compares rhs minus lhs, so larger values sort first. Example: a player with
            // goalkeeper stats (1) against one without (0) gives 0 - 1 = -1, so the goalkeeper
            // comes first whatever their starts.
            return lhs.hasGoalkeeperStatus != rhs.hasGoalkeeperStatus ? rhs.hasGoalkeeperStatus - lhs.hasGoalkeeperStatus :
                    lhs.starts != rhs.starts ? rhs.starts - lhs.starts : rhs.substitution - lhs.substitution;
        }
    };

}
