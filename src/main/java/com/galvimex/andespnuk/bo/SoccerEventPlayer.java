/*
 * Holds one player attached to a soccer event: an int id plus name and team strings read from
 * JSON, with the same five values moved through a Parcel. SoccerEvent builds these from each
 * object in its players array and restores a list of them through CREATOR.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class SoccerEventPlayer implements Parcelable {

    private static final String ID = "id";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String FULL_NAME = "fullName";
    private static final String PLAYER_TEAM = "playerTeam";

    public final int id;
    public final String firstName;
    public final String lastName;
    public final String fullName;
    public final String playerTeam;

    public SoccerEventPlayer(final JSONObject json) {
        this.id = DataUtil.manageInt(json, ID);
        this.firstName = DataUtil.manageString(json, FIRST_NAME);
        this.lastName = DataUtil.manageString(json, LAST_NAME);
        this.fullName = DataUtil.manageString(json, FULL_NAME);
        this.playerTeam = DataUtil.manageString(json, PLAYER_TEAM);
    }

    /**
     * Reads in the same order writeToParcel writes: id, first name, last name, full name, team.
     */
    public SoccerEventPlayer(final Parcel from) {
        id = from.readInt();
        firstName = from.readString();
        lastName = from.readString();
        fullName = from.readString();
        playerTeam = from.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.fullName);
        dest.writeString(this.playerTeam);

    }

    /**
     * SoccerEvent passes this to Parcel.readTypedList to rebuild its players list.
     */
    public static Parcelable.Creator<SoccerEventPlayer> CREATOR = new Parcelable.Creator<SoccerEventPlayer>() {
        @Override
        public SoccerEventPlayer createFromParcel(Parcel source) {
            return new SoccerEventPlayer(source);
        }

        @Override
        public SoccerEventPlayer[] newArray(int size) {
            return new SoccerEventPlayer[size];
        }
    };
}
