/*
 * Bundles a Stream with three integer positions so they can travel together through a Parcel. The
 * Parcel constructor reads the stream and then the three ints in the same order writeToParcel
 * writes them. The fields are public and mutable, so holders can change them after construction.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniStream implements Parcelable {

    public Stream stream;
    public int position;
    public int extraPosition;
    public int realPosition;

    public MiniStream(Stream stream, int position, int extraPosition, int realPosition) {
        this.stream = stream;
        this.position = position;
        this.extraPosition = extraPosition;
        this.realPosition = realPosition;
    }

    public MiniStream(Parcel in) {
        // The Stream class loader is needed so the nested parcelable can be recreated.
        stream = in.readParcelable(Stream.class.getClassLoader());
        position = in.readInt();
        extraPosition = in.readInt();
        realPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream is written with flags 0 rather than the flags passed in.
        dest.writeParcelable(stream, 0);
        dest.writeInt(position);
        dest.writeInt(extraPosition);
        dest.writeInt(realPosition);
    }

    public static final Creator<MiniStream> CREATOR = new Creator<MiniStream>() {

        @Override
        public MiniStream[] newArray(int size) {
            return new MiniStream[size];
        }

        @Override
        public MiniStream createFromParcel(Parcel in) {
            return new MiniStream(in);
        }
    };

}
