/*
 * Fetches one page of the sports feed and turns it into display rows with ad rows mixed in. getUrl
 * picks a request template from the test switches and the menu item's stream type, then fills it
 * with paging values and seven 0/1 content filters taken from the cached Filters. parseJson walks
 * the feeds array and sends news/feature, photo and tweet entries into three StreamGroup buffers
 * that all write to one output list. Starting a different kind commits the other buffers, so rows
 * keep feed order. Ad rows are then placed by counting entries, with the running count passed in
 * and out through the ad_offset bundle value so placement continues across pages.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.android.gms.ads.AdSize;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.Filters;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.bo.TennisMatch;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStreamWorker extends BaseJsonObjectWorker {

    /**
     * Key of the JSON array that parseJson reads; a missing key raises JSONException and yields
     * the error bundle.
     */
    private static final String INDEX = "feeds";

    /**
     * Size at which a news group is committed, so a run of news becomes rows of at most four
     * items.
     */
    private static final int MAX_COLUMN_ITEMS = 4;
    /**
     * Size at which a photo or tweet group is committed; such a group is split into one single row
     * plus a row of the rest.
     */
    private static final int MAX_TWITTER_PHOTO__ITEMS = 5;

    /**
     * Compared against stream_type to route tweets, and against stream_sport to keep tweet-sourced
     * photos out of the photo group.
     */
    private static final String TWITTER = "tweet";
    private static final String FACEBOOK = "facebook";

    // Stream
    private static final String URL = "http://mobile.sportsfeed.example/MobileAPI/getstream?limit=%1$d&page=%2$d&filter=%3$d-%4$d-%5$d-%6$d-%7$d-%8$d-%9$d";
    // Test
    private static final String URL_PHOTO_TEST = "http://mobile.sportsfeed.example/MobileAPI/getstream?limit=%1$d&page=%2$d&category=cricket-photo";
    private static final String URL_AUDIO_TEST = "http://mobile.sportsfeed.example/MobileAPI/getstream?limit=%1$d&page=%2$d&category=cricket-audio";
    private static final String URL_FACEBOOK_TEST = "http://mobile.sportsfeed.example/MobileAPI/getstream?limit=%1$d&page=%2$d&category=facebook";
    // Sport
    private static final String URL_SPORT = "http://mobile.sportsfeed.example/MobileAPI/getstream?limit=%1$d&page=%2$d&category=%3$s&filter=%4$d-%5$d-%6$d-%7$d-%8$d-%9$d-%10$d";

    /**
     * Placeholders: limit, page, category, the seven filter flags, then the competitor id last at
     * %11$d.
     */
    private static final String URL_COMPETITOR = "http://mobile.sportsfeed.example/MobileAPI/getstream/competitor?limit=%1$d&page=%2$d&category=%3$s&filter=%4$d-%5$d-%6$d-%7$d-%8$d-%9$d-%10$d&id=%11$d";

    /**
     * The filter here is a ready-made string from AppHelper, not the seven 0/1 flags.
     */
    private static final String URL_MY_ESPN = "http://mobile.sportsfeed.example/MobileAPI/mystream?limit=%1$d&page=%2$d&filter=%3$s";
    /**
     * Requested with no query at all when the stored filter string is empty.
     */
    private static final String URL_MY_ESPN_ERROR = "http://mobile.sportsfeed.example/MobileAPI/mystream";

    /**
     * Unlike the competitor template, the id comes at %4$d, before the seven filter flags.
     */
    private static final String URL_LEAGUE = "http://mobile.sportsfeed.example/MobileAPI/getstream/league?limit=%1$d&page=%2$d&category=%3$s&id=%4$d&filter=%5$d-%6$d-%7$d-%8$d-%9$d-%10$d-%11$d";

    private static final String SOCCER = "soccer";
    private static final String FOOTBALL = "football";

    private static final String FEATURE = "feature";

    private static final String NEWS = "news";
    private static final String PHOTO = "photo";
    private static final String VIDEO = "video";

    /**
     * Read once from resources; decides whether the 5-row ad uses the tablet size.
     */
    private boolean mIstablet;

    /**
     * Buffers consecutive entries of one kind and flushes them as rows into the shared streamList.
     * All three groups in parseJson share that list, so the order of commits is the order of rows.
     */
    private class StreamGroup {
        private final ArrayList<Stream> items = new ArrayList<Stream>();
        private final int maxItems;
        private final ArrayList<StreamWrapper> streamList;
        private final boolean isNews;

        public StreamGroup(ArrayList<StreamWrapper> list, int max, boolean isNews) {
            maxItems = max;
            streamList = list;
            this.isNews = isNews;
        }

        /**
         * A null item is not stored but can still trigger a commit at the last position. Since &&
         * binds tighter than ||, a group commits when it reaches maxItems (unless maxItems is -1)
         * or whenever position is the feed's last index.
         */
        public void addStream(Stream item, int position, int size) {
            if (item != null) {
                items.add(item);
            }

            // If count of item == maxItems or last position commit it
            if (maxItems != -1 && getCount() == maxItems || position == size - 1) {
                commit();
            }
        }

        public int getCount() {
            return items.size();
        }

        public void clear() {
            items.clear();
        }

        /**
         * Moves the item at the given index out of the buffer into its own row; an index outside
         * the buffer is ignored.
         */
        private void commitSingleItem(int position) {
            if (streamList != null && items.size() > 0
                    && position >= 0 && position < items.size()) {
                streamList.add(new StreamWrapper(items.get(position)));
                items.remove(position);
            }
        }

        /**
         * Does nothing on an empty buffer, so the extra commits parseJson makes when switching
         * kinds are harmless. News keeps an even count per group, and other kinds lead with a
         * single row.
         */
        public void commit() {
            if (streamList != null && items.size() > 0) {
                // We want to publish only pair count of last news
                if (getCount() % 2 != 0 && isNews) {
                    // Example: three buffered news become a group row of two followed by a single
                    // row of the third; one buffered news becomes just a single row.
                    Stream s = items.get(items.size() - 1); // Last single item
                    items.remove(getCount() - 1); // Remove item
                    if (getCount() > 0) {
                        streamList.add(new StreamWrapper(items)); // Add group to mainlist
                    }
                    // Add single
                    streamList.add(new StreamWrapper(s));
                    // Clear current items
                    clear();
                } else {
                    // Photo and tweet groups put their first entry in a single row, and whatever
                    // remains goes into one group row; five photos give a single row and then a
                    // row of four.
                    if (!isNews) {
                        commitSingleItem(0);
                        if (getCount() == 1) {
                            commitSingleItem(1);
                        }
                    }
                    if (items.size() > 0) {
                        streamList.add(new StreamWrapper(items));
                        clear();
                    }
                }
            }
        }
    }

    public GetStreamWorker(Context context) {
        super(context);
        // Resource boolean, so the value can differ per device configuration.
        mIstablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public String getUrl(Bundle params) {
        // The formatted request is passed through AppHelper.getUrlEncode before being returned.
        String url = AppHelper.getUrlEncode(selectUrl(params));
        Log.i("zzz", "stream url: " + url);
        return url;
    }

    /**
     * Reads page and limit from the bundle; a missing key gives 0 through Bundle.getInt's default.
     */
    private String selectUrl(Bundle params) {

        final int page = params.getInt("page");
        final int limit = params.getInt("limit");
        final MenuItem item = params.getParcelable("menu_item");
        // Filters are cached per menu name; with no menu item, the all-sports entry is used.
        Filters filters = CacheHelper.getFilters(mContext, item != null ? item.menu_name : mContext.getString(R.string.menu_all_sports));

        String request = null;

        // The test switches are checked in this order and take precedence over the menu item
        // entirely.
        if (AppSettings.TESTING_PHOTO_STREAM) {
            request = String.format(Locale.FRANCE, URL_PHOTO_TEST, limit, page);
        } else if (AppSettings.TESTING_AUDIO_STREAM) {
            request = String.format(Locale.FRANCE, URL_AUDIO_TEST, limit, page);
        } else if (AppSettings.TESTING_FACEBOOK_STREAM) {
            request = String.format(Locale.FRANCE, URL_FACEBOOK_TEST, limit, page);
        } else {
            if (item != null) {
                switch (item.menu_stream_type) {
                    case MY_ESPN: {
                        String filter = AppHelper.getMyEspnFilters(mContext);
                        if (TextUtils.isEmpty(filter)) {
                            // An empty filter string requests the bare mystream URL with no
                            // paging.
                            request = URL_MY_ESPN_ERROR;
                        } else {
                            request = String.format(Locale.FRANCE, URL_MY_ESPN, limit, page, filter);
                        }
                        break;
                    }
                    case SPORT: {
                        String name = item.menu_name;
                        // Soccer has a different name in API
                        if (FOOTBALL.equalsIgnoreCase(item.menu_name)) {
                            name = SOCCER;
                        }
                        request = String.format(
                                Locale.FRANCE,
                                URL_SPORT,
                                limit,
                                page,
                                name,
                                filters.filter_news ? 1 : 0,
                                filters.filter_score ? 1 : 0,
                                filters.filter_video ? 1 : 0,
                                filters.filter_audio ? 1 : 0,
                                filters.filter_photo ? 1 : 0,
                                filters.filter_twitter ? 1 : 0,
                                filters.filter_facebook ? 1 : 0
                        );
                        break;
                    }
                    case LEAGUE: {
                        try {
                            // The league's sport is URL-encoded before insertion, unlike in the
                            // competitor template below.
                            request = String.format(
                                    Locale.FRANCE,
                                    URL_LEAGUE,
                                    limit,
                                    page,
                                    URLEncoder.encode(item.menu_sport, "utf-8"),
                                    item.menu_id,
                                    filters.filter_news ? 1 : 0,
                                    filters.filter_score ? 1 : 0,
                                    filters.filter_video ? 1 : 0,
                                    filters.filter_audio ? 1 : 0,
                                    filters.filter_photo ? 1 : 0,
                                    filters.filter_twitter ? 1 : 0,
                                    filters.filter_facebook ? 1 : 0);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // Falls back to the raw sport name if UTF-8 encoding is reported as
                            // unsupported.
                            request = String.format(
                                    Locale.FRANCE,
                                    URL_LEAGUE,
                                    limit,
                                    page,
                                    item.menu_sport,
                                    item.menu_id,
                                    filters.filter_news ? 1 : 0,
                                    filters.filter_score ? 1 : 0,
                                    filters.filter_video ? 1 : 0,
                                    filters.filter_audio ? 1 : 0,
                                    filters.filter_photo ? 1 : 0,
                                    filters.filter_twitter ? 1 : 0,
                                    filters.filter_facebook ? 1 : 0);
                        }
                        break;
                    }
                    case ALL:
                        request = String.format(
                                Locale.FRANCE,
                                URL,
                                limit,
                                page,
                                filters.filter_news ? 1 : 0,
                                filters.filter_score ? 1 : 0,
                                filters.filter_video ? 1 : 0,
                                filters.filter_audio ? 1 : 0,
                                filters.filter_photo ? 1 : 0,
                                filters.filter_twitter ? 1 : 0,
                                filters.filter_facebook ? 1 : 0);
                        break;
                    default:
                        // Any other stream type uses the competitor endpoint, with menu_sport
                        // inserted unencoded and menu_id at the end.
                        request = String.format(
                                Locale.FRANCE,
                                URL_COMPETITOR,
                                limit,
                                page,
                                item.menu_sport,
                                filters.filter_news ? 1 : 0,
                                filters.filter_score ? 1 : 0,
                                filters.filter_video ? 1 : 0,
                                filters.filter_audio ? 1 : 0,
                                filters.filter_photo ? 1 : 0,
                                filters.filter_twitter ? 1 : 0,
                                filters.filter_facebook ? 1 : 0,
                                item.menu_id
                        );
                        break;
                }
            } else {
                // With no menu item the request matches the ALL case.
                request = String.format(
                        Locale.FRANCE,
                        URL,
                        limit,
                        page,
                        filters.filter_news ? 1 : 0,
                        filters.filter_score ? 1 : 0,
                        filters.filter_video ? 1 : 0,
                        filters.filter_audio ? 1 : 0,
                        filters.filter_photo ? 1 : 0,
                        filters.filter_twitter ? 1 : 0,
                        filters.filter_facebook ? 1 : 0);
            }
        }

        return request;
    }

    /**
     * Drops null entries and tennis matches that are still only scheduled.
     */
    private boolean hasToBeIgnored(Stream stream) {
        return stream == null
                || (stream.tennisMatch != null && stream.tennisMatch.status == TennisMatch.TENNIS_STATUS.SCHEDULED);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        final ArrayList<StreamWrapper> streamList = new ArrayList<StreamWrapper>();

        final StreamGroup newsGroup = new StreamGroup(streamList, MAX_COLUMN_ITEMS, true);
        final StreamGroup photoGroup = new StreamGroup(streamList, MAX_TWITTER_PHOTO__ITEMS, false);
        final StreamGroup twitterGroup = new StreamGroup(streamList, MAX_TWITTER_PHOTO__ITEMS, false);

        // Running ad count handed over from the previous page; 0 on the first page.
        int adOffset = params.getInt("ad_offset", 0);

        try {
            JSONArray json_array = json.getJSONArray(INDEX);
            // The raw feed length, counted before any entry is filtered or grouped.
            bundle.putInt("resultSize", json_array.length());
            Stream stream;
            for (int i = 0; i < json_array.length(); i++) {
                stream = new Stream(mContext, json_array.getJSONObject(i));
                // Filter
                if (hasToBeIgnored(stream) || TextUtils.isEmpty(stream.stream_type) || TextUtils.isEmpty(stream.stream_sport)) {
                    // Skipped entries still take up an index, so a skipped final entry means no
                    // group sees the last position; this is why groups are committed after the
                    // loop.
                    continue;
                }
                // Feature
                if (i == 0
                        && (stream.stream_type.equalsIgnoreCase(NEWS) || stream.stream_type.equalsIgnoreCase(FEATURE))) {
                    // Only raw index 0 counts as the feature, so if entry 0 was filtered out, no
                    // news entry is given its own row here.
                    streamList.add(new StreamWrapper(stream));
                } else if (stream.stream_type.equalsIgnoreCase(NEWS) || stream.stream_type.equalsIgnoreCase(FEATURE)) {
                    // Commit other groups
                    photoGroup.commit();
                    twitterGroup.commit();
                    // Create new group
                    newsGroup.addStream(stream, i, json_array.length());
                } else if (stream.stream_type.equalsIgnoreCase(PHOTO) && !stream.stream_sport.equalsIgnoreCase(TWITTER)
                        && !stream.stream_sport.equalsIgnoreCase(FACEBOOK)) {
                    // Commit other group
                    newsGroup.commit();
                    twitterGroup.commit();
                    // Create new group
                    photoGroup.addStream(stream, i, json_array.length());
                } else if (stream.stream_type.equalsIgnoreCase(TWITTER)) {
                    // Commit other groups
                    newsGroup.commit();
                    photoGroup.commit();
                    // Create new group
                    twitterGroup.addStream(stream, i, json_array.length());
                } else {
                    // Commit all groups
                    twitterGroup.commit();
                    // Also reached by photos whose sport is tweet or facebook, which therefore
                    // become single rows rather than joining the photo group.
                    newsGroup.commit();
                    photoGroup.commit();
                    // Add each video / other stream to main list
                    streamList.add(new StreamWrapper(stream));
                }
            }
            // A left-out last entry never reached the last-position commit
            newsGroup.commit();
            photoGroup.commit();
            twitterGroup.commit();

            ArrayList<StreamWrapper> streamListWithAdItem = new ArrayList<StreamWrapper>();

            if (streamList != null && streamList.size() > 0) {
                // Cycle: the first ad comes once the count reaches 5, the second at 10, and then
                // the count resets to 0.
                int offset = adOffset;

                boolean adLarge = false;

                // An incoming offset of 5 or more means this cycle's first ad was already placed,
                // so counting resumes toward the 10-row ad.
                if (offset >= 5) {
                    adLarge = true;
                }

                for (int i = 0; i < streamList.size(); i++) {
                    StreamWrapper item = streamList.get(i);
                    streamListWithAdItem.add(item);
                    if (item.isNews()) {
                        // A news row counts as many units as the items it holds, other rows as
                        // one.
                        offset += item.items.size();
                    } else {
                        offset++;
                    }
                    if (!adLarge) {
                        if (offset >= 5) {
                            // Overshoot is dropped: a count of 3 plus a news row of four gives 7,
                            // which is clamped to 5, so the 10-row ad needs five more units.
                            offset = 5;
                            adLarge = true;
                            streamListWithAdItem.add(new StreamWrapper(getAdSize(offset)));
                        }
                    } else {
                        // The second ad comes at 10 or more, is sized for 10 like the first is for
                        // 5, and the count restarts from 0. With single rows, ads appear after
                        // rows 5 and 10 of each cycle.
                        if (offset >= 10) {
                            offset = 10;
                            adLarge = false;
                            streamListWithAdItem.add(new StreamWrapper(getAdSize(offset)));
                            offset = 0;
                        }
                    }
                }

                // Only written when there were rows, so an empty page leaves the caller's previous
                // count to be reused.
                bundle.putInt("ad_offset", offset);
            }

            bundle.putParcelableArrayList("result", streamListWithAdItem);

        } catch (JSONException e) {
            // On a JSON error the partial results are discarded and only the error flag is
            // returned.
            bundle = new Bundle();
            bundle.putBoolean("error", true);
        }
        return bundle;
    }

    /**
     * A multiple of 10 gives a medium rectangle; a multiple of 5 gives a medium rectangle on
     * tablets and a banner on phones; any other offset gives null. parseJson only ever calls it
     * with 5 or 10.
     */
    public String getAdSize(int offset) {
        String adSize = null;
        if (offset % 10 == 0) {
            adSize = AppHelper.getStringFromAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if (offset % 5 == 0) {
            if (mIstablet) {
                adSize = AppHelper.getStringFromAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                adSize = AppHelper.getStringFromAdSize(AdSize.BANNER);
            }
        }
        return adSize;
    }
}
