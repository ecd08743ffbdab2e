/*
 * Turns one Facebook post from JSON into display-ready fields. These are a picture URL passed
 * through SocialHelper at IMAGE_QUALITY.BIG, a message run through
 * AppHelper.getUriSpannableString, a sender picture derived from sender_id, and a relative-time
 * label built from the via_facebook resource. The JSON constructor depends on a static date parser
 * that is created on first construction and then used by getFormatedDate. A Parcel round trip
 * carries the already-derived strings, so restoring needs no Context and does no parsing.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.stream.SocialHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class FacebookItem implements Parcelable{
	/**
	 * Shared by all instances and parses created_time in the pattern yyyy-MM-dd'T'HH:mm:ss'Z'.
	 */
	private static SimpleDateFormat sInputDateFormat;
	private static String PICTURE = "picture";
	private static String MESSAGE = "message";
	private static String SENDER = "sender";
	private static String SENDER_ID = "senderId";
	private static String LINK = "link";
	private static String CREATEDTIME = "createdTime";
	private static String UPDATETIME = "updateTime";
	public final String picture;
	public final String message;
	public final String sender;
	private final long sender_id;
	public final String created_time;
	public final String updated_time;
	public final String formated_date;
	public final String url;
	public final String user_picture;

	public FacebookItem(Context context, JSONObject node) {
		// GMT is set because the pattern treats Z as a literal character; without it, times would
		// be read in the device's zone.
		if (sInputDateFormat == null) {
			sInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.getDefault());
			sInputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		
		this.picture = SocialHelper.getFacebookQualityImage(DataUtil.manageString(node, PICTURE),SocialHelper.IMAGE_QUALITY.BIG);
		this.message = AppHelper.getUriSpannableString(context, DataUtil.manageString(node, MESSAGE));
		this.sender = DataUtil.manageString(node, SENDER);
		this.sender_id = DataUtil.manageLong(node, SENDER_ID);
		this.created_time = DataUtil.manageString(node, CREATEDTIME);
		this.updated_time = DataUtil.manageString(node, UPDATETIME);
		// Must come after created_time is assigned, because getFormatedDate reads that field.
		this.formated_date = getFormatedDate(context);
		this.url = DataUtil.manageString(node, LINK);
		// Relies on sender_id having been assigned earlier in this constructor.
		this.user_picture = AppHelper.getFacebookUserPicture(sender_id);
	}
	
	/**
	 * Returns null when AppHelper produces no relative time. Otherwise it places that text into
	 * the via_facebook string resource.
	 */
	private String getFormatedDate(Context context) {
		String result;
		String formated_date = AppHelper.getTimeAgoDate(context, created_time, sInputDateFormat);
		if (formated_date != null)
			result = context.getString(R.string.via_facebook, formated_date);
		else
			result = null;
		
		return result;
	}

	/**
	 * Null passes through unchanged. Locale.UK keeps the result independent of the device locale.
	 */
	public String toUpperCase(String in) {
		return in != null ? in.toUpperCase(Locale.UK) : in;
    }

	/**
	 * Reads values in writeToParcel's order, in which sender_id comes second to last rather than
	 * in declaration order, so both methods must stay aligned.
	 */
	public FacebookItem(Parcel parcel) {
		this.picture = parcel.readString();
		this.message = parcel.readString();
		this.sender = parcel.readString();
		this.created_time = parcel.readString();
		this.updated_time = parcel.readString();
		this.formated_date = parcel.readString();
		this.url = parcel.readString();
		this.sender_id = parcel.readLong();
		this.user_picture = parcel.readString();
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(picture);
		parcel.writeString(message);
		parcel.writeString(sender);
		parcel.writeString(created_time);
		parcel.writeString(updated_time);
		parcel.writeString(formated_date);
		parcel.writeString(url);
		parcel.writeLong(sender_id);
		parcel.writeString(user_picture);
	}
	
  	public static final Parcelable.Creator<FacebookItem> CREATOR = new Parcelable.Creator<FacebookItem>() {
        public FacebookItem createFromParcel(Parcel parcel) {
            return new FacebookItem(parcel);
        }
 
        public FacebookItem[] newArray(int size) {
            return new FacebookItem[size];
        }
    };
}
