/*
 * Builds one league-table row from a team's JSON, reading its name, id and record statistics, and
 * passes it between components as a Parcelable. The constructor sets name and id and then calls
 * manageStats, which fills the counters only when the record holds a stats object. A non-empty
 * group text marks the row as belonging to a group.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SoccerTablesItem implements Parcelable {
	private static String NAME = "name";
    private static String GAMES_PLAYED = "gamesPlayed";
    private static String POINT_DIFFERENTIAL = "pointDifferential";
    private static String POINTS = "points";
    private static String RECORD = "record";
    private static String ID = "id";
	private static String WINS = "wins";
	private static String LOSSES = "losses";
	private static String TIES = "ties";
	private static String POINTSAGAINSTTOTAL = "pointsAgainstTotal";
	private static String POINTSFORTOTAL = "pointsForTotal";
	private static String RANK_CHANGE = "rankChange";
	private static String STATS = "stats";
	/**
	 * Applied only to positive differentials so that they show an explicit plus sign.
	 */
	private static String GD_FORMAT = "+%1$d";
	
    public final long id;
    public final String name;
    public int games_played;
    public int points;
    public int points_differential;
    /**
     * Display form of points_differential: 5 gives "+5", 0 gives "0" and -3 gives "-3".
     */
    public String points_differential_formated;

    public String wins;
    public String losses;
    public String ties;
    public String pointsForTotal;
    public String pointsAgainstTotal;
    public int evolution;
    public final String group_text;
	
    /**
     * A null name stays null; any other name is upper-cased with a fixed locale.
     */
    public SoccerTablesItem(Context context, String group, JSONObject json) {
        group_text = group;
    	String n = DataUtil.manageString(json, NAME);
        if (n != null) {
        	name = n.toUpperCase(Locale.UK);
        } else {
        	name = n;
        }
        id = DataUtil.manageLong(json, ID);
        manageStats(context, json);
    }
    public boolean isGroup() {
    	return !TextUtils.isEmpty(group_text);
    }

	/**
	 * All stats stay at their defaults (0 or null) unless the record object exists and contains a
	 * "stats" key. Wins, losses and ties are read from the record object itself, while the totals,
	 * points, differential and rank change come from the nested stats object. A JSON error is
	 * printed, and any fields already set keep their values.
	 */
	private void manageStats(Context context, JSONObject json) {
		JSONObject record = null;
		try {
			if(json != null)
				if(json.has(RECORD)){
					record = json.getJSONObject(RECORD);
					if(record != null){
						if(record.has(STATS)){
							wins = DataUtil.manageString(record, WINS);
							losses = DataUtil.manageString(record, LOSSES);
							ties = DataUtil.manageString(record, TIES);
							JSONObject stats = record.getJSONObject(STATS);
							if(stats != null){
								pointsForTotal = DataUtil.manageString(stats, POINTSFORTOTAL);
								pointsAgainstTotal = DataUtil.manageString(stats, POINTSAGAINSTTOTAL);
								// An explicit default of 0 is passed for these counters.
								games_played = DataUtil.manageInt(stats, GAMES_PLAYED, 0);
								points = DataUtil.manageInt(stats, POINTS, 0);
								points_differential = DataUtil.manageInt(stats, POINT_DIFFERENTIAL, 0);
								evolution =  DataUtil.manageInt(stats, RANK_CHANGE);
								if (points_differential > 0) {
									points_differential_formated = String.format(GD_FORMAT, points_differential);
								} else {
									points_differential_formated = String.valueOf(points_differential);
								}
							}
						}
					}
				} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeInt(games_played);
		dest.writeInt(points);
		dest.writeInt(points_differential);
		dest.writeInt(evolution);
		dest.writeString(group_text);
		dest.writeString(wins);
		dest.writeString(losses);
		dest.writeString(ties);
		dest.writeString(pointsForTotal);
		dest.writeString(pointsAgainstTotal);
		dest.writeString(points_differential_formated);
	}
	public SoccerTablesItem(Parcel in){
		id = in.readLong();
		name = in.readString();
		games_played = in.readInt();
		points = in.readInt();
		points_differential = in.readInt();
		evolution = in.readInt();
		group_text = in.readString();
		wins = in.readString();
		losses = in.readString();
		ties = in.readString();
		pointsForTotal = in.readString();
		pointsAgainstTotal = in.readString();
		points_differential_formated = in.readString();
	}
	public static final Parcelable.Creator<SoccerTablesItem> CREATOR = new Parcelable.Creator<SoccerTablesItem>() {
	    public SoccerTablesItem createFromParcel(Parcel in) {
	        return new SoccerTablesItem(in);
	    }

	    public SoccerTablesItem[] newArray(int size) {
	        return new SoccerTablesItem[size];
	    }
	};
}
