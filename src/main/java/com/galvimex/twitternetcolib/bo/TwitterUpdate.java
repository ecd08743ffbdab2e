/*
 * Models one status from the timeline JSON: its author as a TwitterUser, a nested retweeted status
 * parsed recursively, optional URL and media entity lists, and the creation time in epoch
 * milliseconds. Rebuilding from a Parcel depends on writeToParcel and the Parcel constructor
 * sharing one field order. getTextWithExpandedLinks turns the raw text into a Spanned in which
 * short links become anchors, and caches the result in expandedText.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterUpdate implements Parcelable {

    public final static Parcelable.Creator<TwitterUpdate> CREATOR = new Parcelable.Creator<TwitterUpdate>() {
        @Override
        public TwitterUpdate createFromParcel(Parcel source) {
            return new TwitterUpdate(source);
        }

        @Override
        public TwitterUpdate[] newArray(int size) {
            return new TwitterUpdate[size];
        }
    };
    private static final String ID = "id";
    private static final String ID_STR = "id_str";
    private static final String TEXT = "text";
    private static final String USER = "user";
    private static final String CONTRIBUTORS = "contributors";
    private static final String GEO = "geo";
    private static final String PLACE = "place";
    private static final String RETWEETED = "retweeted";
    private static final String FAVORITED = "favorited";
    private static final String COORDINATES = "coordinates";

    private static final String IN_REPLY_TO_STATUS_ID = "in_reply_to_status_id";
    private static final String IN_REPLY_TO_STATUS_ID_STR = "in_reply_to_status_id_str";
    private static final String IN_REPLY_TO_USER_ID = "in_reply_to_user_id";
    private static final String IN_REPLY_TO_USER_ID_STR = "in_reply_to_user_id_str";
    private static final String IN_REPLY_TO_SCREEN_NAME = "in_reply_to_screen_name";
    private static final String SOURCE = "source";
    private static final String CREATED_AT = "created_at";
    private static final String TRUNCATED = "truncated";

    private static final String ENTITIES = "entities";

    private static final String URLS = "urls";
    private static final String MEDIA = "media";

    private static final String RETWEET_COUNT = "retweet_count";
    private static final String RETWEETED_STATUS = "retweeted_status"; // Recursive object
    private static final String USER_MENTIONS = "user_mentions";
    private static final String HASHTAGS = "hashtags";

    private static final String CURRENT_USER_RETWEET = "current_user_retweet";

    /**
     * An entity's expanded_url must start with this prefix before its short url is replaced;
     * "https" matches as well.
     */
    private static final String HTTP = "http";
    /**
     * SimpleDateFormat object to parse a date from a given input.
     */
    private static SimpleDateFormat dateInputFormat = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.US);
    public final String text;
    public final TwitterUser user;
    public final String contributors;
    public final String geo;
    public final String place;
    public final String coordinates;
    public final String in_reply_to_screen_name;
    public final String source;
    public final long in_reply_to_status_id_str;
    public final long id;
    public final String in_reply_to_user_id_str;
    public final long in_reply_to_status_id;
    public final long in_reply_to_user_id;
    public final int retweet_count;
    public final String id_str;
    public final String truncated;
    public final String current_user_retweet;
    /**
     * Lazy cache for getTextWithExpandedLinks. It is not parcelled, so an instance rebuilt from a
     * Parcel computes it again on first use.
     */
    public Spanned expandedText = null;
    public boolean retweeted;
    public boolean favorited;
    public TwitterUpdate retweeted_status;

    public ArrayList<UrlEntity> url_entities;
    public ArrayList<MediaEntity> media_entities;

    /**
     * Milliseconds since the epoch, or 0 when created_at was missing or did not match
     * dateInputFormat.
     */
    public long created_at;

    /**
     * Creates a new {@link TwitterUpdate} from the given
     * JSONObject.
     *
     * @param jsonObject the JSONObject to use to create the
     *                   {@link TwitterUpdate}.
     */
    public TwitterUpdate(JSONObject jsonObject) {
        text = DataUtil.manageString(jsonObject, TEXT);
        // A retweet embeds the original status, which this same constructor parses, including its
        // own user and entities; the field is null for an ordinary status.
        if (jsonObject.has(RETWEETED_STATUS)) {
            retweeted_status = new TwitterUpdate(jsonObject.optJSONObject(RETWEETED_STATUS));
        } else {
            retweeted_status = null;
        }
        contributors = DataUtil.manageString(jsonObject, CONTRIBUTORS);
        geo = DataUtil.manageString(jsonObject, GEO);
        retweeted = DataUtil.manageBoolean(jsonObject, RETWEETED, false);
        in_reply_to_screen_name = DataUtil.manageString(jsonObject, IN_REPLY_TO_SCREEN_NAME);

        truncated = DataUtil.manageString(jsonObject, TRUNCATED);

        // Each entity list is built only for a non-empty array and stays null otherwise; elements
        // that are not JSON objects are skipped.
        if (jsonObject.has(ENTITIES)) {
            final JSONObject entitiesObject = jsonObject.optJSONObject(ENTITIES);

            final JSONArray jsonArrayUrls = entitiesObject.optJSONArray(URLS);

            if (jsonArrayUrls != null && jsonArrayUrls.length() != 0) {
                url_entities = new ArrayList<UrlEntity>();
                for (int i = 0; i < jsonArrayUrls.length(); i++) {
                    try {
                        url_entities.add(new UrlEntity(jsonArrayUrls.getJSONObject(i)));
                    } catch (JSONException e) {
                        // XXX : Blind JSONException
                    }
                }
            }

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
        in_reply_to_status_id_str = DataUtil.manageLong(jsonObject, IN_REPLY_TO_STATUS_ID_STR);
        id = DataUtil.manageLong(jsonObject, ID);
        in_reply_to_user_id_str = DataUtil.manageString(jsonObject, IN_REPLY_TO_USER_ID_STR);
        source = DataUtil.manageString(jsonObject, SOURCE);

        favorited = DataUtil.manageBoolean(jsonObject, FAVORITED, false);
        in_reply_to_status_id = DataUtil.manageLong(jsonObject, IN_REPLY_TO_STATUS_ID);
        in_reply_to_user_id = DataUtil.manageLong(jsonObject, IN_REPLY_TO_USER_ID);

        // The pattern expects a day name, month name, day, time, numeric zone offset and
        // four-digit year. Locale.US makes the English names parse under any device locale.
        try {
            created_at = dateInputFormat.parse(DataUtil.manageString(jsonObject, CREATED_AT))
                    .getTime();
        } catch (Exception e) {
            // Any exception from reading or parsing ends here, and 0 marks an unknown time.
            created_at = 0;
        }

        retweet_count = DataUtil.manageInt(jsonObject, RETWEET_COUNT);
        id_str = DataUtil.manageString(jsonObject, ID_STR);
        place = DataUtil.manageString(jsonObject, PLACE);

        user = new TwitterUser(jsonObject.optJSONObject(USER));

        coordinates = DataUtil.manageString(jsonObject, COORDINATES);
        current_user_retweet = DataUtil.manageString(jsonObject, CURRENT_USER_RETWEET);
    }

    /**
     * Creates a new {@link TwitterUpdate} from the given
     * Parcel.
     *
     * @param in the Parcel to use to create the
     *           {@link TwitterUpdate}.
     */
    public TwitterUpdate(Parcel in) {
        text = in.readString();
        // readParcelable returns null where writeToParcel wrote a null retweeted_status, so the
        // nesting stops at the first status that is not a retweet.
        retweeted_status = in.readParcelable(getClass().getClassLoader());
        contributors = in.readString();
        geo = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        retweeted = in.readByte() == 1;
        in_reply_to_screen_name = in.readString();
        truncated = in.readString();
        in_reply_to_status_id_str = in.readLong();
        id = in.readLong();
        in_reply_to_user_id_str = in.readString();
        source = in.readString();
        favorited = in.readByte() == 1;
        in_reply_to_status_id = in.readLong();
        in_reply_to_user_id = in.readLong();
        created_at = in.readLong();
        retweet_count = in.readInt();
        id_str = in.readString();
        place = in.readString();
        user = in.readParcelable(getClass().getClassLoader());

        coordinates = in.readString();
        current_user_retweet = in.readString();

        // A list written as null reads back as null, so both entity lists keep their
        // null-when-absent meaning across a Parcel.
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
        dest.writeString(text);
        // writeParcelable writes the class name and contents, or a null marker, so the nested
        // retweet and the user are parcelled recursively.
        dest.writeParcelable(retweeted_status, 0);
        dest.writeString(contributors);
        dest.writeString(geo);
        dest.writeByte((byte) (retweeted ? 1 : 0));
        dest.writeString(in_reply_to_screen_name);
        dest.writeString(truncated);
        dest.writeLong(in_reply_to_status_id_str);
        dest.writeLong(id);
        dest.writeString(in_reply_to_user_id_str);
        dest.writeString(source);
        dest.writeByte((byte) (favorited ? 1 : 0));
        dest.writeLong(in_reply_to_status_id);
        dest.writeLong(in_reply_to_user_id);
        dest.writeLong(created_at);
        dest.writeInt(retweet_count);
        dest.writeString(id_str);
        dest.writeString(place);
        dest.writeParcelable(user, 0);

        dest.writeString(coordinates);
        dest.writeString(current_user_retweet);

        dest.writeList(url_entities);
        dest.writeList(media_entities);
    }

    /**
     * Returns if the {@link TwitterUpdate} was retweeted by the
     * current user.
     *
     * @return True if the tweet was retweeted.
     */
    public boolean isRetweetedByUser() {
        // Either signal is enough: with retweeted false but a non-empty current_user_retweet, the
        // result is still true.
        return (this.retweeted || !TextUtils
                .isEmpty(this.current_user_retweet));
    }

    /**
     * Returns the text of the tweet with all URLs expanded.
     *
     * @return The tweet with all URLs expanded.
     */
    public Spanned getTextWithExpandedLinks() {
        // The first call builds the Spanned and later calls return the same object, so changes to
        // url_entities made after the first call are not reflected.
        if (expandedText == null) {
            if (url_entities != null && url_entities.size() != 0) {
                String expanded = text;
                for (UrlEntity entity : url_entities) {
                    // An entity whose expanded_url lacks the "http" prefix stays as a plain short
                    // link in the text.
                    if (entity.expanded_url.startsWith(HTTP)) {
                        // String.replace changes every occurrence, so a short link that appears
                        // twice becomes two anchors, each showing display_url in blue and pointing
                        // at expanded_url.
                        expanded = expanded.replace(entity.url, "<a href=\""
                                + entity.expanded_url + "\" ><font color=\"blue\">"
                                + entity.display_url + "</font></a>");
                    }
                }
                // Html.fromHtml also interprets any markup or entities already in the text, so the
                // result is parsed HTML, not the raw string.
                expandedText = Html.fromHtml(expanded);
            } else {
                // Without URL entities the text still goes through Html.fromHtml, so both paths
                // return the same kind of Spanned.
                expandedText = Html.fromHtml(text);
            }
        }
        return expandedText;
    }
}
