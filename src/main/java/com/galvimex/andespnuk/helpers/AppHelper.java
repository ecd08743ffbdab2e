/*
 * Static helpers shared by the app's screens: they map sport names and ad sizes to enums and
 * drawables, fill or hide views null-safely, show toasts, open the web view and turn URLs in text
 * into app-scheme links. Time strings are parsed to milliseconds and handed to a time-ago
 * formatter, with 0 or null marking a failure along the way. getUUID keeps one installation id in
 * a file and in the static sID cache, and synchronization guards that cache. getMyEspnFilters
 * reads the cached favorites and builds one filter string per item through
 * getMenuItemStringFilters. The flag map is filled once in the static initializer and is only read
 * after that.
 */
package com.galvimex.andespnuk.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.helpers.Util;
import com.google.android.gms.ads.AdSize;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.Filters;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.views.ESPNStateTextView;
import com.galvimex.asyncimageview.AsyncImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {
    /**
     * The stream a menu item belongs to; ALL, MY_ESPN and MOST_READ mark the aggregate entries
     * that setTextSportName and isMenuItemCanBeFavorite treat differently from single sports,
     * leagues or competitors.
     */
    public static enum STREAM_TYPE {
        SPORT,
        LEAGUE,
        COMPETITOR,
        ALL,
        MY_ESPN,
        MOST_READ
    }

    public static enum TRACKING_PAGE {
        STREAM_VIEW,
        STREAM_CONTENT_VIEW,
        SCORES_STANDINGS_VIEW,
        NONE
    }

    /**
     * Seven 0/1 flags joined by dashes, in the order news, score, video, audio, photo, Twitter,
     * Facebook that getMenuItemStringFilters uses.
     */
    private static final String FILTERS_FORMAT = "%1$d-%2$d-%3$d-%4$d-%5$d-%6$d-%7$d";
    /**
     * One favorite entry: its key, a comma, then its seven-flag string.
     */
    private static final String FILTERS_MYESN_FORMAT = "%1$s,%2$s";
    private static final String HTML_LINK_FORMAT = "<a href=\"%1$s\">%2$s</a>";

    /**
     * Lower-case sport names that getSportTypeFromSportName matches case-insensitively; FOOTBALL
     * is an alias that also yields SOCCER.
     */
    private static final String SOCCER = "soccer";
    private static final String FOOTBALL = "football";
    private static final String BOXING = "boxing";
    private static final String GOLF = "golf";
    private static final String UFC = "ufc";
    private static final String TENNIS = "tennis";
    private static final String CRICKET = "cricket";
    private static final String RUGBY = "rugby";
    private static final String FORMULA_1 = "formula 1";

    public static final String BANNER = "BANNER";
    public static final String IAB_MRECT = "IAB_MRECT";
    public static final String TOP_STORIES = "top stories";
    public static final int WC_COMPETITION_ID = 606;

    /**
     * Reverse of getAdSizeFromString; any size other than the medium rectangle comes back as
     * BANNER, so the pair round-trips only for these two sizes.
     */
    public static String getStringFromAdSize(AdSize target) {
        String result = BANNER;
        if (target.equals(AdSize.BANNER)) {
            result = BANNER;
        } else if (target.equals(AdSize.MEDIUM_RECTANGLE)) {
            result = IAB_MRECT;
        }
        return result;
    }

    /**
     * Unknown strings fall back to AdSize.BANNER; target must not be null, because equals is
     * called on it.
     */
    public static AdSize getAdSizeFromString(String target) {
        AdSize result = AdSize.BANNER;
        if (target.equals(BANNER)) {
            result = AdSize.BANNER;
        } else if (target.equals(IAB_MRECT)) {
            result = AdSize.MEDIUM_RECTANGLE;
        }
        return result;
    }

    /**
     * getSportTypeFromSportName returns UNDEFINED for empty or unknown names, and no name string
     * maps to DARTS.
     */
    public enum SPORTS {
        UNDEFINED,
        SOCCER,
        BOXING,
        GOLF,
        UFC,
        TENNIS,
        CRICKET,
        RUGBY,
        F1,
        DARTS,
        TOP_STORIES,
    }

    /**
     * The match ignores case, so "Formula 1" and "FORMULA 1" both give F1 and "Football" gives
     * SOCCER; null, empty or unmatched names give UNDEFINED.
     */
    public static SPORTS getSportTypeFromSportName(String sport) {
        SPORTS result = SPORTS.UNDEFINED;
        if (!TextUtils.isEmpty(sport)) {
            if (sport.equalsIgnoreCase(SOCCER)
                    || sport.equalsIgnoreCase(FOOTBALL)) {
                result = SPORTS.SOCCER;
            } else if (sport.equalsIgnoreCase(BOXING)) {
                result = SPORTS.BOXING;
            } else if (sport.equalsIgnoreCase(GOLF)) {
                result = SPORTS.GOLF;
            } else if (sport.equalsIgnoreCase(UFC)) {
                result = SPORTS.UFC;
            } else if (sport.equalsIgnoreCase(TENNIS)) {
                result = SPORTS.TENNIS;
            } else if (sport.equalsIgnoreCase(CRICKET)) {
                result = SPORTS.CRICKET;
            } else if (sport.equalsIgnoreCase(RUGBY)) {
                result = SPORTS.RUGBY;
            } else if (sport.equalsIgnoreCase(FORMULA_1)) {
                result = SPORTS.F1;
            } else if (sport.equalsIgnoreCase(TOP_STORIES)) {
                result = SPORTS.TOP_STORIES;
            }
        }
        return result;
    }

    /**
     * DARTS, TOP_STORIES and UNDEFINED have no case and keep the espn_0 default; sport must not be
     * null, since a switch on a null enum throws.
     */
    public static int getSportDrawableAnimByType(SPORTS sport) {
        int resId = R.drawable.espn_0;
        switch (sport) {
            case BOXING:
                resId = R.drawable.box_anim;
                break;
            case F1:
                resId = R.drawable.f1_anim;
                break;
            case SOCCER:
                resId = R.drawable.soccer_anim;
                break;
            case RUGBY:
                resId = R.drawable.rugby_anim;
                break;
            case CRICKET:
                resId = R.drawable.cricket_anim;
                break;
            case TENNIS:
                resId = R.drawable.tennis_anim;
                break;
            case UFC:
                resId = R.drawable.ufc_anim;
                break;
            case GOLF:
                resId = R.drawable.golf_anim;
                break;
        }
        return resId;
    }

    /**
     * Counterpart of getSportDrawableAnimByType with the same cases and the same espn_0 fallback;
     * keep the two switches in step when adding a sport.
     */
    public static int getSportDrawableByType(SPORTS sport) {
        int resId = R.drawable.espn_0;
        switch (sport) {
            case BOXING:
                resId = R.drawable.box_0;
                break;
            case F1:
                resId = R.drawable.f1_0;
                break;
            case SOCCER:
                resId = R.drawable.soccer_0;
                break;
            case RUGBY:
                resId = R.drawable.rugby_0;
                break;
            case CRICKET:
                resId = R.drawable.cricket_0;
                break;
            case TENNIS:
                resId = R.drawable.tennis_0;
                break;
            case UFC:
                resId = R.drawable.ufc_0;
                break;
            case GOLF:
                resId = R.drawable.golf_0;
                break;
        }
        return resId;
    }

    /**
     * A null footer, or a footer with no errorMoreText view, is left as it is.
     */
    public static void displayShowMoreError(View footer, int errorMessageID) {
        if (footer != null) {
            TextView tv = (TextView) footer.findViewById(R.id.errorMoreText);
            if (tv != null) {
                tv.setText(errorMessageID);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hideShowMoreError(View footer) {
        if (footer != null) {
            TextView tv = (TextView) footer.findViewById(R.id.errorMoreText);
            if (tv != null) {
                // GONE rather than INVISIBLE, so the hidden message takes no space in the footer.
                tv.setVisibility(View.GONE);
            }
        }
    }

    public static void makeToast(Context context, String message) {
        // Does nothing for a null context or for a null or empty message.
        if (!TextUtils.isEmpty(message) && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void makeToast(Context context, int resId, String message) {
        if (!TextUtils.isEmpty(message) && context != null) {
            // A zero or negative layout id means there is no custom layout, so the plain long
            // toast is used.
            if (resId <= 0) {
                AppHelper.makeToast(context, message);
            } else {
                // The layout must contain a TextView with id text; if it does not, no toast is
                // shown at all.
                View view = LayoutInflater.from(context).inflate(resId, null);
                if (view != null) {
                    TextView text = (TextView) view.findViewById(R.id.text);
                    if (text != null) {
                        text.setText(message);
                        Toast toast = new Toast(context);
                        toast.setView(view);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Returns true once the activity is started, and false without starting anything when url is
     * null or empty; context must not be null in the non-empty case.
     */
    public static boolean startWebViewActivity(Context context, String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            final Intent intent = IntentActionHelper.getWebViewActionIntent(context);
            // The target activity reads the address from the "URL" extra, so this key must match
            // on both sides.
            intent.putExtra("URL", url);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Wraps each web URL in an anchor and keeps the original URL as link text. The href's scheme
     * is the package name, plus "s" for https and ".tablet" on tablets (the schemes
     * WebViewActivity opens). Text with no URL match comes back unchanged.
     */
    public static String getUriSpannableString(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            final boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
            final Pattern pattern = Patterns.WEB_URL;
            final Matcher matcher = pattern.matcher(text);
            StringBuffer sb = null;
            String filter = "com.galvimex.andespnuk$1";
            if (isTablet) {
                filter = "com.galvimex.andespnuk$1.tablet";
            }
            while (matcher.find()) {
                // The buffer is created only on the first match, so text without any URL skips
                // appendTail and comes back as the same string.
                if (sb == null) {
                    sb = new StringBuffer();
                }
                // A match with no http in it keeps its matched text as the href.
                String url = matcher.group().replaceFirst("http(s?)", filter);
                // quoteReplacement stops $ and backslash in the URL from being read as group
                // references by appendReplacement.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(
                        String.format(HTML_LINK_FORMAT, url, matcher.group())));
            }
            if (sb != null) {
                matcher.appendTail(sb);
                text = new String(sb);
            }
        }
        return text;
    }

    /**
     * Shows the no-results view only when both lists are null or empty, so one empty side of a
     * two-part screen does not hide the other; otherwise shows the content.
     */
    public static void setResultsView(View view, List<?> first, List<?> second) {
        if ((first == null || first.isEmpty()) && (second == null || second.isEmpty())) {
            Util.setNoResults(view);
        } else {
            Util.switchViewSwitcher(view);
        }
    }

    /**
     * Each short form below ends in the six-argument setText; the defaults are no fallback text,
     * GONE when the text is empty, and HTML parsing on.
     */
    public static void setText(TextView view, String text) {
        setText(view, text, null, true, View.GONE, true);
    }

    /**
     * Works like setText(view, text) but sets the string literally, so markup characters show as
     * typed.
     */
    public static void setPlainText(TextView view, String text) {
        setText(view, text, null, true, View.GONE, false);
    }


    public static void setText(TextView view, String text, int visibility) {
        setText(view, text, null, true, visibility, true);
    }

    /**
     * With isHiding false, an empty text leaves the view's current text and visibility untouched.
     */
    public static void setText(TextView view, String text, boolean isHiding) {
        setText(view, text, null, isHiding, View.GONE, true);
    }

    public static void setText(TextView view, String text, String defaultValue) {
        setText(view, text, defaultValue, true, View.GONE, true);
    }

    public static void setText(TextView view, String text, String defaultValue, boolean fromHtml) {
        setText(view, text, defaultValue, true, View.GONE, fromHtml);
    }

    public static void setTextSportName(TextView view, String sportName, MenuItem item,
                                        View.OnClickListener clickListener) {
        // A specific stream item (SPORT, LEAGUE, COMPETITOR or MOST_READ) hides the name, since
        // setText with null applies GONE; a null item or an ALL or MY_ESPN item shows the name and
        // attaches the listener.
        if (item != null && item.menu_stream_type != AppHelper.STREAM_TYPE.ALL
                && item.menu_stream_type != AppHelper.STREAM_TYPE.MY_ESPN) {
            AppHelper.setText(view, null);
        } else {
            AppHelper.setText(view, sportName);
            // Only this branch sets the listener; the hiding branch leaves whatever listener the
            // view already had.
            AppHelper.setOnClickListener(view, clickListener);
        }
    }

    public static void setTextSportName(TextView view, String sportName, MenuItem item) {
        AppHelper.setTextSportName(view, sportName, item, null);
    }

    public static void setImageUrl(AsyncImageView image, String url, int visibility) {
        if (image != null) {
            // An empty url keeps the image that is already loaded and only applies the given
            // visibility.
            if (!TextUtils.isEmpty(url)) {
                image.setUrl(url);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(visibility);
            }
        }
    }

    public static void setState(ESPNStateTextView view, ESPNStateTextView.TRI_STATES state) {
        if (view != null) {
            view.setState(state);
        }
    }

    /**
     * Locale.US keeps the result independent of the device locale, which matters for letters such
     * as i under Turkish rules; null and empty input come back unchanged.
     */
    public static String toUpperCase(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.toUpperCase(Locale.US);
        }
        return text;
    }

    public static String toLowerCase(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.toLowerCase(Locale.US);
        }
        return text;
    }

    public static void setImageResource(final ImageView image, int resId, int visibility) {
        if (image != null) {
            // Resource ids are positive, so 0 acts as the no-image value that applies the fallback
            // visibility.
            if (resId > 0) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(resId);
            } else {
                image.setVisibility(visibility);
            }
        }
    }

    public static void setImageResource(final ImageView image, int resId) {
        setImageResource(image, resId, View.GONE);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setOnLongClickListener(View view, View.OnLongClickListener listener) {
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /**
     * Text wins first, then defaultValue, then hiding: with text empty and defaultValue "N/A" the
     * view shows N/A; with both empty and hide false nothing on the view changes, so an earlier
     * value stays visible.
     */
    public static void setText(TextView view, String text, String defaultValue, boolean hide,
                               int visibility, boolean fromHtml) {
        if (view != null) {
            if (!TextUtils.isEmpty(text)) {
                view.setText(fromHtml ? Html.fromHtml(text) : text);
                view.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(defaultValue)) {
                view.setText(fromHtml ? Html.fromHtml(defaultValue) : defaultValue);
                view.setVisibility(View.VISIBLE);
            } else if (hide) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Returns null for a null or empty key, so callers of the four getters below must handle null.
     */
    public static MenuItem getMenuItem(Context context, String menuKey, STREAM_TYPE streamType) {
        return (!TextUtils.isEmpty(menuKey)) ? new MenuItem(context, menuKey, streamType) : null;
    }

    public static MenuItem getAllSportsMenuItem(Context context) {
        return getMenuItem(context, context.getString(R.string.menu_all_sports),
                STREAM_TYPE.ALL);
    }

    public static MenuItem getTopStoriesMenuItem(Context context) {
        // The key is TOP STORIES in upper case, which isMenuItemCanBeFavorite and
        // getSportTypeFromSportName match against TOP_STORIES while ignoring case.
        return getMenuItem(context, TOP_STORIES.toUpperCase(), STREAM_TYPE.SPORT);
    }

    public static MenuItem getMostReadMenuITem(Context context) {
        return getMenuItem(context, context.getString(R.string.menu_most_read),
                STREAM_TYPE.MOST_READ);
    }

    public static MenuItem getMyEspnMenuITem(Context context) {
        return getMenuItem(context, context.getString(R.string.menu_my_espn), STREAM_TYPE.MY_ESPN);
    }

    /**
     * Returns 0 for empty input, a null format or a string the format cannot parse; the Calendar
     * step yields the same milliseconds as the parsed Date.
     */
    public static long getTimeFromFormat(String timeString, SimpleDateFormat dateFormat) {
        long result = 0;
        if (!TextUtils.isEmpty(timeString) && dateFormat != null) {
            Date date = null;
            try {
                date = dateFormat.parse(timeString);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                result = calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getTimeAgoDate(Context context, long time) {
        String result = null;
        // Zero or negative time, including the 0 from a failed parse, gives null instead of a
        // phrase.
        if (time > 0) {
            result = CustomTimeAgoHelper.inWordsMillis(context, time);
        }
        return result;
    }

    public static String getTimeAgoDate(Context context, String timeString,
                                        SimpleDateFormat dateFormat) {
        long time = getTimeFromFormat(timeString, dateFormat);
        return getTimeAgoDate(context, time);
    }

    public static String getUrlEncode(String urlString) {
        String result = null;
        if (!TextUtils.isEmpty(urlString)) {
            try {
                URL url = new URL(urlString);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                        url.getPath(), url.getQuery(), url.getRef());
                result = uri.toURL().toExternalForm();
                // Change '+' to '%20'
                result = result.replace("+", "%20");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            result = urlString;
        }
        return result;
    }


    /**
     * Compares day of month, month and year in the default time zone rather than a 24-hour window,
     * so 23:59 yesterday is not today even one minute later.
     */
    public static boolean isToday(final long milliseconds) {
        final Date time = new Date(milliseconds);
        final Date curDate = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        final Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTime(curDate);
        return (calendar.get(Calendar.DAY_OF_MONTH) == curCalendar.get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR));
    }

    /**
     * Name of the installation id file, which getUUID places on external storage or in the app
     * files directory.
     */
    private static final String INSTALLATION = "INSTALLATION_ESPN_UK";
    /**
     * Process-wide cache of the id; once it is set, getUUID returns it without touching the file.
     */
    private static String sID = null;

    /**
     * Return pseudo unique ID for installation.
     */
    public synchronized static String getUUID(Context context) {
        // synchronized keeps two concurrent first calls from both writing the file with different
        // ids.
        String result = "";
        // In testing mode every call returns a fresh random id, and neither the cache nor the file
        // is used.
        if (AppSettings.TESTING_UUID) {
            result = getRandomUUID();
        } else {
            if (!TextUtils.isEmpty(sID)) {
                result = sID;
            } else {
                File installation = null;
                // The location follows the mount state at the time of the uncached call: the
                // external storage root when mounted, otherwise the app's private files directory.
                if (isExternalStorageAvailable()) {
                    installation = new File(Environment.getExternalStorageDirectory(), INSTALLATION);
                } else {
                    installation = new File(context.getFilesDir(), INSTALLATION);
                }
                try {
                    // The first run writes a new id; later runs read back whatever the file holds.
                    if (!installation.exists()) {
                        sID = writeInstallationFile(installation);
                    } else {
                        sID = readInstallationFile(installation);
                    }
                } catch (Exception e) {
                    // IO failures are rethrown unchecked, so callers get a RuntimeException rather
                    // than an empty id.
                    throw new RuntimeException(e);
                }
                result = sID;
            }
        }
        return result;
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private static String writeInstallationFile(File installation) throws IOException {
        // Writes the id bytes in the platform charset with no line ending, which
        // readInstallationFile reads back whole.
        FileOutputStream out = new FileOutputStream(installation);
        String id = getRandomUUID();
        out.write(id.getBytes());
        out.close();
        return id;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized to the full file length, so every byte in the file becomes part of
        // the returned id.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static String getRandomUUID() {
        // Dashes become f, so a 36-character UUID such as aaaaaaaa-bbbb-... stays 36 characters
        // made only of hex digits.
        return java.util.UUID.randomUUID().toString().replace("-", "f");
    }

    public static boolean isConnected(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network gives false, and a connecting network counts as connected.
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getMyEspnFilters(Context context) {
        // Joins one entry per cached favorite with semicolons, so two favorites give
        // k1,1-1-0-0-1-0-0;k2,0-1-0-0-0-0-0; a null or empty favorites list gives null.
        ArrayList<MenuItem> menuFavItems = CacheHelper.getMenuFavItems(context);
        String result = null;
        if (menuFavItems != null) {
            for (int i = 0; i < menuFavItems.size(); i++) {
                MenuItem it = menuFavItems.get(i);
                // Filters are looked up by the item's menu_name, while the entry is labelled with
                // its menu_key.
                String temp = String.format(FILTERS_MYESN_FORMAT, it.menu_key,
                        getMenuItemStringFilters(context, it.menu_name));
                if (result == null) {
                    result = temp;
                } else {
                    result += ";" + temp;
                }
            }
        }
        return result;
    }

    public static String getMenuItemStringFilters(Context context, String menuKey) {
        // CacheHelper must return a non-null Filters, since its fields are read directly; news and
        // score on with the rest off gives 1-1-0-0-0-0-0, and Locale.US keeps the digits ASCII.
        Filters filters = CacheHelper.getFilters(context, menuKey);
        return String.format(Locale.US, FILTERS_FORMAT, (filters.filter_news) ? 1 : 0,
                (filters.filter_score) ? 1 : 0, (filters.filter_video) ? 1 : 0,
                (filters.filter_audio) ? 1 : 0, (filters.filter_photo) ? 1 : 0,
                (filters.filter_twitter) ? 1 : 0, (filters.filter_facebook) ? 1 : 0);
    }

    private static final String FACEBOOK_USER_PROFILE_IMG = "http://graph.facebook.com/%1$d/picture?type=normal";

    public static String getFacebookUserPicture(long userId) {
        // Locale.US keeps the numeric user id in ASCII digits inside the URL.
        return String.format(Locale.US, FACEBOOK_USER_PROFILE_IMG, userId);
    }

    public static boolean isMenuItemCanBeFavorite(MenuItem it) {
        // Null items, items with an empty key, the top stories entry and the ALL, MOST_READ and
        // MY_ESPN aggregate entries cannot be favorites.
        return (it != null && !TOP_STORIES.equalsIgnoreCase(it.menu_key)
                && !TextUtils.isEmpty(it.menu_key) && it.menu_stream_type != STREAM_TYPE.ALL
                && it.menu_stream_type != STREAM_TYPE.MOST_READ
                && it.menu_stream_type != STREAM_TYPE.MY_ESPN);
    }

    /**
     * Maps an upper-case country name to its flag drawable; the static block below fills it once.
     */
    private static Map<String, Integer> sFlagMap = new HashMap<String, Integer>();

    public static int getFlagResId(final String countryName) {
        // countryName must not be null; the lookup upper-cases it with Locale.ENGLISH, so "Costa
        // Rica" matches COSTA RICA, and unknown names give 0, which setImageResource treats as no
        // image.
        final Integer resId = sFlagMap.get(countryName.toUpperCase(Locale.ENGLISH));
        return (resId != null) ? resId : 0;
    }

    static {
        sFlagMap.put("BRAZIL", R.drawable.brazil);
        sFlagMap.put("MEXICO", R.drawable.mexico);
        sFlagMap.put("CROATIA", R.drawable.croatia);
        sFlagMap.put("CAMEROON", R.drawable.cameroon);
        sFlagMap.put("ENGLAND", R.drawable.england);
        sFlagMap.put("URUGUAY", R.drawable.uruguay);
        sFlagMap.put("ITALY", R.drawable.italy);
        sFlagMap.put("COSTA RICA", R.drawable.costarica);
        sFlagMap.put("IVORY COAST", R.drawable.ivorycoast);
        sFlagMap.put("GREECE", R.drawable.greece);
        sFlagMap.put("COLOMBIA", R.drawable.columbia);
        sFlagMap.put("JAPAN", R.drawable.japan);
        sFlagMap.put("ARGENTINA", R.drawable.argentina);
        sFlagMap.put("NIGERIA", R.drawable.nigeria);
        sFlagMap.put("IRAN", R.drawable.iran);
        sFlagMap.put("BOSNIA-HERZEGOVINA", R.drawable.bosniaherzegovina);
        sFlagMap.put("SWITZERLAND", R.drawable.switzerland);
        sFlagMap.put("HONDURAS", R.drawable.honduras);
        sFlagMap.put("FRANCE", R.drawable.france);
        sFlagMap.put("ECUADOR", R.drawable.ecuador);
        sFlagMap.put("GERMANY", R.drawable.germany);
        sFlagMap.put("UNITED STATES", R.drawable.unitedstates);
        sFlagMap.put("GHANA", R.drawable.ghana);
        sFlagMap.put("PORTUGAL", R.drawable.portugal);
        sFlagMap.put("RUSSIA", R.drawable.russia);
        sFlagMap.put("ALGERIA", R.drawable.algeria);
        sFlagMap.put("BELGIUM", R.drawable.belgium);
        sFlagMap.put("SOUTH KOREA", R.drawable.korea);
        sFlagMap.put("SPAIN", R.drawable.spain);
        sFlagMap.put("AUSTRALIA", R.drawable.australia);
        sFlagMap.put("CHILE", R.drawable.chile);
        sFlagMap.put("NETHERLANDS", R.drawable.nederlands);

    }

}
