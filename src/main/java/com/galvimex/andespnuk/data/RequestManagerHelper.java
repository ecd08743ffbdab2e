/*
 * Builds the argument Bundles that go with data requests and defines the string keys under which
 * those arguments and results are stored. Each static builder creates a new Bundle and fills it
 * under these constants, so code that reads a request's arguments must use the same keys. The
 * single-MenuItem builders for tables, leagues and alerts return null when the item is null; the
 * other builders always return a Bundle, even when their arguments are null.
 */
package com.galvimex.andespnuk.data;

import android.os.Bundle;

import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.Filters;
import com.galvimex.andespnuk.bo.MenuItem;

import java.util.ArrayList;

public class RequestManagerHelper {

    /**
     * Keys shared with the code that writes and reads request arguments and results; changing a
     * value breaks any Bundle written or read under the old string.
     */
    public static final String URL = "URL";
    public static final String RESOURCE = "RESOURCE";
    public static final String FILTER = "Filter";
    public static final String FILTERS = "Filters";
    public static final String POSITION = "position";
    public static final String POSITION_EXTRA = "positionextra";
    public static final String TUTO_STARTED = "tutostarted";
    public static final String LIMIT = "limit";
    public static final String PAGE = "page";
    public static final String MENU_ITEM = "menu_item";
    public static final String MENU_ITEMS = "menu_items";
    public static final String INDEXES = "indexes";
    public static final String LEAGUE_ID = "league_id";
    public static final String LEAGUE_ABBR = "league_abbr";
    public static final String IS_SPORT_LEVEL = "is_sport_level";
    public static final String PREVIOUS_PAGE = "previousPage";
    public static final String INDEX = "index";
    public static final String AD_OFFSET = "ad_offset";
    public static final String FORCE_REFRESH = "force_refresh";
    public static final String ERROR = "error";
    public static final String ITEMS = "items";
    public static final String MACTHS = "matchs";
    public static final String TEAMS = "teams";
    public static final String DRIVERS = "drivers";
    public static final String RECEIVER_RESULT = "result";
    public static final String RECEIVER_RESULT_SIZE = "resultSize";

    /**
     * This is the value stored under FILTER by getPageBundle, not a key, and it is the only
     * private constant.
     */
    private static final String FILTER_ALL = "all";
    public static final String TEXT_EVENTS = "text_events";
    public static final String HOME_TEAM = "home_team";
    public static final String AWAY_TEAM = "away_team";
    public static final String AWAY_EVENTS = "away_events";
    public static final String AWAY_OTHER_EVENTS = "away_other_events";
    public static final String HOME_EVENTS = "home_events";
    public static final String HOME_OTHER_EVENTS = "home_other_events";
    public static final String MEN = "men";
    public static final String WOMEN = "women";
    public static final String PLAYING = "playing";
    public static final String MATCH_ID = "match_id";
    public static final String REGISTER = "register";

    /**
     * Example: getPageBundle(2, 20) yields page=2, limit=20 and Filter="all", so a paged request
     * built here never carries a narrower filter.
     */
    public static Bundle getPageBundle(int page, int limit) {
        Bundle extras = new Bundle();
        extras.putInt(PAGE, page);
        extras.putInt(LIMIT, limit);
        extras.putString(FILTER, FILTER_ALL);
        return extras;
    }

    public static Bundle getSaveMenuFavItemBundle(MenuItem menuItem) {
        Bundle extras = new Bundle();
        extras.putParcelable(MENU_ITEM, menuItem);
        return extras;
    }

    public static Bundle getSaveMenuFavBundle(ArrayList<MenuItem> menuItems) {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList(MENU_ITEMS, menuItems);
        return extras;
    }

    /**
     * Returns null rather than an empty Bundle when menuItem is null, so the request then carries
     * no arguments at all.
     */
    public static Bundle getSoccerTablesBundle(MenuItem menuItem) {
        Bundle extras = null;
        if (menuItem != null) {
            extras = new Bundle();
            extras.putParcelable(MENU_ITEM, menuItem);
        }
        return extras;
    }

    /**
     * Follows the same null rule as getSoccerTablesBundle: a null menuItem gives a null Bundle.
     */
    public static Bundle getSportLeaguesBundle(MenuItem menuItem) {
        Bundle extras = null;
        if (menuItem != null) {
            extras = new Bundle();
            extras.putParcelable(MENU_ITEM, menuItem);
        }
        return extras;
    }

    /**
     * A null menuItem gives a null Bundle here too, unlike getRegisterNotificationBundle, which
     * always returns one.
     */
    public static Bundle getAlertBundle(MenuItem menuItem) {
        Bundle extras = null;
        if (menuItem != null) {
            extras = new Bundle();
            extras.putParcelable(MENU_ITEM, menuItem);
        }
        return extras;
    }

    /**
     * Always returns a Bundle; a null item or filters is stored as a null entry instead of making
     * the result null.
     */
    public static Bundle getSaveFiltersBundle(MenuItem item, Filters filters) {
        Bundle extras = new Bundle();
        extras.putParcelable(MENU_ITEM, item);
        extras.putParcelable(FILTERS, filters);
        return extras;
    }

    /**
     * The alert items go under ITEMS and the menu item under MENU_ITEM, so both travel in one
     * request.
     */
    public static Bundle getRegisterNotificationBundle(MenuItem menuItem, ArrayList<AlertItem> alertItems) {
        Bundle extras = new Bundle();
        extras.putParcelableArrayList(ITEMS, alertItems);
        extras.putParcelable(MENU_ITEM, menuItem);
        return extras;
    }

    /**
     * Only builds a Bundle holding the match id under MATCH_ID; no worker is created or started
     * here.
     */
    public static Bundle getMatchDetailWcWorker(String id) {
        Bundle extras = new Bundle();
        extras.putString(MATCH_ID, id);
        return extras;
    }
}
