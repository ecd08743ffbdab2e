/*
 * Builds one row of a golf standings table from JSON: the display name, an uppercased short name,
 * a rank supplied by the caller, and the cup points nested under a stats object. Every value is
 * stored as a string, and the Parcel constructor reads the four fields back in the same order
 * writeToParcel writes them.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GolfTablesItem implements Parcelable {

    private static String DISPLAYNAME = "displayName";

    private static String SHORTNAME = "shortName";

    private static String POINTS = "cupPoints";

    private static String STATS = "stats";

    public final String display_name;
    public final String short_name;
    public final String total_points;
    public final String position;

    public GolfTablesItem(Context context, JSONObject json, int position) {
        display_name = DataUtil.manageString(json, DISPLAYNAME);
        short_name = toUpperCase(DataUtil.manageString(json, SHORTNAME));
        // The rank comes from the caller rather than from the JSON; passing 3 stores "3".
        this.position = String.valueOf(position);
        // Stays null when stats is absent or cannot be read as an object, because the
        // JSONException is swallowed and total_points takes whatever points holds.
        String points = null;
        if (json.has(STATS)) {
            try {
                JSONObject stats = json.getJSONObject(STATS);
                points = DataUtil.manageString(stats, POINTS);
            } catch (JSONException e) {
            }
        }
        total_points = points;
    }

    /**
     * Uppercases with the UK locale so the result does not depend on the device language; null
     * passes through unchanged.
     */
    public String toUpperCase(String value) {
        return value != null ? value.toUpperCase(Locale.UK) : value;
    }

    public GolfTablesItem(Parcel in) {
        display_name = in.readString();
        short_name = in.readString();
        total_points = in.readString();
        position = in.readString();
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

    public static final Creator<GolfTablesItem> CREATOR = new Creator<GolfTablesItem>() {
        @Override
        public GolfTablesItem createFromParcel(Parcel in) {
            return new GolfTablesItem(in);
        }

        @Override
        public GolfTablesItem[] newArray(int size) {
            return new GolfTablesItem[size];
        }
    };

}
