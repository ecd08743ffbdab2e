/*
 * Stores and reads app state through a content provider addressed by getUri, whose authority comes
 * from DatabaseProvider. It uses three tables: ALERTS keyed by alert_uid, Menu forming a tree
 * through the menu_parent name column, and MenuFav holding favourites ordered by menu_position.
 * Enum fields of MenuItem are written as ordinals and mapped back on read only when the stored
 * number is a valid index, so an out-of-range value leaves the item's default. Saves run a query
 * on a where clause, then insert or update with that same clause. Filters live in PrefsHelper
 * instead, split by whether the menu is top stories.
 */
package com.galvimex.andespnuk.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.Filters;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.PrefsHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CacheHelper {

    public static Uri getUri(Context context, String table) {
        return Uri.parse("content://" + DatabaseProvider.getAuthority(context) + "/" + table);
    }

    /**
     * True when at least one ALERTS row has this uid, whatever its is_alerted value; an empty or
     * null uid returns false without querying.
     */
    public static boolean isAlertRegistered(Context context, String alertUid) {
        boolean registered = false;
        if (!TextUtils.isEmpty(alertUid)) {
            Cursor cursor = context.getContentResolver().query(getUri(context, "ALERTS"),
                    DBHelper.PARAMS_ALERTS, "alert_uid = ?", new String[] { alertUid }, null);
            if (cursor != null && cursor.getCount() != 0) {
                registered = true;
            }
            cursor.close();
        }
        return registered;
    }

    /**
     * Reads is_alerted from the first row matching the uid; a missing row or empty uid gives
     * false, and any nonzero stored value gives true.
     */
    public static boolean isAlerted(Context context, String alertUid) {
        boolean isalerted = false;
        if (!TextUtils.isEmpty(alertUid)) {
            Cursor cursor = context.getContentResolver().query(getUri(context, "ALERTS"),
                    DBHelper.PARAMS_ALERTS, "alert_uid = ?", new String[] { alertUid }, null);
            int isAlertedInt = 0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isAlertedInt = cursor.getInt(cursor.getColumnIndex("is_alerted"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            isalerted = isAlertedInt != 0;
        }
        return isalerted;
    }

    /**
     * Upserts one alert row keyed by alert_uid: the existence query decides between insert and
     * update, and the update reuses the same where clause and args so only that uid's row changes.
     * is_alerted is stored as 1 or 0 so isAlerted can test it against zero.
     */
    public static void saveAlert(Context context, AlertItem alert) {
        ContentValues cv = new ContentValues();
        cv.put("alert_uid", alert.uid);
        cv.put("alert_conf_id", alert.reg_id);
        cv.put("is_alerted", alert.getAlerted() ? 1 : 0);

        String where = "alert_uid = ?";
        String[] whereArgs = new String[] { String.valueOf(alert.uid) };

        Cursor cursor = context.getContentResolver().query(getUri(context, "ALERTS"),
                DBHelper.PARAMS_ALERTS, where, whereArgs, null);

        if (cursor == null || cursor.getCount() == 0) {
            context.getContentResolver().insert(getUri(context, "ALERTS"), cv);
        } else {
            context.getContentResolver().update(getUri(context, "ALERTS"), cv, where, whereArgs);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns null for an empty uid, an empty string when the uid has no row, and otherwise the
     * stored alert_conf_id, which saveAlert fills from the alert's reg_id.
     */
    public static String getAlertRegisterId(Context context, String alertUid) {
        String registerId = null;
        if (!TextUtils.isEmpty(alertUid)) {
            registerId = "";
            Cursor cursor = context.getContentResolver().query(getUri(context, "ALERTS"),
                    DBHelper.PARAMS_ALERTS, "alert_uid = ?", new String[] { alertUid }, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                registerId = cursor.getString(cursor.getColumnIndex("alert_conf_id"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return registerId;
    }

    /**
     * Rebuilds all favourites in menu_position order. Each row becomes a MenuItem that then gets
     * its sport type, stream type and sport from extra columns; ordinals outside the enum range
     * are skipped, leaving what the constructor set. No rows or a null cursor give an empty list.
     */
    public static ArrayList<MenuItem> getMenuFavItems(Context context) {

        Cursor cursor = context.getContentResolver().query(getUri(context, "MenuFav"),
                DBHelper.PARAMS_MENU_FAV, null, null, "menu_position ASC");

        ArrayList<MenuItem> filtersList = new ArrayList<MenuItem>();
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    MenuItem item = new MenuItem(context, cursor.getLong(cursor.getColumnIndex("menu_id")),
                            cursor.getString(cursor.getColumnIndex("menu_name")),
                            cursor.getString(cursor.getColumnIndex("menu_short_name")),
                            cursor.getString(cursor.getColumnIndex("menu_abbreviation")),
                            cursor.getInt(cursor.getColumnIndex("menu_position")),
                            cursor.getString(cursor.getColumnIndex("menu_key")));

                    // Adding before the remaining fields are set is fine because the list holds
                    // the same object the following lines change.
                    filtersList.add(item);

                    int menu_sport_type = cursor.getInt(cursor.getColumnIndex("menu_sport_type"));
                    if (menu_sport_type >= 0 && menu_sport_type < AppHelper.SPORTS.values().length) {
                        item.menu_sport_type = AppHelper.SPORTS.values()[menu_sport_type];
                    }

                    int menu_stream_type = cursor.getInt(cursor.getColumnIndex("menu_stream_type"));
                    if (menu_stream_type >= 0 && menu_stream_type < AppHelper.STREAM_TYPE.values().length) {
                        item.menu_stream_type = AppHelper.STREAM_TYPE.values()[menu_stream_type];
                    }

                    item.menu_sport = cursor.getString(cursor.getColumnIndex("menu_sport"));

                    cursor.moveToNext();
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return filtersList;
    }

    /**
     * Uses the same row mapping as getMenuFavItems, but the break after the first pass means only
     * the lowest-position favourite is built; returns null when there are none.
     */
    public static MenuItem getFirstMenuFavItems(Context context) {

        Cursor cursor = context.getContentResolver().query(getUri(context, "MenuFav"),
                DBHelper.PARAMS_MENU_FAV, null, null, "menu_position ASC");

        MenuItem item = null;
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    item = new MenuItem(context, cursor.getLong(cursor.getColumnIndex("menu_id")),
                            cursor.getString(cursor.getColumnIndex("menu_name")),
                            cursor.getString(cursor.getColumnIndex("menu_short_name")),
                            cursor.getString(cursor.getColumnIndex("menu_abbreviation")),
                            cursor.getInt(cursor.getColumnIndex("menu_position")),
                            cursor.getString(cursor.getColumnIndex("menu_key")));

                    int menu_sport_type = cursor.getInt(cursor.getColumnIndex("menu_sport_type"));
                    if (menu_sport_type >= 0 && menu_sport_type < AppHelper.SPORTS.values().length) {
                        item.menu_sport_type = AppHelper.SPORTS.values()[menu_sport_type];
                    }

                    int menu_stream_type = cursor.getInt(cursor.getColumnIndex("menu_stream_type"));
                    if (menu_stream_type >= 0 && menu_stream_type < AppHelper.STREAM_TYPE.values().length) {
                        item.menu_stream_type = AppHelper.STREAM_TYPE.values()[menu_stream_type];
                    }

                    item.menu_sport = cursor.getString(cursor.getColumnIndex("menu_sport"));

                    cursor.moveToNext();
                    break;
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Runs a full favourites query and maps one row; true when MenuFav has any row.
     */
    public static boolean hasFav(Context context) {
        MenuItem item = getFirstMenuFavItems(context);

        return (item != null);
    }

    /**
     * Looks up a Menu row by name after upper-casing it with Locale.US, so "nfl" is queried as
     * "NFL". The built item gets position -1 because Menu rows carry a sort order rather than a
     * favourite position. Its sport type is not read, since saveMenuItem does not store one.
     */
    @SuppressLint("DefaultLocale")
    public static MenuItem getMenuItemFromName(Context context, String named) {
        MenuItem item = null;

        if (!TextUtils.isEmpty(named)) {
            named = named.toUpperCase(Locale.US);
            Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                    "menu_name = ?", new String[] { named }, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                item = new MenuItem(context, cursor.getLong(cursor.getColumnIndex("menu_id")),
                        cursor.getString(cursor.getColumnIndex("menu_name")), cursor.getString(cursor
                                .getColumnIndex("menu_short_name")),
                        cursor.getString(cursor.getColumnIndex("menu_abbreviation")), -1,
                        cursor.getString(cursor.getColumnIndex("menu_key")));

                int menu_stream_type = cursor.getInt(cursor.getColumnIndex("menu_stream_type"));
                if (menu_stream_type >= 0 && menu_stream_type < AppHelper.STREAM_TYPE.values().length) {
                    item.menu_stream_type = AppHelper.STREAM_TYPE.values()[menu_stream_type];
                }

                item.menu_sport = cursor.getString(cursor.getColumnIndex("menu_sport"));

                cursor.close();
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return item;
    }

    /**
     * Runs two lookups: it finds the item's row by name to read menu_parent, then finds the parent
     * row by that name and returns its menu_id. Returns -1 for a null item, an unknown name, or a
     * top-level item with no parent.
     */
    public static long getParentId(Context context, MenuItem checkItem) {
        long parentId = -1;

        if (checkItem != null) {
            Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                    "menu_name = ?", new String[] { String.valueOf(checkItem.menu_name) }, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String parentName = cursor.getString(cursor.getColumnIndex("menu_parent"));
                cursor.close();

                if (parentName != null) {
                    cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                            "menu_name = ?", new String[] { parentName }, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        parentId = cursor.getLong(cursor.getColumnIndex("menu_id"));

                        cursor.close();
                    }
                }
            }
            // Closes whichever cursor a branch left open, such as a parent query that returned no
            // rows.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return parentId;
    }

    /**
     * Follows the same two-step parent walk as getParentId but returns the parent's
     * menu_abbreviation, or null when there is no parent row.
     */
    public static String getParentAbbreviation(Context context, MenuItem checkItem) {
        String parentAbbreviation = null;

        if (checkItem != null) {
            Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                    "menu_name = ?", new String[] { String.valueOf(checkItem.menu_name) }, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String parentName = cursor.getString(cursor.getColumnIndex("menu_parent"));
                cursor.close();

                if (parentName != null) {
                    cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                            "menu_name = ?", new String[] { parentName }, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        parentAbbreviation = cursor.getString(cursor.getColumnIndex("menu_abbreviation"));

                        cursor.close();
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return parentAbbreviation;
    }

    /**
     * Appends a favourite at one past the highest stored menu_position, or at 0 for an empty
     * table; for example, stored positions 0, 1, 2 give 3. The position is written back into the
     * passed item, so callers such as SaveMenuFavItemWorker see it.
     */
    public static void saveMenuFavItem(Context context, MenuItem menuItem) {
        Cursor cursor = context.getContentResolver().query(getUri(context, "MenuFav"),
                DBHelper.PARAMS_MENU_FAV, null, null, "menu_position DESC limit 1");
        int position = 0;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                position = cursor.getInt(cursor.getColumnIndex("menu_position")) + 1;
            }
            cursor.close();
        }

        menuItem.menu_position = position;

        ContentValues cv = new ContentValues();
        cv.put("menu_id", menuItem.menu_id);
        cv.put("menu_name", menuItem.menu_name);
        cv.put("menu_short_name", menuItem.menu_short_name);
        cv.put("menu_abbreviation", menuItem.menu_abbreviation);
        cv.put("menu_position", menuItem.menu_position);

        cv.put("menu_sport_type", menuItem.menu_sport_type.ordinal());
        cv.put("menu_stream_type", menuItem.menu_stream_type.ordinal());
        cv.put("menu_sport", menuItem.menu_sport);
        cv.put("menu_key", menuItem.menu_key);

        // An existing favourite matches on both name and stream type, so the same name under
        // another stream type becomes a separate row; a match is updated in place and moves to the
        // new end position.
        String where = "menu_name = ? AND menu_stream_type = '"
                + menuItem.menu_stream_type.ordinal() + "'";
        String[] whereArgs = new String[] { String.valueOf(menuItem.menu_name) };

        cursor = context.getContentResolver().query(getUri(context, "MenuFav"), DBHelper.PARAMS_MENU_FAV,
                where, whereArgs, null);

        if (cursor == null || cursor.getCount() == 0) {
            context.getContentResolver().insert(getUri(context, "MenuFav"), cv);
        } else {
            context.getContentResolver().update(getUri(context, "MenuFav"), cv, where, whereArgs);
        }

        cursor.close();
    }

    /**
     * Upserts a Menu row keyed by name alone, storing sortOrder and the parent's name.
     * getMenuItems orders by those columns, and getMenuItemPath and getParentId walk them. Sport
     * type is not stored here.
     */
    public static void saveMenuItem(Context context, MenuItem menuItem, String menuParentName, int sortOrder) {
        ContentValues cv = new ContentValues();
        cv.put("menu_id", menuItem.menu_id);
        cv.put("menu_name", menuItem.menu_name);
        cv.put("menu_short_name", menuItem.menu_short_name);
        cv.put("menu_abbreviation", menuItem.menu_abbreviation);
        cv.put("menu_sort_order", sortOrder);
        cv.put("menu_parent", menuParentName);
        cv.put("menu_stream_type", menuItem.menu_stream_type.ordinal());
        cv.put("menu_sport", menuItem.menu_sport);
        cv.put("menu_key", menuItem.menu_key);

        String where = "menu_name = ?";
        String[] whereArgs = new String[] { String.valueOf(menuItem.menu_name) };

        Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"),
                DBHelper.PARAMS_MENU, where, whereArgs, null);

        if (cursor == null || cursor.getCount() == 0) {
            context.getContentResolver().insert(getUri(context, "Menu"), cv);
        } else {
            context.getContentResolver().update(getUri(context, "Menu"), cv, where, whereArgs);
        }

        cursor.close();
    }

    /**
     * Removes every favourite with this name across stream types, because the where clause ignores
     * menu_stream_type; a null item does nothing.
     */
    public static void deleteMenuFavItem(Context context, MenuItem menuItem) {
        if (menuItem != null) {
            String where = "menu_name = ?";

            context.getContentResolver().delete(getUri(context, "MenuFav"), where,
                    new String[] { String.valueOf(menuItem.menu_name) });
        }
    }

    /**
     * Clears the whole Menu table; favourites in MenuFav are kept.
     */
    public static void deleteAllMenuItems(Context context) {
        context.getContentResolver().delete(getUri(context, "Menu"), null, null);
    }

    /**
     * True when any Menu row names parent as its menu_parent; String.valueOf turns a null parent
     * into the text "null" rather than matching top-level rows.
     */
    public static boolean hasMenu(Context context, String parent) {
        Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                "menu_parent = ?", new String[] { String.valueOf(parent) }, null);

        boolean hasMenu = (cursor != null && cursor.getCount() != 0);

        cursor.close();

        return hasMenu;
    }

    /**
     * Returns the children of menuParentName in menu_sort_order order; an empty or null name
     * switches to IS NULL so top-level items come back instead. Positions are -1 because these are
     * not favourites.
     */
    public static ArrayList<MenuItem> getMenuItems(Context context, String menuParentName) {
        String where = "menu_parent = ?";
        String[] whereArgs = new String[] { menuParentName };

        if (TextUtils.isEmpty(menuParentName)) {
            where = "menu_parent IS NULL";
            whereArgs = null;
        }

        Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU, where,
                whereArgs, "menu_sort_order ASC");

        ArrayList<MenuItem> filtersList = new ArrayList<MenuItem>();
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                MenuItem item = new MenuItem(context, cursor.getLong(cursor.getColumnIndex("menu_id")),
                        cursor.getString(cursor.getColumnIndex("menu_name")), cursor.getString(cursor
                                .getColumnIndex("menu_short_name")),
                cursor.getString(cursor.getColumnIndex("menu_abbreviation")), -1, cursor
                        .getString(cursor.getColumnIndex("menu_key")));

                filtersList.add(item);

                int menu_stream_type = cursor.getInt(cursor.getColumnIndex("menu_stream_type"));
                if (menu_stream_type >= 0 && menu_stream_type < AppHelper.STREAM_TYPE.values().length) {
                    item.menu_stream_type = AppHelper.STREAM_TYPE.values()[menu_stream_type];
                }

                item.menu_sport = cursor.getString(cursor.getColumnIndex("menu_sport"));

                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return filtersList;
    }

    /**
     * Any menu named "top stories", in any letter case, uses a separate filter set in preferences;
     * every other name shares one common set.
     */
    public static Filters getFilters(Context context, String menuName) {
        if ("top stories".equalsIgnoreCase(menuName)) {
            return PrefsHelper.getFiltersTopStories(context);
        }
        return PrefsHelper.getFilters(context);
    }

    /**
     * Mirrors getFilters, so filters saved under a name are read back under the same name.
     */
    public static void saveFilters(Context context, String menuName, Filters filters) {
        if ("top stories".equalsIgnoreCase(menuName)) {
            PrefsHelper.saveFiltersTopStories(context, filters);
        } else {
            PrefsHelper.saveFilters(context, filters);
        }
    }

    /**
     * Unlike saveMenuFavItem, this upsert keeps the item's own menu_position and matches on name
     * only, which suits rewriting a whole list.
     */
    public static void saveMenuFavSingleItem(Context context, MenuItem menuItem) {
        ContentValues cv = new ContentValues();
        cv.put("menu_id", menuItem.menu_id);
        cv.put("menu_name", menuItem.menu_name);
        cv.put("menu_short_name", menuItem.menu_short_name);
        cv.put("menu_abbreviation", menuItem.menu_abbreviation);
        cv.put("menu_position", menuItem.menu_position);

        cv.put("menu_sport_type", menuItem.menu_sport_type.ordinal());
        cv.put("menu_stream_type", menuItem.menu_stream_type.ordinal());
        cv.put("menu_sport", menuItem.menu_sport);
        cv.put("menu_key", menuItem.menu_key);

        String where = "menu_name = ?";
        String[] whereArgs = new String[] { String.valueOf(menuItem.menu_name) };

        Cursor cursor = context.getContentResolver().query(getUri(context, "MenuFav"), DBHelper.PARAMS_MENU_FAV,
                where, whereArgs, null);

        if (cursor == null || cursor.getCount() == 0) {
            context.getContentResolver().insert(getUri(context, "MenuFav"), cv);
        } else {
            context.getContentResolver().update(getUri(context, "MenuFav"), cv, where, whereArgs);
        }

        cursor.close();
    }

    public static void deleteAllMenuFav(Context context) {
        context.getContentResolver().delete(getUri(context, "MenuFav"), null, null);
    }

    /**
     * Writes items in list order through saveMenuFavSingleItem; a null or empty list does nothing,
     * and existing rows not in the list are kept.
     */
    public static void saveMenuFavItems(Context context, ArrayList<MenuItem> items) {
        if (items != null && items.size() != 0) {
            for (MenuItem menuItem : items) {
                saveMenuFavSingleItem(context, menuItem);
            }
        }
    }

    /**
     * Builds the sort-order path from an item up to the root: each call adds the current row's
     * menu_sort_order, then recurses on its parent with streamType lowered by one. The walk stops
     * when the parent name is empty or no row matches. For example, item "A" at sort order 2 and
     * stream type 2, whose parent "B" sits at sort order 5 and stream type 1 with no parent, gives
     * [2, 5], leaf first.
     */
    public static ArrayList<Integer> getMenuItemPath(Context context, ArrayList<Integer> path, String menuName, int streamType) {
        if (TextUtils.isEmpty(menuName)) {
            // An empty name returns the path as passed in, which is null if the first call passed
            // null.
            return path;
        } else {
            if (path == null) {
                path = new ArrayList<Integer>();
            }

            Cursor cursor = context.getContentResolver().query(getUri(context, "Menu"), DBHelper.PARAMS_MENU,
                    "menu_name = ? AND menu_stream_type = '"
                            + streamType + "' ", new String[] { menuName }, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                path.add(cursor.getInt(cursor.getColumnIndex("menu_sort_order")));

                String parentName = cursor.getString(cursor.getColumnIndex("menu_parent"));

                cursor.close();

                // Walk up to the parent, one stream level higher
                return getMenuItemPath(context, path, parentName, streamType - 1);
            } else {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return path;
    }

    /**
     * True when any favourite has this name, regardless of stream type; a null item gives false.
     */
    public static boolean isMenuItemFav(Context context, MenuItem checkItem) {
        boolean isFav = false;

        if (checkItem != null) {
            Cursor cursor = context.getContentResolver().query(getUri(context, "MenuFav"),
                    DBHelper.PARAMS_MENU_FAV, "menu_name = ?", new String[] { String.valueOf(checkItem.menu_name) },
                    null);

            isFav = (cursor != null && cursor.getCount() != 0);

            cursor.close();
        }

        return isFav;
    }
}
