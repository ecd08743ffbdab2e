/*
 * Holds one driver's race result from JSON and precomputes finishTimeText for display.
 * getFinishTimeText chooses between a formatted time, the raw delay text and the formula_dnf
 * string, depending on finishTime and classification. The Parcel round trip keeps the computed
 * text instead of recomputing it, so no Context is needed when restoring.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.CustomTimeAgoHelper;

import java.util.Locale;

import org.json.JSONObject;

public class FormulaTimingsItem implements Parcelable{

	private static String POSITION = "position";
	private static String TEAM_NAME = "teamName";
	private static String NAME = "driverName";
	private static String FINISH = "finishTime";
	private static String DELAY = "delay";
	/**
	 * Four colon-separated integers for hours, minutes, seconds and milliseconds, with no zero
	 * padding. For example 1, 5, 3 and 7 give 1:5:3:7.
	 */
	private static String TIMING_FORMAT = "%1$d:%2$d:%3$d:%4$d";	private static String CLASSIFICATION = "classification";
	private static String CLASSIFIED = "classified";

	public final String position;
	public final String team_name;
	public final String name;
	public final long finishTime;
	public final String finishTimeText;
	public final String delay;
	public final String classification;
	
	public FormulaTimingsItem(Context context, JSONObject node) {
		this.position = DataUtil.manageString(node, POSITION);
		this.team_name = DataUtil.manageString(node, TEAM_NAME);
		this.name = toUpperCase(DataUtil.manageString(node, NAME));
		this.finishTime = DataUtil.manageLong(node,FINISH);
		this.classification = DataUtil.manageString(node, CLASSIFICATION);
		this.delay = DataUtil.manageString(node,DELAY);
		// Called last because it reads finishTime, classification and delay.
		this.finishTimeText = getFinishTimeText(context);
	}
	
	private String getFinishTimeText(Context context) {
		String result;
		
		// Without a positive finishTime, delay is shown only when classification equals classified
		// ignoring case and delay is non-empty. Every other case gives the formula_dnf string. For
		// example, classification "Classified" with delay "+12.3" yields "+12.3", while an empty
		// delay yields the DNF text.
		if (finishTime <= 0) {
			if (TextUtils.isEmpty(classification) || !classification.equalsIgnoreCase(CLASSIFIED) || TextUtils.isEmpty(delay))
				result = context.getString(R.string.formula_dnf);
			else 
				result = delay;
		} else {
			// A positive finishTime is split by CustomTimeAgoHelper.onTick into the four countdown
			// parts that TIMING_FORMAT prints.
			CustomTimeAgoHelper.CountdownDays countdown = CustomTimeAgoHelper.onTick(finishTime);
            result = String.format(TIMING_FORMAT,
					countdown.hours,
					countdown.mins,
					countdown.secs,
					countdown.millisecs);
		}

		return result;
	}

	public String toUpperCase(String in) {
    	return in != null ? in.toUpperCase(Locale.UK) : in;
    }
	
	/**
	 * Reads fields in writeToParcel's order. finishTimeText is read back directly instead of being
	 * rebuilt.
	 */
	public FormulaTimingsItem(Parcel parcel) {
		this.position = parcel.readString();
		this.team_name = parcel.readString();
		this.name = parcel.readString();
		this.finishTime = parcel.readLong();
		this.finishTimeText = parcel.readString();
		this.delay = parcel.readString();
		this.classification = parcel.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(position);
		parcel.writeString(team_name);
		parcel.writeString(name);
		parcel.writeLong(finishTime);
		parcel.writeString(finishTimeText);
		parcel.writeString(delay);
		parcel.writeString(classification);
	}
	
  	public static final Parcelable.Creator<FormulaTimingsItem> CREATOR = new Parcelable.Creator<FormulaTimingsItem>() {
        public FormulaTimingsItem createFromParcel(Parcel parcel) {
            return new FormulaTimingsItem(parcel);
        }
 
        public FormulaTimingsItem[] newArray(int size) {
            return new FormulaTimingsItem[size];
        }
    };

}
