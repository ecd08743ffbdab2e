/*
 * Groups up to 20 rugby matches from a JSON array under an uppercased competition name and marks
 * where each new calendar day begins. The constructor parses the matches in array order with
 * RugbyMatch and sets start_group on each match whose date falls on a different day from the
 * previous match. It compares days through one Calendar shared by all instances. Only the name and
 * the match list are parcelled; start_group survives because RugbyMatch parcels it itself.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class RugbyCompetition implements Parcelable {

    /**
     * The loop stops once 20 matches are read, so later array entries are ignored; matches read
     * before a JSONException are kept.
     */
    private static int MAX_MATCHS = 20;

    private static final String DESCRIPTION = "description";

    private static final String CATEGORIES = "categories";

    private static Calendar mCal = null;

    public final String name;

    public final ArrayList<RugbyMatch> items = new ArrayList<RugbyMatch>();

    public RugbyCompetition(Context context, String name, JSONArray items) {
        this.name = AppHelper.toUpperCase(name);
        if (mCal == null) {
            mCal = Calendar.getInstance();
        }
        if (items != null) {
            RugbyMatch match;
            // -1 makes the first match always start a group, because isSameDay returns false when
            // either date is -1.
            long curTS = -1;
            try {
                for (int i = 0; i < items.length()
                        && (i != MAX_MATCHS); i++) {
                    match = new RugbyMatch(context, items.getJSONObject(i));
                    if (!isSameDay(curTS, match.match_date)) {
                        match.start_group = true;
                    }
                    curTS = match.match_date;
                    this.items.add(match);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public RugbyCompetition(Parcel in) {
        name = in.readString();
        in.readList(items, RugbyMatch.class.getClassLoader());
    }

    private String toUpperCase(String value) {
        return !TextUtils.isEmpty(value) ? value.toUpperCase(Locale.UK) : value;
    }

    /**
     * Compares day, month and year in the Calendar's default time zone, so 9 AM and 8 PM on one
     * day form one group, while 11 PM and 1 AM on consecutive days start a new one.
     */
    private boolean isSameDay(long oldDate, long newDate) {
        if (oldDate == -1 || newDate == -1) {
            return false;
        }
        mCal.setTime(new Date(oldDate));
        final int oldDay = mCal.get(Calendar.DAY_OF_MONTH);
        final int oldMonth = mCal.get(Calendar.MONTH);
        final int oldYear = mCal.get(Calendar.YEAR);

        mCal.setTime(new Date(newDate));
        final int newDay = mCal.get(Calendar.DAY_OF_MONTH);
        final int newMonth = mCal.get(Calendar.MONTH);
        final int newYear = mCal.get(Calendar.YEAR);

        return (oldDay == newDay) && (oldMonth == newMonth) && (oldYear == newYear);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeList(items);
    }

    public static final Creator<RugbyCompetition> CREATOR = new Creator<RugbyCompetition>() {
        public RugbyCompetition createFromParcel(Parcel in) {
            return new RugbyCompetition(in);
        }

        public RugbyCompetition[] newArray(int size) {
            return new RugbyCompetition[size];
        }
    };

}
