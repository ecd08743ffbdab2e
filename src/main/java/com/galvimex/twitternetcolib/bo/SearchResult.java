/*
 * Models one item of a search response: string and long fields copied from the JSON by key, plus
 * optional lists of URL and media entities parsed into UrlEntity and MediaEntity. Because it is
 * Parcelable, writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The two entity lists travel last as generic lists and rely on the class loader to rebuild
 * their elements.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult implements Parcelable {

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
    private static final String PROFILE_IMAGE_URL_HTTPS = "profile_image_url_https";
    private static final String TWEET_TEXT = "text";
    private static final String FROM_USER_ID = "from_user_id";
    private static final String FROM_USER_NAME = "from_user_name";
    private static final String GEO = "geo";
    private static final String TO_USER_NAME = "to_user_name";
    private static final String ISO_LANGUAGE_CODE = "iso_language_code";
    private static final String TO_USER_ID = "to_user_id";
    private static final String ID = "id";
    private static final String TO_USER_ID_STR = "to_user_id_str";
    private static final String SOURCE = "source";
    private static final String FROM_USER_ID_STR = "from_user_id_str";
    private static final String FROM_USER = "from_user";
    private static final String CREATED_AT = "created_at";
    private static final String TO_USER = "to_user";
    private static final String ID_STR = "id_str";
    private static final String METADATA = "metadata";
    private static final String ENTITIES = "entities";

    private static final String URLS = "urls";
    private static final String MEDIA = "media";
    private static final String PROFILE_IMAGE_URL = "profile_image_url";

    public final String profile_image_url_https;
    public final String text;
    public final long from_user_id;
    public final String from_user_name;
    public final String geo;
    public final String to_user_name;
    public final String iso_language_code;
    public final long to_user_id;
    public final long id;
    public final String to_user_id_str;
    public final String source;
    public final String from_user_id_str;
    public final String from_user;
    public final String created_at;
    public final String to_user;
    public final String id_str;
    public final String metadata;

    /**
     * Both lists are null rather than empty when the JSON has no entities or an empty array of
     * that kind, so callers check for null before iterating.
     */
    public ArrayList<UrlEntity> url_entities;
    public ArrayList<MediaEntity> media_entities;

    public final String profile_image_url;

    /**
     * Creates a new {@link SearchResult} from the given
     * JSONObject.
     *
     * @param jsonObject the JSONObject to use to create the
     *                   {@link SearchResult}.
     */
    public SearchResult(JSONObject jsonObject) {
        text = DataUtil.manageString(jsonObject, TWEET_TEXT);
        from_user_id = DataUtil.manageLong(jsonObject, FROM_USER_ID);
        from_user_name = DataUtil.manageString(jsonObject, FROM_USER_NAME);
        geo = DataUtil.manageString(jsonObject, GEO);
        profile_image_url_https = DataUtil.manageString(jsonObject, PROFILE_IMAGE_URL_HTTPS);
        iso_language_code = DataUtil.manageString(jsonObject, ISO_LANGUAGE_CODE);
        to_user_name = DataUtil.manageString(jsonObject, TO_USER_NAME);
        to_user_id = DataUtil.manageLong(jsonObject, TO_USER_ID);
        id = DataUtil.manageLong(jsonObject, ID);
        to_user_id_str = DataUtil.manageString(jsonObject, TO_USER_ID_STR);
        source = DataUtil.manageString(jsonObject, SOURCE);
        from_user_id_str = DataUtil.manageString(jsonObject, FROM_USER_ID_STR);
        from_user = DataUtil.manageString(jsonObject, FROM_USER);
        created_at = DataUtil.manageString(jsonObject, CREATED_AT);
        to_user = DataUtil.manageString(jsonObject, TO_USER);
        id_str = DataUtil.manageString(jsonObject, ID_STR);
        profile_image_url = DataUtil.manageString(jsonObject, PROFILE_IMAGE_URL);
        metadata = DataUtil.manageString(jsonObject, METADATA);

        // Entities are read only when the "entities" key exists; otherwise both lists keep their
        // default null.
        if (jsonObject.has(ENTITIES)) {
            final JSONObject entitiesObject = jsonObject.optJSONObject(ENTITIES);

            final JSONArray jsonArrayUrls = entitiesObject.optJSONArray(URLS);

            // A missing or zero-length array creates no list: for example, "urls": [] leaves
            // url_entities null, not empty.
            if (jsonArrayUrls != null && jsonArrayUrls.length() != 0) {
                url_entities = new ArrayList<UrlEntity>();
                for (int i = 0; i < jsonArrayUrls.length(); i++) {
                    // getJSONObject throws when an element is not a JSON object; that element is
                    // skipped and the loop goes on, so the list can be shorter than the array.
                    try {
                        url_entities.add(new UrlEntity(jsonArrayUrls.getJSONObject(i)));
                    } catch (JSONException e) {
                        // XXX : Blind JSONException
                    }
                }
            }

            // Media is handled the same way as urls but independently, so a result can carry media
            // entities without URL entities and the reverse.
            final JSONArray jsonArrayMedia = entitiesObject.optJSONArray(MEDIA);

            if (jsonArrayMedia != null && jsonArrayMedia.length() != 0) {
                media_entities = new ArrayList<MediaEntity>();
                for (int i = 0; i < jsonArrayMedia.length(); i++) {
                    try {
                        media_entities.add(new MediaEntity(jsonArrayMedia.getJSONObject(i)));
                    } catch (JSONException e) {
                        // XXX : Blind JSONException
                    }
                }
            }
        }
    }

    /**
     * Creates a new {@link SearchResult} from the given
     * Parcel.
     *
     * @param in the Parcel to use to create the
     *           {@link SearchResult}.
     */
    public SearchResult(Parcel in) {
        // Parcel data has no keys, so fields are read in the order writeToParcel wrote them: text
        // first, then from_user_id as a long, and so on through metadata and the two lists.
        text = in.readString();
        from_user_id = in.readLong();
        from_user_name = in.readString();
        geo = in.readString();
        profile_image_url_https = in.readString();
        iso_language_code = in.readString();
        to_user_name = in.readString();
        to_user_id = in.readLong();
        id = in.readLong();
        to_user_id_str = in.readString();
        source = in.readString();
        from_user_id_str = in.readString();
        from_user = in.readString();
        created_at = in.readString();
        to_user = in.readString();
        id_str = in.readString();
        profile_image_url = in.readString();
        metadata = in.readString();

        // readArrayList returns a new list, or null when writeList was given null, and that
        // replaces the list created just before; the class loader lets the Parcel find the
        // UrlEntity and MediaEntity classes for each element.
        url_entities = new ArrayList<UrlEntity>();
        url_entities = in.readArrayList(getClass().getClassLoader());

        media_entities = new ArrayList<MediaEntity>();
        media_entities = in.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class must be written here and read at the same position in the
        // Parcel constructor.
        dest.writeString(text);
        dest.writeLong(from_user_id);
        dest.writeString(from_user_name);
        dest.writeString(geo);
        dest.writeString(profile_image_url_https);
        dest.writeString(iso_language_code);
        dest.writeString(to_user_name);
        dest.writeLong(to_user_id);
        dest.writeLong(id);
        dest.writeString(to_user_id_str);
        dest.writeString(source);
        dest.writeString(from_user_id_str);
        dest.writeString(from_user);
        dest.writeString(created_at);
        dest.writeString(to_user);
        dest.writeString(id_str);
        dest.writeString(profile_image_url);
        dest.writeString(metadata);

        // Each list is written as its size followed by its elements; a null list is written as a
        // -1 size and reads back as null.
        dest.writeList(url_entities);
        dest.writeList(media_entities);
    }
}
