package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relationship of the current account with another user. connections keeps every value from the
 * JSON "connections" array except "none".
 */
public class TwitterRelationship implements Parcelable {

    public static final Parcelable.Creator<TwitterRelationship> CREATOR = new Parcelable.Creator<TwitterRelationship>() {
        @Override
        public TwitterRelationship createFromParcel(Parcel source) {
            return new TwitterRelationship(source);
        }

        @Override
        public TwitterRelationship[] newArray(int size) {
            return new TwitterRelationship[size];
        }
    };
    /**
     * Keys that can describe a {@link TwitterRelationship}.
     */
    private static final String ID = "id";
    private static final String ID_STR = "id_str";
    private static final String NAME = "name";
    private static final String SCREEN_NAME = "screen_name";
    private static final String CONNECTIONS = "connections";
    private static final String FOLLOWING = "following";
    private static final String FOLLOWED_BY = "followed_by";
    private static final String NONE = "none";

    public final long id;
    public final String name;
    public final String screen_name;
    public final String id_str;
    public final ArrayList<String> connections = new ArrayList<String>();

    /**
     * Creates a new {@link TwitterRelationship} from the given
     * Parcel.
     *
     * @param in the Parcel to use to create the
     *           {@link TwitterRelationship}.
     */
    public TwitterRelationship(Parcel in) {
        // Order is id, name, screen_name, connections, id_str. It must stay in step with
        // writeToParcel.
        id = in.readLong();
        name = in.readString();
        screen_name = in.readString();
        // readList appends into the final list that was already created, so a fresh object starts
        // empty and receives only the parcelled values.
        in.readList(connections, String.class.getClassLoader());
        id_str = in.readString();
    }

    /**
     * Creates a new {@link TwitterRelationship} from the given
     * JSONObject.
     *
     * @param jsonObject the JSONObject to use to create the
     *                   {@link TwitterRelationship}.
     */
    public TwitterRelationship(JSONObject jsonObject) {
        id = DataUtil.manageLong(jsonObject, ID);
        name = DataUtil.manageString(jsonObject, NAME);
        screen_name = DataUtil.manageString(jsonObject, SCREEN_NAME);
        id_str = DataUtil.manageString(jsonObject, ID_STR);

        // Here we fill the connection list only with element different than "none"
        final JSONArray connectionsJsonArray = jsonObject.optJSONArray(CONNECTIONS);

        // Each element is read with optString, so a non-string entry is stored as its string form.
        for (int i = 0; i < connectionsJsonArray.length(); i++) {
            if (!(connectionsJsonArray.optString(i).equals(NONE))) {
                connections.add(connectionsJsonArray.optString(i));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns if the connections of this {@link TwitterRelationship} include "following".
     *
     * @return True if the connections contain "following".
     */
    public boolean isFollowing() {
        // This is an exact, case-sensitive match on "following".
        return (connections != null
                && connections.size() != 0
                && connections.contains(FOLLOWING));
    }

    /**
     * Returns if the connections of this {@link TwitterRelationship} include "followed_by".
     *
     * @return True if the connections contain "followed_by".
     */
    public boolean isFollowedBy() {
        return (connections != null
                && connections.size() != 0
                && connections.contains(FOLLOWED_BY));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(screen_name);
        dest.writeList(connections);
        dest.writeString(id_str);
    }
}
