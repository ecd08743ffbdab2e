/*
 * Groups one or more Stream entries into a single list row and answers layout questions from its
 * first entry's stream_type. It can be built from a list, a single stream, an ad size that wraps
 * an advertising placeholder, or a Parcel. hasNewsOrVideos is fixed at construction.
 */
package com.galvimex.andespnuk.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StreamWrapper implements Parcelable {
	public static final String NEWS = "news";
	public static final String VIDEO = "video";
	public static final String FEATURE = "feature";

	public final ArrayList<Stream> items = new ArrayList<Stream>();
	public final boolean hasNewsOrVideos;

	public StreamWrapper(Parcel in) {
		in.readList(this.items, Stream.class.getClassLoader());
		this.hasNewsOrVideos = in.readByte() == 1;
	}

	public StreamWrapper(String stream_size) {
		items.clear();
		items.add(new Stream(stream_size));
		hasNewsOrVideos = false;
	}

	public StreamWrapper(ArrayList<Stream> streams) {
		items.clear();
		items.addAll(streams);
		// Computed once from the first item; later changes to items do not update it.
		hasNewsOrVideos = firstItemIsNewsOrVideos();
	}

	public StreamWrapper(Stream stream) {
		items.clear();
		items.add(stream);
		hasNewsOrVideos = firstItemIsNewsOrVideos();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	private boolean firstItemIsNewsOrVideos() {
		boolean result = false;
		if (items.size() > 0) {
			Stream first = items.get(0);
			// True when the first item's stream_type is video, news or feature, ignoring case; an
			// empty list gives false.
			result = (VIDEO.equalsIgnoreCase(first.stream_type) || NEWS
					.equalsIgnoreCase(first.stream_type)) || FEATURE.equalsIgnoreCase(first.stream_type);
		}
		return result;
	}

	public boolean isNews() {
		boolean result = false;
		if (items.size() > 0) {
			Stream first = items.get(0);
			result = (NEWS.equalsIgnoreCase(first.stream_type)) || FEATURE.equalsIgnoreCase(first.stream_type);
		}
		return result;
	}

	public boolean isFullWidth() {
		// A single item always spans the full width, while several items do only when the first is
		// not news or feature. Example: two news items give false, and two video items give true.
		return items.size() == 1 || !isNews();
	}

	public Stream getItemAt(int position) {
		// Out-of-range positions, including negative ones, return null instead of throwing.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public String getStreamType() {
		return items.size() > 0 ? items.get(0).stream_type : null;
	}

	public String getSportType() {
		return items.size() > 0 ? items.get(0).stream_sport : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(items);
		dest.writeByte((byte) (hasNewsOrVideos ? 1 : 0));
	}

	public static final Parcelable.Creator<StreamWrapper> CREATOR = new Parcelable.Creator<StreamWrapper>() {
		public StreamWrapper createFromParcel(Parcel source) {
			return new StreamWrapper(source);
		}

		public StreamWrapper[] newArray(int size) {
			return new StreamWrapper[size];
		}
	};
}
