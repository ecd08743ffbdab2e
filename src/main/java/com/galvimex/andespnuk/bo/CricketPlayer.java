/*
 * Holds one player's alphaName, cardLong and playerId, built from a JSON object or restored from a
 * Parcel. The Parcel constructor reads the fields in the same order writeToParcel writes them, so
 * the two must change together. CREATOR rebuilds instances, including those inside the player
 * lists that CricketTeam parcels.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class CricketPlayer implements Parcelable {

	public static final String ALPHANAME    = "alphaName";
	public static final String CARDLONG     = "cardLong";
	public static final String PLAYERID     = "playerId";
	
	public final String alphaName;
	public final String cardLong;
	public final long playerId;
	
	/**
	 * The Context argument is not used; each value comes from a DataUtil lookup under one of the
	 * three key constants.
	 */
	public CricketPlayer(Context context, JSONObject data) {		
		this.alphaName = DataUtil.manageString(data, ALPHANAME);
		this.cardLong = DataUtil.manageString(data, CARDLONG);
		this.playerId = DataUtil.manageLong(data, PLAYERID);
	}

	/**
	 * Reads the two strings and then the long in writeToParcel's order; reordering either side
	 * would put values into the wrong fields.
	 */
	public CricketPlayer(Parcel parcel) {
		this.alphaName = parcel.readString();
		this.cardLong = parcel.readString();
		this.playerId = parcel.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(alphaName);
		parcel.writeString(cardLong);
		parcel.writeLong(playerId);
	}
	
  	public static final Parcelable.Creator<CricketPlayer> CREATOR = new Parcelable.Creator<CricketPlayer>() {
        public CricketPlayer createFromParcel(Parcel parcel) {
            return new CricketPlayer(parcel);
        }
 
        public CricketPlayer[] newArray(int size) {
            return new CricketPlayer[size];
        }
    };
	
}
