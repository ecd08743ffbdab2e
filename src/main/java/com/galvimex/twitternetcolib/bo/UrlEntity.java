package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One URL entity of a tweet, built from the "urls" entities JSON or restored from a Parcel.
 */
public class UrlEntity implements Parcelable {

    public static final Creator<UrlEntity> CREATOR = new Creator<UrlEntity>() {
        @Override
        public UrlEntity createFromParcel(Parcel source) {
            return new UrlEntity(source);
        }

        @Override
        public UrlEntity[] newArray(int size) {
            return new UrlEntity[size];
        }
    };

    private static final String EXPANDED_URL = "expanded_url";

    private static final String INDICES = "indices";

    private static final String DISPLAY_URL = "display_url";

    private static final String URL = "url";

    public final String expanded_url;

    public int[] indices;

    public final String display_url;

    public final String url;

    /**
     * Creates a new {@link UrlEntity} from the given
     * JSONObject.
     *
     * @param jsonObject the JSONObject to use to create the
     *                   {@link UrlEntity}.
     */
    public UrlEntity(JSONObject jsonObject) {
        expanded_url = DataUtil.manageString(jsonObject, EXPANDED_URL);

        // As in MediaEntity: missing or short indices leave zeros.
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
     * Creates a new {@link UrlEntity} from the given
     * Parcel.
     *
     * @param in the Parcel to use to create the
     *           {@link UrlEntity}.
     */
    public UrlEntity(Parcel in) {
        expanded_url = in.readString();
        indices = new int[2];
        in.readIntArray(indices);
        display_url = in.readString();
        url = in.readString();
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
    }
}
