/*
 * Fetches cricket scores and groups the matches into CricketSerie lists for one menu entry. A
 * SPORT-type entry gets one series per distinct non-empty seriesName, in the order first seen. Any
 * other entry gets a single series named after the menu, holding only the matches that
 * containsInCat links to the menu name. getUrl switches to the stream endpoint when
 * AppSettings.TESTING_CRICKET_SCORES is set. A JSONException makes the whole result null.
 */
package com.galvimex.andespnuk.data.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.bo.CricketMatch;
import com.galvimex.andespnuk.bo.CricketSerie;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class GetCricketScoresWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://mobile.espni.go.com/ESPNiAPI/getscore/cricket";
    public static final String TEST_URL = "http://mobile.espni.go.com/ESPNiAPI/getstream?category=cricket-score";

    public GetCricketScoresWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return (AppSettings.TESTING_CRICKET_SCORES) ? TEST_URL : URL;
    }

    private static final String INDEX = "feeds";
    private static final String MATCH = "match";
    private static final String CATEGORIES = "categories";
    private static final String DESCRIPTION = "description";

    /**
     * Returns false if the node has no categories or menuName is empty. Returns true if either
     * lowercased name contains the other; for example, menu "ashes" and series "the ashes series"
     * match. Otherwise it is true when any category description, lowercased, equals or contains
     * menuName. The caller passes menuName already lowercased, which the description check relies
     * on.
     */
    private boolean containsInCat(JSONObject node, String menuName, String matchName) throws JSONException {
        if (node == null || !node.has(CATEGORIES) || TextUtils.isEmpty(menuName)) {
            return false;
        }
        if (!TextUtils.isEmpty(menuName) && !TextUtils.isEmpty(matchName)) {
            String menu = menuName.toLowerCase(Locale.ENGLISH);
            String match = matchName.toLowerCase(Locale.ENGLISH);
            if (menu.contains(match) || match.contains(menu)) {
                return true;
            }
        }
        JSONArray cats = node.getJSONArray(CATEGORIES);
        for (int i = 0; i < cats.length(); i++) {
            JSONObject item = cats.getJSONObject(i);
            if (item.has(DESCRIPTION)) {
                String description = DataUtil.manageString(item, DESCRIPTION);
                description = AppHelper.toLowerCase(description);
                if (!TextUtils.isEmpty(description) && (description.equalsIgnoreCase(menuName) || description.contains(menuName))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle params) {
        Bundle bundle = new Bundle();
        MenuItem menuItem = params.getParcelable("menu_item");
        // Returns null without a menu item. It also returns null for a non-SPORT entry with an
        // empty name, since that entry has no name to filter by.
        if (menuItem == null || (menuItem.menu_stream_type != AppHelper.STREAM_TYPE.SPORT && TextUtils.isEmpty(menuItem.menu_name))) {
            return null;
        }
        try {
            JSONArray matchs = json.getJSONArray(INDEX);
            if (matchs != null) {
                ArrayList<CricketSerie> items = new ArrayList<CricketSerie>();
                HashMap<String, CricketSerie> ser = new HashMap<String, CricketSerie>();
                CricketSerie serie = new CricketSerie(mContext, menuItem.menu_name);
                // For a non-SPORT entry the single series is added up front, so "result" holds it
                // even when no match lands in it.
                if (menuItem.menu_stream_type != AppHelper.STREAM_TYPE.SPORT) {
                    items.add(serie);
                }
                for (int i = 0; i < matchs.length(); i++) {
                    JSONObject node = matchs.getJSONObject(i);
                    // Nodes whose "match" value is not a JSON object are skipped rather than
                    // raising an exception.
                    if (node.has(MATCH) && node.get(MATCH) instanceof JSONObject) {
                        JSONObject jsmatch = node.getJSONObject(MATCH);
                        CricketMatch match = new CricketMatch(mContext, jsmatch);
                        if (menuItem.menu_stream_type != AppHelper.STREAM_TYPE.SPORT) {
                            String menuName = AppHelper.toLowerCase(menuItem.menu_name);
                            String matchName = AppHelper.toLowerCase(match.seriesName);
                            if (containsInCat(node, menuName, matchName)) {
                                serie.addItem(match);
                            }
                        } else if (!TextUtils.isEmpty(match.seriesName)) {
                            // The map groups matches by exact seriesName, while the list keeps the
                            // order in which each series first appeared.
                            if (ser.containsKey(match.seriesName)) {
                                CricketSerie itemSer = ser.get(match.seriesName);
                                itemSer.addItem(match);
                            } else {
                                CricketSerie itemSer = new CricketSerie(mContext, match.seriesName);
                                itemSer.addItem(match);
                                ser.put(match.seriesName, itemSer);
                                items.add(itemSer);
                            }
                        }
                        // resolveGroup is re-run on every series after each processed match. The
                        // last run is the one that sees each series complete.
                        for (CricketSerie s : items) {
                            s.resolveGroup();
                        }
                    }
                }
                bundle.putParcelableArrayList("result", items);
            }
        } catch (JSONException e) {
            bundle = null;
        }
        return bundle;
    }

}
