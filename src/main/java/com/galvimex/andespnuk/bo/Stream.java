/*
 * Models one feed entry parsed from a JSON object: text fields, a capitalised sport name, a web
 * link, and a publish time turned into a timestamp and a relative label. It also holds filtered
 * images, the first video and audio item, a sport-specific match object for score entries, a
 * league id and a Facebook item. A second constructor builds an advertising placeholder that
 * carries only an ad size. Several steps read fields set earlier in the JSON constructor, so
 * statement order matters there. Parcel support writes and reads a subset of the fields in one
 * fixed order.
 */
package com.galvimex.andespnuk.bo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stream implements Parcelable {

    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String TYPE_TWEET = "tweet";
    private static final String TYPE_SPORT_SOCCER = "football";
    private static final String TYPE_SPORT_RUGBY = "rugby";
    private static final String TYPE_SPORT_TENNIS = "tennis";
    private static final String TYPE_SPORT_FOMULA = "formula 1";
    private static final String TYPE_SPORT_GOLF = "golf";
    private static final String TYPE_SPORT_CRICKET = "cricket";

    private static final String TYPE_SCORE = "score";

    private static final String LINE_BREAK_HTML = "<br/>";
    private static final String LINE_BREAK = "\n";

    private static final String HREF = "href";
    private static final String LINKS = "links";
    private static final String WEB = "web";
    private static final String MATCH = "match";
    private static final String AD_TYPE = "advertising";

    private static final String STREAM_SUBHEADLINE = "subHeadline";
    private static final String STREAM_HEADLINE = "headline";
    private static final String STREAM_TYPE = "streamType";
    private static final String STREAM_TITLE = "title";
    private static final String STREAM_DESC = "description";
    private static final String STREAM_SPORT = "sport";
    private static final String STREAM_PUBLISHED = "published";
    private static final String STREAM_STORY = "story";
    private static final String AUTHOR = "author";

    private static final String CATEGORIES = "categories";
    private static final String FACEBOOK = "facebook";

    private static final String JSON_IMAGES = "images";
    private static final String JSON_VIDEO = "video";

    private static final String JSON_AUDIO = "audio";
    public final String id;
    public final String stream_headline;
    public final String stream_subheadline;
    public final String stream_title;
    public final String stream_type;
    public final String stream_description;
    public final String stream_sport;
    public final ArrayList<StreamImage> stream_images = new ArrayList<StreamImage>();
    public final String stream_published;
    public final String stream_published_formated;
    public final String link_web;
    public final String type;

    /**
     * Starts at -1 and stays there for advertising placeholders; otherwise it is set from
     * stream_published through AppHelper.getTimeFromFormat.
     */
    public long stream_published_timestamp = -1;
    public final String ad_size;
    public StreamVideo stream_video;
    public AudioItem audio;
    public FacebookItem mFacebook;
    public SoccerMatch soccerMatch;
    public RugbyMatch rugbyMatch;
    public TennisMatch tennisMatch;
    public CricketMatch cricketMatch;
    public FormulaGP formulaGP;
    public GolfMatch golfMatch;
    public final String stream_story;
    public final String author;

    /**
     * Taken from the "leagueId" of the first entry in the "categories" array; it stays 0 when that
     * array or entry is absent.
     */
    public int leagueId;

    public Stream(Context context, final JSONObject obj) {
        // The input formatter is static, created lazily by the first instance and then shared by
        // all later ones. It parses yyyy-MM-ddTHH:mm:ss strings with a literal trailing Z and
        // treats them as GMT.
        if (sInputDateFormat == null) {
            sInputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            sInputDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        this.author = DataUtil.manageString(obj, AUTHOR);
        this.ad_size = null;
        // Read once here, then used both to pick images below and as an argument to each
        // StreamImage.
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        this.stream_headline = DataUtil.manageString(obj, STREAM_HEADLINE);
        this.stream_subheadline = DataUtil.manageString(obj, STREAM_SUBHEADLINE);
        this.stream_title = DataUtil.manageString(obj, STREAM_TITLE);
        this.stream_type = DataUtil.manageString(obj, STREAM_TYPE);
        this.stream_description = DataUtil.manageString(obj, STREAM_DESC);
        final String sport = DataUtil.manageString(obj, STREAM_SPORT);
        // Stored capitalised, so "football" becomes "Football". The sport checks in getMatchDatas
        // ignore case, so the capitalisation does not change which branch runs.
        this.stream_sport = firstUppercase(sport);
        this.stream_published = DataUtil.manageString(obj, STREAM_PUBLISHED);

        // Depends on stream_type being assigned above, because parseStory checks it for tweets.
        this.stream_story = parseStory(context, DataUtil.manageString(obj, STREAM_STORY));
        this.link_web = getLinkWeb(obj);
        final String rawType = DataUtil.manageString(obj, TYPE);
        // Tweet entries prefix a non-empty type with "@", so "abc" becomes "@abc"; other entries,
        // and empty types, keep the raw value.
        if (!TextUtils.isEmpty(rawType) && TYPE_TWEET.equalsIgnoreCase(stream_type)) {
            this.type = "@" + rawType;
        } else {
            this.type = rawType;
        }

        // Must come after stream_published is read. The relative label on the next line is derived
        // from this timestamp.
        this.stream_published_timestamp = AppHelper
                .getTimeFromFormat(stream_published, sInputDateFormat);
        this.stream_published_formated = AppHelper.getTimeAgoDate(context, stream_published_timestamp);
        // id is assigned before getMatchDatas runs because the soccer match constructor receives
        // it.
        this.id = DataUtil.manageString(obj, ID);

        // A JSONException from a non-array value or a non-object element ends the loop, keeping
        // whatever images were added before it.
        if (obj.has(JSON_IMAGES)) {
            try {
                JSONArray stream_images_temp = obj.getJSONArray(JSON_IMAGES);
                if (stream_images_temp != null && stream_images_temp.length() > 0) {
                    for (int i = 0; i < stream_images_temp.length(); i++) {
                        StreamImage image_s = new StreamImage(stream_images_temp.getJSONObject(i),
                                isTablet);
                        // && binds tighter than ||. An image is kept when its hd flag matches the
                        // device type, or as a fallback when it is the last one and nothing was
                        // kept yet. Example on a phone with [hd, hd]: the first is skipped, the
                        // second is last with an empty list, so exactly one image is kept.
                        if (i == stream_images_temp.length() - 1 && stream_images.size() == 0 ||
                                isTablet == image_s.is_hd) {
                            this.stream_images.add(image_s);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (obj.has(JSON_VIDEO)) {
            try {
                JSONArray video_s = obj.getJSONArray(JSON_VIDEO);
                if (video_s != null && video_s.length() > 0) {
                    // Only the first element of the video array is used; later elements are
                    // ignored.
                    this.stream_video = new StreamVideo(context, video_s.getJSONObject(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (obj.has(JSON_AUDIO)) {
            try {
                JSONArray audio_s = obj.getJSONArray(JSON_AUDIO);
                if (audio_s != null && audio_s.length() > 0) {
                    // As with video, only the first audio element is used. Parse failures are
                    // dropped silently, leaving audio null.
                    this.audio = new AudioItem(context, audio_s.getJSONObject(0));
                }
            } catch (JSONException e) {
            }
        }

        try {
            // Runs after stream_type, stream_sport and id are set, since it reads all three. A
            // JSONException leaves any match field not yet assigned at null.
            getMatchDatas(context, obj);
        } catch (JSONException e) {
        }

        JSONArray categoriesStream = obj.optJSONArray(CATEGORIES);
        if (categoriesStream != null && categoriesStream.length() > 0) {
            final JSONObject tagStream = categoriesStream.optJSONObject(0);
            if (tagStream != null) {
                leagueId = DataUtil.manageInt(tagStream, "leagueId", 0);
            }
        }

        if (obj.has(FACEBOOK)) {
            try {
                JSONObject facebook_s = obj.getJSONObject(FACEBOOK);
                // On a JSONException mFacebook stays null.
                this.mFacebook = new FacebookItem(context, facebook_s);
            } catch (JSONException e) {
            }
        }

    }

    /**
     * Advertising placeholder. Sport and type are both set to "advertising", ad_size is the only
     * payload, the timestamp stays -1 and every other reference field is null.
     */
    public Stream(String ad_size) {
        // dummy stream
        this.stream_headline = null;
        this.stream_subheadline = null;
        this.stream_title = null;
        this.stream_type = null;
        this.stream_description = null;
        this.stream_sport = AD_TYPE;
        this.stream_published = null;
        this.stream_story = null;
        this.link_web = null;
        this.author = null;
        this.type = AD_TYPE;
        this.stream_published_formated = null;
        this.ad_size = ad_size;
        this.id = null;
    }

    private void getMatchDatas(Context context, final JSONObject obj) throws JSONException {
        // Match data is parsed only when a "match" key exists and stream_type is "score" in any
        // case; other entries leave every match field null.
        if (obj.has(MATCH) && TYPE_SCORE.equalsIgnoreCase(stream_type)) {
            // Formula 1 stores "match" as an array and uses its first element. Every other sport
            // expects a single object, and getJSONObject throws if the shape differs.
            if (TYPE_SPORT_FOMULA.equalsIgnoreCase(stream_sport)) {
                JSONArray formulas = obj.getJSONArray(MATCH);
                if (formulas.length() > 0) {
                    this.formulaGP = new FormulaGP(context,
                            formulas.getJSONObject(0));
                }
            } else {
                JSONObject match = obj.getJSONObject(MATCH);
                if (match != null) {
                    // Soccer, tennis, rugby and cricket matches get start_group set to true;
                    // Formula 1 and golf do not.
                    if (TYPE_SPORT_SOCCER.equalsIgnoreCase(stream_sport)) {
                        this.soccerMatch = new SoccerMatch(context, id, match, obj);
                        this.soccerMatch.start_group = true;
                    } else if (TYPE_SPORT_TENNIS.equalsIgnoreCase(stream_sport)) {
                        this.tennisMatch = new TennisMatch(context, match, obj);
                        if (this.tennisMatch != null) {
                            this.tennisMatch.start_group = true;
                        }
                    } else if (TYPE_SPORT_FOMULA.equalsIgnoreCase(stream_sport)) {
                        this.formulaGP = new FormulaGP(context, match);
                    } else if (TYPE_SPORT_GOLF.equalsIgnoreCase(stream_sport)) {
                        this.golfMatch = new GolfMatch(context, match, obj);
                    } else if (TYPE_SPORT_RUGBY.equalsIgnoreCase(stream_sport)) {
                        this.rugbyMatch = new RugbyMatch(context, match);
                        this.rugbyMatch.start_group = true;
                    } else if (TYPE_SPORT_CRICKET.equalsIgnoreCase(stream_sport)) {
                        this.cricketMatch = new CricketMatch(context, match);
                        this.cricketMatch.start_group = true;
                    }
                }
            }
        }
    }

    /**
     * Follows links.web.href and returns null when any level is missing or is not an object.
     */
    private String getLinkWeb(final JSONObject obj) {
        try {
            if (obj != null && obj.has(LINKS)) {
                JSONObject links = obj.getJSONObject(LINKS);
                if (links.has(WEB)) {
                    JSONObject web = links.getJSONObject(WEB);
                    return DataUtil.manageString(web, HREF);
                }
            }
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * A non-empty tweet story is passed through AppHelper.getUriSpannableString, and the result is
     * stored as a String; other text comes back unchanged.
     */
    private String parseStory(Context context, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            if (TYPE_TWEET.equalsIgnoreCase(stream_type)) {
                desc = AppHelper.getUriSpannableString(context, desc);
            }
        }
        return desc;
    }

    @SuppressLint("DefaultLocale")
    private String firstUppercase(String str) {
        if (!TextUtils.isEmpty(str)) {
            String tmp = Character.toString(str.charAt(0)).toUpperCase();
            str = tmp + str.substring(1, str.length());
        }
        return str;
    }

    private static SimpleDateFormat sInputDateFormat;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Fields outside that list, such
     * as audio, mFacebook and every match object except soccerMatch, are null in the rebuilt
     * instance.
     */
    public Stream(Parcel in) {

        this.stream_headline = in.readString();
        this.stream_title = in.readString();
        this.stream_type = in.readString();
        this.stream_description = in.readString();
        this.stream_sport = in.readString();
        this.stream_published = in.readString();
        in.readList(this.stream_images, StreamImage.class.getClassLoader());
        this.stream_published_timestamp = in.readLong();
        this.stream_published_formated = in.readString();
        this.stream_video = in.readParcelable(StreamVideo.class.getClassLoader());
        this.stream_story = in.readString();
        this.type = in.readString();
        this.soccerMatch = in.readParcelable(SoccerMatch.class.getClassLoader());
        this.link_web = in.readString();
        this.ad_size = in.readString();
        this.id = in.readString();
        this.stream_subheadline = in.readString();
        this.author = in.readString();
        this.leagueId = in.readInt();
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stream_headline);
        dest.writeString(stream_title);
        dest.writeString(stream_type);
        dest.writeString(stream_description);
        dest.writeString(stream_sport);
        dest.writeString(stream_published);
        dest.writeList(stream_images);
        dest.writeLong(stream_published_timestamp);
        dest.writeString(stream_published_formated);
        dest.writeParcelable(stream_video, 0);
        dest.writeString(stream_story);
        dest.writeString(type);
        dest.writeParcelable(soccerMatch, 0);
        dest.writeString(link_web);
        dest.writeString(ad_size);
        dest.writeString(id);
        dest.writeString(stream_subheadline);
        dest.writeString(author);
        dest.writeInt(leagueId);
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel source) {
            return new Stream(source);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
