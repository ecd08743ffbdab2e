/*
 * Persists app settings in the private SharedPreferences file named by PREFS and reads the
 * device's ANDROID_ID. Each setter opens that file, writes one or more keys and calls commit(),
 * which writes synchronously; its result is ignored. Each getter supplies a default that is used
 * when the key has never been written. Two separate sets of seven filter keys exist: one for the
 * general filters and one with a _top suffix for top stories. Saving one set leaves the other
 * unchanged.
 */
package com.galvimex.andespnuk.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;

import com.galvimex.andespnuk.bo.Filters;

public class PrefsHelper {

    public static final String PREFS = "PREFS";

    /**
     * Returns the Settings.Secure.ANDROID_ID string for the device; no random UUID is generated or
     * stored here.
     */
    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static void setAlertsLoaded(Context context, boolean isAlertsLoaded) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putBoolean(ALERTS_LOADED, isAlertsLoaded);
        editor.commit();
    }

    public static boolean isAlertsLoaded(Context context) {
        // Defaults to false, so alerts count as not loaded until setAlertsLoaded(true) has been
        // called.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ALERTS_LOADED, false);
    }

    private final static String ALERTS_LOADED = "alertsLoaded";

    public static void saveFilters(Context context, Filters filter) {
        // A null Filters is ignored and leaves the stored values unchanged.
        if (filter != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Editor editor = sharedPref.edit();
            editor.putBoolean(FILTER_VIDEO, filter.filter_video);
            editor.putBoolean(FILTER_FACEBOOK, filter.filter_facebook);
            editor.putBoolean(FILTER_TWITTER, filter.filter_twitter);
            editor.putBoolean(FILTER_AUDIO, filter.filter_audio);
            editor.putBoolean(FILTER_NEWS, filter.filter_news);
            editor.putBoolean(FILTER_PHOTO, filter.filter_photo);
            editor.putBoolean(FILTER_SCORE, filter.filter_score);
            editor.commit();
        }
    }

    /**
     * Keys for the general filter set, read back by getFilters with a default of true.
     */
    private final static String FILTER_VIDEO = "filter_video";
    private final static String FILTER_FACEBOOK = "filter_facebook";
    private final static String FILTER_AUDIO = "filter_audio";
    private final static String FILTER_NEWS = "filter_news";
    private final static String FILTER_PHOTO = "filter_photo";
    private final static String FILTER_SCORE = "filter_score";
    private final static String FILTER_TWITTER = "filter_twitter";
    /**
     * Top-stories keys, kept apart so that the top-story filters change independently of the
     * general ones.
     */
    private final static String FILTER_VIDEO_TOP = "filter_video_top";
    private final static String FILTER_FACEBOOK_TOP = "filter_facebook_top";
    private final static String FILTER_AUDIO_TOP = "filter_audio_top";
    private final static String FILTER_NEWS_TOP = "filter_news_top";
    private final static String FILTER_PHOTO_TOP = "filter_photo_top";
    private final static String FILTER_SCORE_TOP = "filter_score_top";
    private final static String FILTER_TWITTER_TOP = "filter_twitter_top";

    public static void saveFiltersTopStories(Context context, Filters filter) {
        if (filter != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Editor editor = sharedPref.edit();
            editor.putBoolean(FILTER_VIDEO_TOP, filter.filter_video);
            editor.putBoolean(FILTER_FACEBOOK_TOP, filter.filter_facebook);
            editor.putBoolean(FILTER_TWITTER_TOP, filter.filter_twitter);
            editor.putBoolean(FILTER_AUDIO_TOP, filter.filter_audio);
            editor.putBoolean(FILTER_NEWS_TOP, filter.filter_news);
            editor.putBoolean(FILTER_PHOTO_TOP, filter.filter_photo);
            editor.putBoolean(FILTER_SCORE_TOP, filter.filter_score);
            editor.commit();
        }
    }

    public static Filters getFiltersTopStories(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // The arguments are positional and must match the Filters constructor order used in both
        // getters: news, score, video, audio, photo, twitter, facebook. This differs from the
        // write order in the save methods, which use named fields.
        return new Filters(sharedPref.getBoolean(FILTER_NEWS_TOP, true), sharedPref.getBoolean
                (FILTER_SCORE_TOP, true), sharedPref.getBoolean(FILTER_VIDEO_TOP, true), sharedPref
                .getBoolean(FILTER_AUDIO_TOP, true), sharedPref.getBoolean(FILTER_PHOTO_TOP, true),
                sharedPref.getBoolean(FILTER_TWITTER_TOP, true), sharedPref.getBoolean(FILTER_FACEBOOK_TOP, true));
    }

    public static Filters getFilters(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // Every missing key defaults to true, so before any save every filter reads as enabled.
        return new Filters(sharedPref.getBoolean(FILTER_NEWS, true), sharedPref.getBoolean
                (FILTER_SCORE, true), sharedPref.getBoolean(FILTER_VIDEO, true), sharedPref
                .getBoolean(FILTER_AUDIO, true), sharedPref.getBoolean(FILTER_PHOTO, true),
                sharedPref.getBoolean(FILTER_TWITTER, true), sharedPref.getBoolean(FILTER_FACEBOOK, true));
    }

    public static void setFirstLaunch(Context context, boolean isFirstLaunch) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putBoolean(FIRST_LAUNCH, isFirstLaunch);
        editor.commit();
    }

    public static boolean isFirstLaunch(Context context) {
        // Defaults to true, so until setFirstLaunch(false) is called, every check reports a first
        // launch.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(FIRST_LAUNCH, true);
    }

    private static final String FIRST_LAUNCH = "firstLaunch";

    /**
     * Stores the timestamp as a long with no conversion or validation.
     */
    public static void setRefreshDate(Context context, long timestamp) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putLong(REFRESH_DATE, timestamp);
        editor.commit();
    }

    public static long getRefreshDate(Context context) {
        // -1 means no refresh time was ever stored; any stored value comes back as written, in
        // whatever unit the caller used.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(REFRESH_DATE, -1);
    }

    private static final String REFRESH_DATE = "refreshDate";
}
