/*
 * Represents one row of a tennis ranking table built from a JSON entry: a display name, an
 * upper-cased short name, and the points and rank read from the nested "stats" object. Points and
 * rank are kept as the strings DataUtil returns, not converted to numbers. The Parcel constructor
 * restores the four strings in the order writeToParcel writes them.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TennisTablesItem implements Parcelable {

	private static String             DISPLAYNAME  = "displayName";
	private static String             SHORTNAME    = "shortName";
	private static String             POINTS       = "points";
	private static String             RANK         = "rank";
	private static String             STATS        = "stats";

	public final String               display_name;
	public final String               short_name;
	public final String total_points;
	public final String position;

	public TennisTablesItem(Context context, JSONObject json) {
		display_name = DataUtil.manageString(json, DISPLAYNAME);
		short_name = toUpperCase(DataUtil.manageString(json, SHORTNAME));

		// Locals let the final fields be assigned exactly once whether or not stats exists or
		// parses; both stay null when stats is absent or reading it throws.
		String total_points = null, position = null;

		if (json.has(STATS)) {
			try {
				JSONObject stats = json.getJSONObject(STATS);
				total_points = DataUtil.manageString(stats, POINTS);
				position = DataUtil.manageString(stats, RANK);
			} catch (JSONException e) {
			}
		}

		this.total_points = total_points;
		this.position = position;
	}

	/**
	 * Upper-cases with Locale.UK; only null is skipped, so an empty string simply stays empty.
	 */
	public String toUpperCase(String str) {
		if (str != null)
			str = str.toUpperCase(Locale.UK);

		return str;
	}

	/**
	 * Order must mirror writeToParcel: display name, short name, points, rank.
	 */
	public TennisTablesItem(Parcel source) {
		display_name = source.readString();
		short_name = source.readString();
		total_points = source.readString();
		position = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(display_name);
		dest.writeString(short_name);
		dest.writeString(total_points);
		dest.writeString(position);
	}

	public static final Parcelable.Creator<TennisTablesItem> CREATOR = new Parcelable.Creator<TennisTablesItem>() {

		public TennisTablesItem createFromParcel(Parcel source) {
			return new TennisTablesItem(source);
		}

		public TennisTablesItem[] newArray(int size) {
			return new TennisTablesItem[size];
		}
	};
}
