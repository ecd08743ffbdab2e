/*
 * Holds a push message's id, alert and type strings, read from the push extras and carried between
 * components as a Parcelable.
 */
package com.galvimex.andpush;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message: its id on the alerts server, its text and its type.
 */
public class PushAlert implements Parcelable {
    public String id;
    public String alert;
    public String type;

    public PushAlert(Bundle extras) {
        // Bundle.getString gives null for an absent key, so any of the three fields may be null.
        id = extras.getString("id");
        alert = extras.getString("alert");
        type = extras.getString("type");
    }

    private PushAlert(Parcel in) {
        id = in.readString();
        alert = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order the Parcel constructor reads: id, alert, type.
        dest.writeString(id);
        dest.writeString(alert);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<PushAlert> CREATOR = new Parcelable.Creator<PushAlert>() {
        public PushAlert createFromParcel(Parcel in) {
            return new PushAlert(in);
        }

        public PushAlert[] newArray(int size) {
            return new PushAlert[size];
        }
    };
}
