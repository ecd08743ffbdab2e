/*
 * Builds a golf tournament view from JSON. It holds a location, a status mapped from a short text
 * code, an upper-cased category taken from a separate category object, and at most MAX_COMPETITORS
 * GolfScoresItem entries. The status is parceled as its enum ordinal between the list and the
 * category, so the order of the GOLF_STATUS constants must not change while parceled data may
 * still be read back.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GolfMatch implements Parcelable {
	
	public static enum GOLF_STATUS {FINISHED, LIVE, SCHEDULED, OTHER};
	private static final String CATEGORIES = "categories";
	private static final String DESCRIPTION = "description";
	private static String FT = "post";
	private static String IN_PROGRESS = "in";
	private static String SCHEDULED = "pre";
	private static String FIXTURE = "fixture";
	private static String STATUS = "status";
	private static String LOCATION = "location";
	private static String COMPETITORS = "competitors";
	/**
	 * Caps the number of competitors kept in items.
	 */
	private static int MAX_COMPETITORS = 20;
	
	public final ArrayList<GolfScoresItem> items;
	public final String location;
	public final GOLF_STATUS status;
	public final String category;
	
	public GolfMatch(Context context, JSONObject data, JSONObject category) {
		this.items = new ArrayList<GolfScoresItem>();
		this.location = DataUtil.manageString(data, LOCATION);
		this.status = initStatus(DataUtil.manageString(data, STATUS));
		this.category = AppHelper.toUpperCase(getCategory(category));
		boolean hasArray = data.has(COMPETITORS);
				
		if (hasArray) {
			JSONArray competitors;
			try {
				competitors = data.getJSONArray(COMPETITORS);
				// The check index != MAX_COMPETITORS stops the loop after 20 entries; for example,
				// 35 competitors give 20 items and 12 give 12. A JSONException is printed and
				// swallowed, and items keeps the entries added before it.
				for (int index = 0; (index < competitors.length()) && (index != MAX_COMPETITORS); ++index) {
					items.add(new GolfScoresItem(context, competitors.getJSONObject(index)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}		
	}
	

	public GolfMatch(Parcel parcel) {
		this.location = parcel.readString();
		this.items = new ArrayList<GolfScoresItem>();
		parcel.readList(items, GolfScoresItem.class.getClassLoader());
		// Rebuilds status from the ordinal that writeToParcel stores; an ordinal outside the
		// enum's range would throw here.
		this.status = GOLF_STATUS.values()[parcel.readInt()];
		this.category = parcel.readString();
	}
	
	/**
	 * Returns the description of the first element of the categories array. It returns null when
	 * the object is null, has no categories key, or holds an empty array, and also when reading
	 * fails.
	 */
	private String getCategory(JSONObject category) {
		String result = null;

		if ((category != null) && (category.has(CATEGORIES))) {
			JSONArray array;
			try {
				array = category.getJSONArray(CATEGORIES);
				if (array.length() > 0) {
					result = DataUtil.manageString(array.getJSONObject(0), DESCRIPTION);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
		return result;
	}


	/**
	 * Matching ignores case, so "IN" and "in" both give LIVE. An empty or unrecognised code gives
	 * OTHER.
	 */
	private GOLF_STATUS initStatus(String status) {
		GOLF_STATUS result;
		
		if (TextUtils.isEmpty(status)) {
			result = GOLF_STATUS.OTHER;
		} else if (status.equalsIgnoreCase(IN_PROGRESS)) {
			result = GOLF_STATUS.LIVE;
		} else if (status.equalsIgnoreCase(FT)) {
			result = GOLF_STATUS.FINISHED;
		} else if (status.equalsIgnoreCase(FIXTURE) || status.equalsIgnoreCase(SCHEDULED)) {
			result = GOLF_STATUS.SCHEDULED;
		} else {
			result = GOLF_STATUS.OTHER;
		}
		
		return result;
	}
	
    private String toUpperCase(String in) {
    	return !TextUtils.isEmpty(in) ? in.toUpperCase(Locale.UK) : in;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(location);
		parcel.writeList(items);
		parcel.writeInt(status.ordinal());
		parcel.writeString(category);
	}
	
  	public static final Parcelable.Creator<GolfMatch> CREATOR = new Parcelable.Creator<GolfMatch>() {
        public GolfMatch createFromParcel(Parcel parcel) {
            return new GolfMatch(parcel);
        }
 
        public GolfMatch[] newArray(int size) {
            return new GolfMatch[size];
        }
    };
}
