/*
 * Holds one bowler's figures, built from JSON or restored from a Parcel. The bowler's name is
 * resolved through the CricketMatch from teamId and playerId. text_points shows wickets and runs
 * conceded joined by a dash, so 3 wickets for 42 runs give 3-42. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class CricketBowling implements Parcelable {

	// PARSER
	private static final String LIVECURRENTNAME = "liveCurrentName";
	public static final String CONCEDED = "conceded";
	public static final String BALLS = "balls";
	public static final String BOWLED = "bowled";
	public static final String PLAYERID = "playerId";
	public static final String WICKETS = "wickets";
	public static final String TEAMID = "teamId";

	/**
	 * Wickets first, then runs conceded, joined by a dash.
	 */
	private static final String POINTS_FORMAT = "%1$d-%2$d";

	public final int conceded;
	public final int balls;
	public final String bowled;
	public final long playerId;
	public final int wickets;
	public final long teamId;
	public final String playerName;
	public final String text_points;
	public final String liveCurrentName;

	public CricketBowling(Context context, JSONObject object,
			CricketMatch match) {
		conceded = DataUtil.manageInt(object, CONCEDED);
		balls = DataUtil.manageInt(object, BALLS);
		bowled = DataUtil.manageString(object, BOWLED);
		playerId = DataUtil.manageLong(object, PLAYERID);
		wickets = DataUtil.manageInt(object, WICKETS);
		teamId = DataUtil.manageLong(object, TEAMID);
		// Needs teamId and playerId already assigned, since the match lookup reads both.
		playerName = match.getPlayerName(teamId, playerId);
		// Must follow the wickets and conceded assignments. Called earlier, it would read their
		// default 0 values and yield 0-0.
		text_points = getTextPoints();
		liveCurrentName = DataUtil.manageString(object, LIVECURRENTNAME);
	}

	private final String getTextPoints() {
		return String.format(POINTS_FORMAT, wickets, conceded);
	}

	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	public CricketBowling(Parcel in) {
		conceded = in.readInt();
		balls = in.readInt();
		bowled = in.readString();
		playerId = in.readLong();
		wickets = in.readInt();
		teamId = in.readLong();
		playerName = in.readString();
		text_points = in.readString();
		liveCurrentName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(conceded);
		out.writeInt(balls);
		out.writeString(bowled);
		out.writeLong(playerId);
		out.writeInt(wickets);
		out.writeLong(teamId);
		out.writeString(playerName);
		out.writeString(text_points);
		out.writeString(liveCurrentName);
	}

	/**
	 * Rebuilds bowling figures through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CricketBowling> CREATOR = new Parcelable.Creator<CricketBowling>() {
		@Override
		public CricketBowling createFromParcel(Parcel in) {
			return new CricketBowling(in);
		}

		@Override
		public CricketBowling[] newArray(int size) {
			return new CricketBowling[size];
		}

	};
}
