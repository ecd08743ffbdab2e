/*
 * Holds seven on/off switches for stream content types (news, score, video, audio, photo, twitter
 * and facebook), all on by default, and passes them around as a Parcelable. Each flag is written
 * as one byte, 1 for true and 0 for false, and is read back in the same fixed order. Adding a flag
 * therefore means adding it at the same position in both methods.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class Filters implements Parcelable{
	
	public boolean filter_news = true;
	public boolean filter_score = true;
	public boolean filter_video = true;
	public boolean filter_audio = true; 
	public boolean filter_photo = true;
	public boolean filter_twitter = true;
	public boolean filter_facebook = true;
	
	/**
	 * Leaves every flag at its default of true.
	 */
	public Filters() {};
	
	public Filters(boolean news, boolean score, boolean video, boolean audio, 
					boolean photo, boolean twitter, boolean facebook) {
		filter_news = news;
		filter_score = score;
		filter_video = video;
		filter_audio = audio;
		filter_photo = photo;
		filter_twitter = twitter;
		filter_facebook = facebook;
	}
	
	public Filters(Parcel parcel) {
		// Any byte other than 1 reads as false.
		filter_news = parcel.readByte() == 1;
		filter_score = parcel.readByte() == 1;
		filter_video = parcel.readByte() == 1;
		filter_audio = parcel.readByte() == 1;
		filter_photo = parcel.readByte() == 1; 
		filter_twitter = parcel.readByte() == 1;
		filter_facebook = parcel.readByte() == 1;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (filter_news? 1 : 0));
		dest.writeByte((byte) (filter_score? 1 : 0));
		dest.writeByte((byte) (filter_video? 1 : 0));
		dest.writeByte((byte) (filter_audio? 1 : 0));
		dest.writeByte((byte) (filter_photo? 1 : 0));
		dest.writeByte((byte) (filter_twitter? 1 : 0));
		dest.writeByte((byte) (filter_facebook? 1 : 0));
	}
	
  	public static final Parcelable.Creator<Filters> CREATOR = new Parcelable.Creator<Filters>() {
        public Filters createFromParcel(Parcel parcel) {
            return new Filters(parcel);
        }
 
        public Filters[] newArray(int size) {
            return new Filters[size];
        }
    };

    public int describeContents(){
		return 0;
	}
}
