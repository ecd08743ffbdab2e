package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A Twitter user, built from the "user" JSON (which may be absent) or restored from a Parcel. The
 * OAuth token and secret are set only for a signed-in account.
 */
public class TwitterUser implements Parcelable {

    public static final Creator<TwitterUser> CREATOR = new Creator<TwitterUser>() {
        @Override
        public TwitterUser createFromParcel(Parcel source) {
            return new TwitterUser(source);
        }

        @Override
        public TwitterUser[] newArray(int size) {
            return new TwitterUser[size];
        }
    };

    private static final String ID = "id";

    private static final String NAME = "name";

    private static final String SCREEN_NAME = "screen_name";

    private static final String PROFILE_IMAGE_URL = "profile_image_url";

    public long id;

    public String name;

    public String screen_name;

    public String profile_image_url;

    public String oauthToken;

    public String oauthTokenSecret;

    /**
     * Creates a new {@link TwitterUser} from the given
     * JSONObject; a null object gives an empty user.
     *
     * @param jsonObject the JSONObject to use to create the
     *                   {@link TwitterUser}.
     */
    public TwitterUser(JSONObject jsonObject) {
        id = DataUtil.manageLong(jsonObject, ID);
        name = DataUtil.manageString(jsonObject, NAME);
        screen_name = DataUtil.manageString(jsonObject, SCREEN_NAME);
        profile_image_url = DataUtil.manageString(jsonObject, PROFILE_IMAGE_URL);
    }

    /**
     * Creates a new {@link TwitterUser} from the given
     * Parcel.
     *
     * @param in the Parcel to use to create the
     *           {@link TwitterUser}.
     */
    public TwitterUser(Parcel in) {
        // Same order as writeToParcel.
        id = in.readLong();
        name = in.readString();
        screen_name = in.readString();
        profile_image_url = in.readString();
        oauthToken = in.readString();
        oauthTokenSecret = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(screen_name);
        dest.writeString(profile_image_url);
        dest.writeString(oauthToken);
        dest.writeString(oauthTokenSecret);
    }
}
