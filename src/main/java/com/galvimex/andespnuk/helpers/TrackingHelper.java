/*
 * Reports screen views and video milestones to the shared ADMS_Measurement analytics instance.
 * Each public track method builds a lowercase page name from a MenuItem, then calls a common
 * helper that writes app, device, language, orientation, sport, league and user-agent variables
 * onto that shared instance. It then adds view-specific values and sends either an app-state call
 * or an event call. The variables travel on the singleton rather than as arguments.
 * configureAppMeasurement picks the report suite and debug logging, and startActivity and
 * stopActivity bracket an activity's lifecycle.
 */
package com.galvimex.andespnuk.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.StreamVideo;

import java.util.Hashtable;

/**
 * Has only static members, so it holds no state of its own; all tracking state lives in the
 * ADMS_Measurement singleton.
 */
public class TrackingHelper
{
    /**
     * Server plus the two report-suite ids handed to configureMeasurement;
     * AppSettings.TRACKING_DEV decides which suite id is used.
     */
    private static final String TRACKING_SERVER = "metrics.tracking.example";
    private static final String TRACKING_RSID = "REPORT_SUITE_ID";
    private static final String TRACKING_RSID_DEV = "REPORT_SUITE_ID_DEV";

    /**
     * Base page name: PLATFORM, a colon, then the menu name, or ALL_SPORTS when there is no item.
     */
    private static final String PAGE_NAME_FORMAT = "ma:espn:espnukapps:android:%1$s";
    /**
     * Suffix formats appended to a base page name. Only the news one adds an underscore, so a base
     * ending in "football" gives "football_news" but "footballphoto_view".
     */
    private static final String NEWS_VIEW_PAGENAME_FORMAT = "%1$s_news";
    private static final String FACEBOOK_THREAD_VIEW_PAGENAME_FORMAT = "%1$sfacebook_thread_view";
    private static final String TWITTER_THREAD_VIEW_PAGENAME_FORMAT = "%1$stwitter_thread_view";
    private static final String PHOTO_VIEW_PAGENAME_FORMAT = "%1$sphoto_view";
    private static final String NEWS_CONTENT_VIEW_PAGENAME_FORMAT = "%1$snews_content_view";
    private static final String SCORES_STANDINGS_VIEW_PAGENAME_FORMAT = "%1$sscores_standings";

    /**
     * View-type labels passed to the common helper as its type argument, which lands in prop 35
     * and, prefixed with PLATFORM, in prop 46.
     */
    private static final String STREAM_VIEW = "stream_view";
    private static final String NEWS_VIEW = "stream_news_view";
    private static final String FACEBOOK_THREAD_VIEW = "facebook_thread_view";
    private static final String TWITTER_THREAD_VIEW = "twitter_thread_view";
    private static final String PHOTO_VIEW = "photo_view";
    private static final String NEWS_CONTENT_VIEW = "news_content_view";
    private static final String SCORES_STRADINGS_VIEW = "stream_scores_standings_view";

    private static final String PLATFORM = "ma:espn:espnukapps:android";
    private static final String APP_NAME = "ma:espn:espnukapps";

    private static final String LANG = "en";

    private static final String ORIENTATION_V = "portrait";
    private static final String ORIENTATION_H = "landscape";

    private static final String ALL_SPORTS = "all sports";

    /**
     * Values put in prop 9 for the start, halfway and completion milestones of a video.
     */
    private static final String VIDEO_START = "ma:espn:espnukapps:android:video:videoStart";
    private static final String VIDEO_50 = "ma:espn:espnukapps:android:video:video50";
    private static final String VIDEO_COMPLETE = "ma:espn:espnukapps:android:video:videoComplete";

    /**
     * Seven pipe-separated fields with a trailing pipe, filled by getAppInfo.
     */
    private static final String APP_INFOS_FORMAT = "%1$s|%2$s|%3$s|%4$s|%5$s|%6$s|%7$s|";

    private static final String OS = "android";

    /**
     * User-visible Android release string, such as "4.4.2", not the numeric API level.
     */
    private static final String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Hands the activity to the analytics library's own activity-start handling; pair it with
     * stopActivity.
     */
    public static void startActivity(Activity activity)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance(activity);
        appMeasurement.startActivity(activity);
    }

    public static void stopActivity()
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();
        appMeasurement.stopActivity();
    }

    /**
     * Debug logging follows AppSettings.ENABLE_TRACKING_DEBUG, and the development flag selects
     * the development or production report suite.
     */
    public static void configureAppMeasurement(Activity activity)
    {
        ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance(activity);
        appMeasurement.setDebugLogging(AppSettings.ENABLE_TRACKING_DEBUG);

        if (AppSettings.TRACKING_DEV)
        {
            appMeasurement.configureMeasurement(TRACKING_RSID_DEV, TRACKING_SERVER);
        } else
        {
            appMeasurement.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
        }
    }

    /**
     * Writes the variables every non-video view shares onto the singleton and returns a fresh
     * empty table that callers fill as context data. A null item skips the sport and league values
     * but still sends the rest.
     */
    private static Hashtable<String, Object> getCommonTrack(final Context context, MenuItem item, final String type, final String previousPageName)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        appMeasurement.setProp(35, type);

        appMeasurement.setProp(4, APP_NAME);
        // Prop 30 always carries the fixed tier label "free" after the PLATFORM prefix.
        appMeasurement.setProp(30, String.format(PLATFORM + ":%1$s", "free"));

        appMeasurement.setProp(46, String.format(PLATFORM + ":%1$s", type));

        appMeasurement.setProp(17, LANG);
        appMeasurement.setEvar(9, LANG);

        appMeasurement.setProp(38, getOrientation(context));

        // When the version lookup fails, String.format renders the null version as the text
        // "null".
        appMeasurement.setProp(47, String.format(PLATFORM + ":%1$s", getAppVersionName(context)));

        appMeasurement.setProp(48, String.format(PLATFORM + ":%1$s", getOsVersion()));

        appMeasurement.setChannel(PLATFORM);

        appMeasurement.setEvar(73, PLATFORM);

        appMeasurement.setProp(1, APP_NAME);

        // Sport values are only set for sport, league or competitor items that have a non-empty
        // sport name.
        if (hasSport(item))
        {
            appMeasurement.setEvar(19, toLowerCase(item.menu_sport));// sport
            appMeasurement.setProp(25, toLowerCase(item.menu_sport));
        }

        // League values come from the lowercased menu name, and only for league items.
        if (item != null && item.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE)
        {
            final String league = toLowerCase(item.menu_name);
            appMeasurement.setEvar(21, league);
            appMeasurement.setProp(26, league);
        }

        // Prop 12 is left untouched when there is no previous page name.
        if (!TextUtils.isEmpty(previousPageName))
        {
            appMeasurement.setProp(12, previousPageName);
        }

        // Comes from the http.agent system property and is sent to both eVar 37 and prop 37.
        final String userAgent = getUserAgent();

        appMeasurement.setEvar(37, userAgent);
        appMeasurement.setProp(37, userAgent);
        appMeasurement.setEvar(38, getAppInfo(context));
        // empty context data, filled in by the callers
        return new Hashtable<String, Object>();
    }

    /**
     * Fields in order: two fixed labels, "ANDROID", the app version name, the OS release, the
     * device model and the SIM operator name from TelephonyManager.
     */
    private static String getAppInfo(final Context context)
    {
        final TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return String.format(APP_INFOS_FORMAT, "ESPN_International", "ESPN_UK", OS.toUpperCase(), getAppVersionName(context), getOsVersion(),
                Build.MODEL, systemService.getSimOperatorName());
    }

    /**
     * Same shared variables as getCommonTrack with the type fixed to "video" and without eVar 73,
     * plus a video identifier in prop 3 and a start mode in eVar 16. video is dereferenced, so it
     * must be non-null; trackVideo checks this before calling.
     */
    private static Hashtable<String, Object> getVideoCommonTrack(final Context context, MenuItem item, final String previousPageName, StreamVideo video)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        final String type = "video";
        appMeasurement.setProp(35, type);

        appMeasurement.setProp(4, APP_NAME);
        appMeasurement.setProp(30, String.format(PLATFORM + ":%1$s", "free"));

        appMeasurement.setProp(46, String.format(PLATFORM + ":%1$s", type));
        appMeasurement.setProp(17, LANG);
        appMeasurement.setEvar(9, LANG);

        appMeasurement.setProp(38, getOrientation(context));
        appMeasurement.setProp(47, String.format(PLATFORM + ":%1$s", getAppVersionName(context)));

        appMeasurement.setProp(48, String.format(PLATFORM + ":%1$s", getOsVersion()));

        appMeasurement.setChannel(PLATFORM);

        appMeasurement.setProp(1, APP_NAME);

        if (hasSport(item))
        {
            appMeasurement.setEvar(19, toLowerCase(item.menu_sport));// sport
            appMeasurement.setProp(25, toLowerCase(item.menu_sport));
        }

        if (item != null && item.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE)
        {
            final String league = toLowerCase(item.menu_name);
            appMeasurement.setEvar(21, league);
            appMeasurement.setProp(26, league);
        }

        if (!TextUtils.isEmpty(previousPageName))
        {
            appMeasurement.setProp(12, previousPageName);
        }

        final String userAgent = getUserAgent();

        appMeasurement.setEvar(37, userAgent);
        appMeasurement.setProp(37, userAgent);

        // A positive id is sent as its decimal text, for example 1234 becomes "1234"; an id of
        // zero or less falls back to the title.
        if (video.id > 0)
        {
            appMeasurement.setProp(3, String.valueOf(video.id));
        } else
        {
            appMeasurement.setProp(3, video.video_title);
        }

        appMeasurement.setEvar(16, "autostart");
        appMeasurement.setEvar(38, getAppInfo(context));
        return null;
    }

    /**
     * Sends an app-state hit named after the item's base page name, with event3 and the page name
     * in eVar 13, eVar 11 and prop 5.
     */
    public static void trackStreamView(final Context context, MenuItem item, final String previousPageName)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String pageName = TrackingHelper.getPageName(item);

        // Called only for its effect on the singleton; the returned table is not needed because
        // trackAppState here takes only the page name.
        TrackingHelper.getCommonTrack(context, item, TrackingHelper.STREAM_VIEW, previousPageName);

        appMeasurement.setEvents("event3");
        appMeasurement.setEvar(13, pageName);
        appMeasurement.setEvar(11, pageName);
        appMeasurement.setProp(5, pageName);

        appMeasurement.trackAppState(pageName);
    }

    /**
     * Page name is the base name plus "_news". The story id goes to eVar 15 and prop 15 through
     * the setters, and the hit is sent as event3.
     */
    public static void trackNewsView(final Context context, MenuItem item, final String previousPageName, String storyId)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String baseName = TrackingHelper.getPageName(item);
        String pageName = String.format(NEWS_VIEW_PAGENAME_FORMAT, baseName);

        final Hashtable<String, Object> params = TrackingHelper.getCommonTrack(context, item, TrackingHelper.NEWS_VIEW, previousPageName);

        params.put("events", "event3");
        params.put("eVar13", pageName);// pageName
        params.put("prop5", pageName);// pageName
        params.put("eVar11", pageName);
        params.put("eVar15", storyId);
        params.put("prop15", storyId);

        appMeasurement.setEvents("event3");
        appMeasurement.setEvar(13, pageName);// pageName
        appMeasurement.setProp(5, pageName);// pageName
        appMeasurement.setEvar(11, pageName);
        appMeasurement.setEvar(15, storyId);
        appMeasurement.setProp(15, storyId);

        appMeasurement.trackEvents("event3");
    }

    /**
     * Unlike the stream and news views, the page name and game id reach the library only as
     * context-data keys passed to trackEvents. Game keys are omitted when gameId is null or empty.
     */
    public static void trackFacebookThreadView(final Context context, MenuItem item, final String previousPageName, String gameId)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String baseName = TrackingHelper.getPageName(item);
        String pageName = String.format(FACEBOOK_THREAD_VIEW_PAGENAME_FORMAT, baseName);

        final Hashtable<String, Object> params = TrackingHelper.getCommonTrack(context, item, TrackingHelper.FACEBOOK_THREAD_VIEW, previousPageName);

        params.put("events", "event3");
        params.put("eVar13", pageName);// pageName
        params.put("prop5", pageName);// pageName
        params.put("eVar11", pageName);

        if (!TextUtils.isEmpty(gameId))
        {
            params.put("eVar14", gameId);
            params.put("prop14", gameId);
        }

        appMeasurement.trackEvents("event3", params);
    }

    /**
     * Same flow as the Facebook thread view, with the Twitter suffix and view type.
     */
    public static void trackTwitterThreadView(final Context context, MenuItem item, final String previousPageName, String gameId)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String baseName = TrackingHelper.getPageName(item);
        String pageName = String.format(TWITTER_THREAD_VIEW_PAGENAME_FORMAT, baseName);

        final Hashtable<String, Object> params = TrackingHelper.getCommonTrack(context, item, TrackingHelper.TWITTER_THREAD_VIEW, previousPageName);

        params.put("events", "event3");
        params.put("eVar13", pageName);// pageName
        params.put("prop5", pageName);// pageName
        params.put("eVar11", pageName);

        if (!TextUtils.isEmpty(gameId))
        {
            params.put("eVar14", gameId);
            params.put("prop14", gameId);
        }

        appMeasurement.trackEvents("event3", params);
    }

    /**
     * Same flow as the thread views, with the photo suffix and view type.
     */
    public static void trackPhotoView(final Context context, MenuItem item, final String previousPageName, String gameId)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String baseName = TrackingHelper.getPageName(item);
        String pageName = String.format(PHOTO_VIEW_PAGENAME_FORMAT, baseName);

        final Hashtable<String, Object> params = TrackingHelper.getCommonTrack(context, item, TrackingHelper.PHOTO_VIEW, previousPageName);

        params.put("events", "event3");
        params.put("eVar13", pageName);// pageName
        params.put("prop5", pageName);// pageName
        params.put("eVar11", pageName);

        if (!TextUtils.isEmpty(gameId))
        {
            params.put("eVar14", gameId);
            params.put("prop14", gameId);
        }

        appMeasurement.trackEvents("event3", params);
    }

    /**
     * Same app-state flow as trackStreamView, with the news-content suffix applied to the page
     * name.
     */
    public static void trackNewsContentView(final Context context, MenuItem item, final String previousPageName)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String baseName = TrackingHelper.getPageName(item);
        String pageName = String.format(NEWS_CONTENT_VIEW_PAGENAME_FORMAT, baseName);

        TrackingHelper.getCommonTrack(context, item, TrackingHelper.NEWS_CONTENT_VIEW, previousPageName);

        appMeasurement.setEvents("event3");
        appMeasurement.setEvar(13, pageName);// pageName
        appMeasurement.setProp(5, pageName);// pageName
        appMeasurement.setEvar(11, pageName);
        appMeasurement.trackAppState(pageName);
    }

    /**
     * Same app-state flow as trackStreamView, with the scores-standings suffix and view type.
     */
    public static void trackScoresStandingsView(final Context context, MenuItem item, final String previousPageName)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        String baseName = TrackingHelper.getPageName(item);
        String pageName = String.format(SCORES_STANDINGS_VIEW_PAGENAME_FORMAT, baseName);

        TrackingHelper.getCommonTrack(context, item, TrackingHelper.SCORES_STRADINGS_VIEW, previousPageName);

        appMeasurement.setEvents("event3");
        appMeasurement.setEvar(13, pageName);// pageName
        appMeasurement.setProp(5, pageName);// pageName
        appMeasurement.setEvar(11, pageName);
        appMeasurement.trackAppState(pageName);
    }

    /**
     * Video milestones mapped by trackVideo to event1, event9 and event11.
     */
    public enum VIDEO
    {
        START, HALF, END
    }

    /**
     * Sends nothing when video is null; otherwise sets the video variables, the milestone event
     * and prop 9, then fires a link hit.
     */
    public static void trackVideo(final Context context, MenuItem item, final String previousPageName, final StreamVideo video, final VIDEO time)
    {
        final ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();

        if (video != null)
        {
            final Hashtable<String, Object> params = getVideoCommonTrack(context, item, previousPageName, video);

            // Any value other than START or HALF, including a null time, takes the completion
            // branch.
            if (time == VIDEO.START)
            {
                appMeasurement.setEvents("event1");
                appMeasurement.setProp(9, VIDEO_START);// prop9
            } else if (time == VIDEO.HALF)
            {
                appMeasurement.setEvents("event9");
                appMeasurement.setProp(9, VIDEO_50);// prop9
            } else
            {
                appMeasurement.setEvents("event11");
                appMeasurement.setProp(9, VIDEO_COMPLETE);// prop9
            }
            // The video's URL is used as the link name for the link hit.
            appMeasurement.trackLink(video.getVideoUrl(), null, null, params, null);
        }
    }

    /**
     * Resolves the page name other screens report for a given page kind, built the same way as in
     * the matching track method. Page kinds without a case return null.
     */
    public static String getPageName(MenuItem item, AppHelper.TRACKING_PAGE page)
    {
        String result = null;
        switch (page)
        {
            case STREAM_VIEW:
                result = getPageName(item);
                break;
            case SCORES_STANDINGS_VIEW:
                result = String.format(SCORES_STANDINGS_VIEW_PAGENAME_FORMAT, getPageName(item));
                break;

            case STREAM_CONTENT_VIEW:
                result = String.format(NEWS_CONTENT_VIEW_PAGENAME_FORMAT, getPageName(item));
                break;
        }

        return result;
    }

    /**
     * Sends the caller's event name with a context-data table holding only "events" set to
     * "event3".
     */
    public static void trackCustomEvents(String customEvent)
    {
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("events", "event3");

        ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();
        appMeasurement.trackEvents(customEvent, contextData);
    }

    /**
     * Sends an app-state hit under the caller's name with one fixed context-data pair.
     */
    public static void trackCustomAppState(String customAppState)
    {
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("contextKey", "value");

        ADMS_Measurement appMeasurement = ADMS_Measurement.sharedInstance();
        appMeasurement.trackAppState(customAppState, contextData);
    }

    /**
     * A null item gives the all-sports name. Otherwise the whole formatted string is lowercased,
     * so "Premier League" gives a name ending ":premier league", and a null menu_name ends in
     * ":null".
     */
    private static String getPageName(MenuItem item)
    {
        return item == null ? String.format(PAGE_NAME_FORMAT, ALL_SPORTS) : toLowerCase(String.format(PAGE_NAME_FORMAT, item.menu_name));
    }

    /**
     * Needs a non-null item, a non-empty sport name, and a stream type of sport, league or
     * competitor.
     */
    private static boolean hasSport(MenuItem item)
    {
        return item != null && !TextUtils.isEmpty(item.menu_sport) && (item.menu_stream_type == AppHelper.STREAM_TYPE.SPORT || item.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE || item.menu_stream_type == AppHelper.STREAM_TYPE.COMPETITOR);
    }

    /**
     * Only a portrait configuration counts as portrait; every other orientation value, including
     * undefined, reports landscape.
     */
    private static String getOrientation(final Context context)
    {
        final int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT ? ORIENTATION_V : ORIENTATION_H;
    }

    /**
     * Reads versionName for this app's own package. The result is null if the package lookup
     * throws or the manifest sets no version name.
     */
    private static String getAppVersionName(final Context context)
    {
        String version = null;

        final PackageManager pm = context.getPackageManager();
        try
        {
            final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Null-safe lowercasing with the default locale; null passes through unchanged.
     */
    private static String toLowerCase(final String data)
    {
        return data != null ? data.toLowerCase() : data;
    }

    /**
     * May be null when the system property is not set.
     */
    private static String getUserAgent()
    {
        return System.getProperty("http.agent");
    }
}
