/*
 * Holds one batsman's innings line, built from JSON or restored from a Parcel. The player's name
 * is resolved through the CricketMatch from teamId and playerId. text_points is runs formatted as
 * a decimal integer, so 47 runs give 47. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class CricketBatting implements Parcelable {

	// PARSER
	public static final String BOWLERPLAYERID = "bowlerPlayerId";
	public static final String PLAYERID = "playerId";
	public static final String HIGHSCORE = "highScore";
	public static final String BALLSFACED = "ballsFaced";
	public static final String RUNS = "runs";
	public static final String BATTED = "batted";
	public static final String TEAMID = "teamId";
	private static final String LIVECURRENTNAME = "liveCurrentName";

	/**
	 * Formats a single integer, the run count.
	 */
	private static final String POINTS_FORMAT = "%1$d";

	public final long bowlerPlayerId;
	public final long playerId;
	public final String highScore;
	public final String ballsFaced;
	public final int runs;
	public final int batted;
	public final long teamId;
	public final String playerName;
	public final String text_points;
	public final String liveCurrentName;

	public CricketBatting(Context context, JSONObject object, CricketMatch match) {
		bowlerPlayerId = DataUtil.manageLong(object, BOWLERPLAYERID);
		playerId = DataUtil.manageLong(object, PLAYERID);
		highScore = DataUtil.manageString(object, HIGHSCORE);
		ballsFaced = DataUtil.manageString(object, BALLSFACED);
		runs = DataUtil.manageInt(object, RUNS);
		batted = DataUtil.manageInt(object, BATTED);
		teamId = DataUtil.manageLong(object, TEAMID);
		// teamId and playerId must be assigned before this lookup, because it reads both of them.
		playerName = match.getPlayerName(teamId, playerId);
		// getTextPoints reads runs, so it must run after runs is set. Called earlier, it would see
		// the field's default 0 and always produce 0.
		text_points = getTextPoints();
		liveCurrentName = DataUtil.manageString(object, LIVECURRENTNAME);
	}

	private final String getTextPoints() {
		return String.format(POINTS_FORMAT, runs);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a mismatch would shift every later value.
	 */
	public CricketBatting(Parcel in) {
		bowlerPlayerId = in.readLong();
		playerId = in.readLong();
		highScore = in.readString();
		ballsFaced = in.readString();
		runs = in.readInt();
		batted = in.readInt();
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
		out.writeLong(bowlerPlayerId);
		out.writeLong(playerId);
		out.writeString(highScore);
		out.writeString(ballsFaced);
		out.writeInt(runs);
		out.writeInt(batted);
		out.writeLong(teamId);
		out.writeString(playerName);
		out.writeString(text_points);
		out.writeString(liveCurrentName);
	}

	/**
	 * Rebuilds innings lines through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CricketBatting> CREATOR = new Parcelable.Creator<CricketBatting>() {
		@Override
		public CricketBatting createFromParcel(Parcel in) {
			return new CricketBatting(in);
		}

		@Override
		public CricketBatting[] newArray(int size) {
			return new CricketBatting[size];
		}

	};
}
