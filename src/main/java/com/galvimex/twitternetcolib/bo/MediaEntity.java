/*
 * Holds one media entry from a tweet's entities, built from its JSON object or from a Parcel.
 * writeToParcel writes the fields in the order the Parcel constructor reads them: expanded_url,
 * indices, display_url, url, media_url, type. Changing the order on one side only corrupts every
 * field after the change.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaEntity implements Parcelable {

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel source) {
            return new MediaEntity(source);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    private static final String EXPANDED_URL = "expanded_url";

    private static final String INDICES = "indices";

    private static final String DISPLAY_URL = "display_url";

    private static final String URL = "url";

    private static final String MEDIA_URL = "media_url";

    private static final String TYPE = "type";

    public static final String TYPE_PHOTO = "photo";

    public final String expanded_url;

    public int[] indices;

    public final String display_url;

    public final String media_url;

    public final String url;

    public final String type;

    /**
     * Creates a new {@link MediaEntity} from the given
     * JSONObject.
     *
     * @param jsonObject the JSONObject to use to create the
     *                   {@link MediaEntity}.
     */
    public MediaEntity(JSONObject jsonObject) {
        expanded_url = DataUtil.manageString(jsonObject, EXPANDED_URL);
        media_url = DataUtil.manageString(jsonObject, MEDIA_URL);
        type = DataUtil.manageString(jsonObject, TYPE);

        // indices is allocated before the reads, so a missing array leaves {0, 0} and a
        // one-element array leaves {first, 0}; after this constructor the field is never null.
        try {
            final JSONArray jsonArray = jsonObject.optJSONArray(INDICES);
            indices = new int[2];
            indices[0] = jsonArray.getInt(0);
            indices[1] = jsonArray.getInt(1);
        } catch (Exception e) {
            // Missing or malformed indices are ignored
        }

        display_url = DataUtil.manageString(jsonObject, DISPLAY_URL);
        url = DataUtil.manageString(jsonObject, URL);
    }

    /**
     * Creates a new {@link MediaEntity} from the given
     * Parcel.
     *
     * @param in the Parcel to use to create the
     *           {@link MediaEntity}.
     */
    public MediaEntity(Parcel in) {
        expanded_url = in.readString();
        // Parcel.readIntArray needs the written length to match this array, so the parcel must
        // hold exactly two ints, as the JSON constructor always produces.
        indices = new int[2];
        in.readIntArray(indices);
        display_url = in.readString();
        url = in.readString();
        media_url = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(expanded_url);
        dest.writeIntArray(indices);
        dest.writeString(display_url);
        dest.writeString(url);
        dest.writeString(media_url);
        dest.writeString(type);
    }

    public boolean isPhoto() {
        // The match ignores case, so "Photo" and "PHOTO" also count; a null or empty type returns
        // false.
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_PHOTO);
    }
}
