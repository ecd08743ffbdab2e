/*
 * Holds an audio clip's duration, thumbnail, description and playable link, built from JSON or
 * restored from a Parcel. href is found by walking the nested path links, api, audio to href. A
 * missing level leaves it null. writeToParcel and the Parcel constructor use the same four-field
 * order.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioItem implements Parcelable {

	private static String DURATION = "duration";
	private static String THUMBNAIL = "thumbnail";
	private static String DESCRIPTION = "description";
	private static String HREF = "href";
	
	/**
	 * Key names for the nested objects that lead to the clip's href.
	 */
	public static String LINKS = "links";
	public static String API = "api";
	public static String AUDIO = "audio";
	
	public final String duration;
	public final String thumbnail;
	public final String description;
	public final String href;
	
	public AudioItem(Context context, JSONObject obj){
		duration = DataUtil.manageString(obj, DURATION);
		thumbnail = DataUtil.manageString(obj, THUMBNAIL);
		description = DataUtil.manageString(obj, DESCRIPTION);
		href = getHref(obj);
	}
	
	/**
	 * Each level is checked with has before descending, so an absent key returns null without an
	 * exception.
	 */
	private String getHref(JSONObject obj){
		String ret = null;
		if(obj.has(LINKS)){
			try {
				JSONObject links = obj.getJSONObject(LINKS);
				if(links.has(API)){
					JSONObject api = links.getJSONObject(API);
					if(api.has(AUDIO)){
						JSONObject audio = api.getJSONObject(AUDIO);
						ret = DataUtil.manageString(audio, HREF);
					}
				}
			} catch (JSONException ignored) {
			}
		}
		return ret;
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them.
	 */
	public AudioItem(Parcel in) {
		duration = in.readString();
		thumbnail = in.readString();
		description = in.readString();
		href = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(duration);
		dest.writeString(thumbnail);
		dest.writeString(description);
		dest.writeString(href);		
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in);
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}

	};	
}
