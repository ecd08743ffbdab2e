/*
 * Builds a Grand Prix result from JSON: an upper-cased fullName plus one FormulaTimingsItem for
 * each entry in the results array, in array order. The Parcel constructor restores the name and
 * then the list, in the order writeToParcel writes them.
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

public class FormulaGP implements Parcelable {
	
	public static enum GOLF_STATUS {FINISHED, LIVE, SCHEDULED, OTHER};
	private static String RESULTS = "results";
	private static String FULLNAME = "fullName";
	
	public final ArrayList<FormulaTimingsItem> items;
	public final String fullName;
	
	public FormulaGP(Context context, JSONObject data) {
		this.items = new ArrayList<FormulaTimingsItem>();
		this.fullName = AppHelper.toUpperCase(DataUtil.manageString(data, FULLNAME));
				
		// Without a results key, items stays empty. A JSONException is printed and swallowed, and
		// items keeps the entries added before the failure.
		if (data.has(RESULTS)) {
			JSONArray competitors;
			try {
				competitors = data.getJSONArray(RESULTS);
				for (int index = 0; index < competitors.length(); ++index) {
					this.items.add(new FormulaTimingsItem(context, competitors.getJSONObject(index)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}		
	}
	

	public FormulaGP(Parcel parcel) {
		this.fullName = parcel.readString();
		this.items = new ArrayList<FormulaTimingsItem>();
		// The list is created just before readList so that the list has a target.
		parcel.readList(items, FormulaTimingsItem.class.getClassLoader());
		
	}
	
    /**
     * Null and empty strings are returned as given; all other strings are upper-cased with
     * Locale.UK.
     */
    private String toUpperCase(String in) {
    	return !TextUtils.isEmpty(in) ? in.toUpperCase(Locale.UK) : in;
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(fullName);
		parcel.writeList(items);
	}
	
  	public static final Parcelable.Creator<FormulaGP> CREATOR = new Parcelable.Creator<FormulaGP>() {
        public FormulaGP createFromParcel(Parcel parcel) {
            return new FormulaGP(parcel);
        }
 
        public FormulaGP[] newArray(int size) {
            return new FormulaGP[size];
        }
    };
}
