/*
 * Models a node of the sports navigation menu, built in one of three ways: from explicit values,
 * as a plain entry with only a name and stream type, or recursively from JSON. The JSON path reads
 * the node's own fields and derives its sport type from the uppercased name. It then turns each
 * entry of the leagues array, or failing that the competitors array, into a child MenuItem that is
 * cached and appended to menu_items. Children are parcelled as a nested list, so a whole subtree
 * travels through writeToParcel and the Parcel constructor, whose field orders must match.
 */
package com.galvimex.andespnuk.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem implements Parcelable {

    private static String MENU_ID = "id";

    private static String MENU_NAME = "name";

    private static String MENU_SHORT_NAME = "shortName";

    private static String MENU_ABBR = "abbreviation";

    private static String MENU_LEAGUES = "leagues";

    private static String MENU_COMPETITORS = "competitors";

    private static String MENU_KEY = "key";

    public final long menu_id;
    public final String menu_name;
    public final String menu_short_name;
    public final String menu_abbreviation;
    public final String menu_key;

    /**
     * Child nodes filled by loadChildren or restored from a parcel; the list stays empty for nodes
     * built by the other two constructors.
     */
    public final ArrayList<MenuItem> menu_items = new ArrayList<MenuItem>();

    public int menu_position = -1;
    public boolean menu_is_fav = false;

    public AppHelper.SPORTS menu_sport_type = AppHelper.SPORTS.UNDEFINED;
    public AppHelper.STREAM_TYPE menu_stream_type = AppHelper.STREAM_TYPE.SPORT;
    public String menu_sport;

    /**
     * Uppercases the name with the UK locale unless it is null or empty; sport type and stream
     * type keep their defaults of UNDEFINED and SPORT.
     */
    public MenuItem(Context context, long id, String name, String shortName, String abbr,
            int position, String key) {
        if (!TextUtils.isEmpty(name)) {
            menu_name = name.toUpperCase(Locale.UK);
        } else {
            menu_name = name;
        }
        menu_id = id;
        menu_short_name = shortName;
        menu_abbreviation = abbr;
        menu_position = position;
        menu_key = key;
    }

    /**
     * Creates a node with id -1, no key and no children, whose name is kept as given rather than
     * uppercased.
     */
    public MenuItem(Context context, String name, AppHelper.STREAM_TYPE type) {
        menu_name = name;
        menu_id = -1;
        menu_sport_type = AppHelper.SPORTS.UNDEFINED;
        menu_short_name = null;
        menu_abbreviation = null;
        menu_stream_type = type;
        menu_key = null;
    }

    public MenuItem(Context context, JSONObject json) {
        menu_id = DataUtil.manageLong(json, MENU_ID);
        String name = DataUtil.manageString(json, MENU_NAME);
        if (!TextUtils.isEmpty(name)) {
            menu_name = name.toUpperCase(Locale.UK);
        } else {
            menu_name = name;
        }
        menu_short_name = DataUtil.manageString(json, MENU_SHORT_NAME);
        menu_abbreviation = DataUtil.manageString(json, MENU_ABBR);
        // Derived from the already uppercased name, so the lookup sees "RUGBY" whatever case the
        // JSON used.
        menu_sport_type = AppHelper.getSportTypeFromSportName(menu_name);
        menu_key = DataUtil.manageString(json, MENU_KEY);
        try {
            // Leagues win over competitors: a node that has both only loads its leagues. Children
            // loaded before a JSONException are kept.
            if (json.has(MENU_LEAGUES)) {
                final JSONArray items = json.getJSONArray(MENU_LEAGUES);
                loadChildren(context, items, AppHelper.STREAM_TYPE.LEAGUE);
            } else if (json.has(MENU_COMPETITORS)) {
                final JSONArray items = json.getJSONArray(MENU_COMPETITORS);
                loadChildren(context, items, AppHelper.STREAM_TYPE.COMPETITOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Enum values are stored as ordinals and checked against the current enum size, so an
     * out-of-range index falls back to UNDEFINED or SPORT instead of throwing.
     */
    public MenuItem(Parcel in) {
        menu_id = in.readLong();
        menu_name = in.readString();
        menu_short_name = in.readString();
        menu_abbreviation = in.readString();
        in.readList(menu_items, MenuItem.class.getClassLoader());
        menu_position = in.readInt();
        int index = in.readInt();
        if ((index >= 0) && (index < AppHelper.SPORTS.values().length)) {
            menu_sport_type = AppHelper.SPORTS.values()[index];
        } else {
            menu_sport_type = AppHelper.SPORTS.UNDEFINED;
        }
        index = in.readInt();
        if ((index >= 0) && (index < AppHelper.STREAM_TYPE.values().length)) {
            menu_stream_type = AppHelper.STREAM_TYPE.values()[index];
        } else {
            menu_stream_type = AppHelper.STREAM_TYPE.SPORT;
        }
        menu_sport = in.readString();
        menu_key = in.readString();
    }

    /**
     * Matches by name ignoring case and is false when either name is null; it overloads rather
     * than overrides Object.equals, so collection methods such as contains do not call it.
     */
    public boolean equals(MenuItem mi) {
        return mi != null && menu_name != null && mi.menu_name != null
                && mi.menu_name.equalsIgnoreCase(menu_name);
    }

    /**
     * Each child is built with the JSON constructor, which recurses into the child's own leagues
     * or competitors. The child then gets the stream type of the array it came from, is cached
     * under this node's name with its index in the array, and is added to menu_items.
     */
    private void loadChildren(Context context, final JSONArray items, AppHelper.STREAM_TYPE type)
            throws JSONException {
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                MenuItem item = new MenuItem(context, items.getJSONObject(i));
                item.menu_stream_type = type;
                CacheHelper.saveMenuItem(context, item, menu_name, i);
                menu_items.add(item);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(menu_id);
        dest.writeString(menu_name);
        dest.writeString(menu_short_name);
        dest.writeString(menu_abbreviation);
        dest.writeList(menu_items);
        dest.writeInt(menu_position);
        dest.writeInt(menu_sport_type.ordinal());
        dest.writeInt(menu_stream_type.ordinal());
        dest.writeString(menu_sport);
        dest.writeString(menu_key);

    }

    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
