/*
 * Holds one feed video: title, description, id, a thumbnail URL sized for the device, and standard
 * and HD playback URLs found under links.api. The JSON constructor fills the fixed fields and then
 * looks up the links. The Parcel constructor reads the same six values in the order writeToParcel
 * writes them. getVideoUrl chooses between the two playback URLs.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamVideo implements Parcelable {

    private static final String TITLE = "title";
    private static final String VIDEO = "video";
    private static final String VIDEO_HD = "videoHd";
    private static final String DESCRIPTION = "description";
    private static final String THUMBNAIL = "thumbnail";
    private static final String ID = "id";
    private static final String LINKS = "links";
    private static final String API = "api";
    private static final String HREF = "href";

    public final String video_thumbnail;
    public final String video_description;
    public final long id;
    public final String video_title;
    /**
     * Not final because getVideoLinks assigns them from inside a try block; either may remain
     * null.
     */
    public String video_url;
    public String video_url_hd;

    public StreamVideo(Context context, final JSONObject obj) {
        this.video_thumbnail = parseThumbnail(context, DataUtil.manageString(obj, THUMBNAIL));
        this.video_description = DataUtil.manageString(obj, DESCRIPTION);
        this.id = DataUtil.manageLong(obj, ID);
        this.video_title = DataUtil.manageString(obj, TITLE);
        try {
            getVideoLinks(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every "w100" in the thumbnail URL with "w500" on tablets or "w200" on phones, based
     * on R.bool.is_tablet. Null is returned as is.
     */
    private String parseThumbnail(Context context, String thumbnail) {
        if (thumbnail != null) {
            boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
            if (isTablet) {
                thumbnail = thumbnail.replace("w100", "w500");
            } else {
                thumbnail = thumbnail.replace("w100", "w200");
            }
        }
        return thumbnail;
    }

    public String getVideoUrl() {
        // Prefers the standard URL and falls back to the HD one when the standard URL is null or
        // empty. Returns null when both are missing.
        return TextUtils.isEmpty(video_url) ? video_url_hd : video_url;
    }

    /**
     * Walks links.api.video.href and links.api.videoHd.href. A JSONException in the video step
     * aborts before the HD step, so video_url_hd stays null in that case.
     */
    private void getVideoLinks(final JSONObject obj) throws JSONException {
        if (obj != null && obj.has(LINKS)) {
            JSONObject links = obj.getJSONObject(LINKS);
            if (links.has(API)) {
                JSONObject api = links.getJSONObject(API);
                if (api.has(VIDEO)) {
                    JSONObject video = api.getJSONObject(VIDEO);
                    this.video_url = DataUtil.manageString(video, HREF);
                }
                if (api.has(VIDEO_HD)) {
                    JSONObject videoHd = api.getJSONObject(VIDEO_HD);
                    this.video_url_hd = DataUtil.manageString(videoHd, HREF);
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video_thumbnail);
        dest.writeString(video_description);
        dest.writeString(video_url);
        dest.writeString(video_url_hd);
        dest.writeLong(id);
        dest.writeString(video_title);
    }

    public StreamVideo(Parcel in) {
        this.video_thumbnail = in.readString();
        this.video_description = in.readString();
        this.video_url = in.readString();
        this.video_url_hd = in.readString();
        this.id = in.readLong();
        this.video_title = in.readString();
    }

    public static final Parcelable.Creator<StreamVideo> CREATOR = new Parcelable.Creator<StreamVideo>() {
        @Override
        public StreamVideo createFromParcel(Parcel source) {
            return new StreamVideo(source);
        }

        @Override
        public StreamVideo[] newArray(int size) {
            return new StreamVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
