/*
 * Turns one golf leaderboard JSON entry into a small parcelable record: the uppercased last name,
 * the place and the score relative to par, all stored as strings. The JSON constructor fills the
 * fields once. writeToParcel and the Parcel constructor must keep the same field order so the
 * record survives being passed between Android components.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.helpers.AppHelper;

import org.json.JSONObject;

public class GolfScoresItem implements Parcelable {

    private static String PLACE = "place";

    private static String LASTNAME = "lastName";

    private static String SCORE = "score";

    private static String LINESCORES = "linescores";

    private static String FIRSTNAME = "firstName";

    private static String SCORETOPAR = "scoreToPar";

    public final String display_name;
    public final String total_points;
    public final String position;

    public GolfScoresItem(Context context, JSONObject json) {
        display_name = AppHelper.toUpperCase(DataUtil.manageString(json, LASTNAME));
        // A missing place is stored as null.
        position = DataUtil.manageString(json, PLACE);
        // The score against par, not the raw score, is what ends up in total_points.
        total_points = DataUtil.manageString(json, SCORETOPAR);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two lines would
     * silently exchange values between fields.
     */
    public GolfScoresItem(Parcel in) {
        display_name = in.readString();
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
        dest.writeString(total_points);
        dest.writeString(position);
    }

    public static final Creator<GolfScoresItem> CREATOR = new Creator<GolfScoresItem>() {
        @Override
        public GolfScoresItem createFromParcel(Parcel in) {
            return new GolfScoresItem(in);
        }

        @Override
        public GolfScoresItem[] newArray(int size) {
            return new GolfScoresItem[size];
        }
    };

}
