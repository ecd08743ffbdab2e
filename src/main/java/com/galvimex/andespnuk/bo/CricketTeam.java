/*
 * Describes a team with its names, id and a roster of CricketPlayer objects, built from JSON or
 * restored from a Parcel. The JSON constructor upper-cases the short and full names through
 * AppHelper, keeps the abbreviation as given, and fills players from the optional player array.
 * getPlayerNameById then searches that roster by id.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CricketTeam implements Parcelable {

	public static final String TEAMSHORTNAME    = "teamShortName";
	public static final String TEAMNAME         = "teamName";
	public static final String TEAMABBREVIATION = "teamAbbreviation";
	public static final String TEAMID           = "teamId";
	private final String PLAYER 			 = "player";
	
	public final String teamShortName;
	public final String teamName;
	public final String teamAbbreviation;
	public final long teamId;
	public final ArrayList<CricketPlayer> players;
	
	
	public CricketTeam(Context context, JSONObject data) {		
		this.players = new ArrayList<CricketPlayer>();

		this.teamShortName = AppHelper.toUpperCase(DataUtil.manageString(data, TEAMSHORTNAME));
		this.teamName = AppHelper.toUpperCase(DataUtil.manageString(data, TEAMNAME));
		this.teamAbbreviation = DataUtil.manageString(data, TEAMABBREVIATION);
		this.teamId = DataUtil.manageLong(data, TEAMID);

	    // A JSONException while reading the array is printed and swallowed. The team is still
	    // built and keeps any players added before the failure.
	    try {
			if (data.has(PLAYER)) {
		   		initializePlayers(context, data.getJSONArray(PLAYER));
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CricketTeam(Parcel parcel) {
		this.players = new ArrayList<CricketPlayer>();
		this.teamShortName = parcel.readString();
		this.teamName = parcel.readString();
		this.teamAbbreviation = parcel.readString();
		this.teamId = parcel.readLong();
		// players is created before readList so that the list has a target, and it is read last to
		// match writeToParcel.
		parcel.readList(players, CricketPlayer.class.getClassLoader());
	}


	/**
	 * A linear scan that returns cardLong of the first player with a matching id. If no player
	 * matches, for example for id 42, it returns null.
	 */
	public String getPlayerNameById(long id) {
		String result = null;
		
		if (players != null) {
			for(CricketPlayer player : players) {
				if (player.playerId == id) {
					result = player.cardLong;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Appends to players rather than replacing it, so each call adds to the roster. A null or
	 * empty array adds nothing.
	 */
	public void initializePlayers(Context context, JSONArray data) throws JSONException {
		if ((data != null) && (data.length() > 0)) {
			for (int i = 0; i < data.length(); ++i) {			
				players.add(new CricketPlayer(context, data.getJSONObject(i)));
			}
		}
	}

	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes teamShortName, teamName, teamAbbreviation, teamId and the players, in the order the
	 * Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(teamShortName);
		parcel.writeString(teamName);
		parcel.writeString(teamAbbreviation);
		parcel.writeLong(teamId);
		parcel.writeList(players);
	}
	
  	public static final Parcelable.Creator<CricketTeam> CREATOR = new Parcelable.Creator<CricketTeam>() {
        public CricketTeam createFromParcel(Parcel parcel) {
            return new CricketTeam(parcel);
        }
 
        public CricketTeam[] newArray(int size) {
            return new CricketTeam[size];
        }
    };
	
}
