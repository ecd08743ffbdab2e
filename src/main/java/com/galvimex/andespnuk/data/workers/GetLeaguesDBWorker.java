/*
 * Builds a submenu from the local cache, without any network call. start only fills "result" for a
 * SPORT-type menu item; a null or other-type item gives an empty bundle. getMenu loads the cached
 * children for the menu name and stamps each with a sport type, sport name and favourite flag.
 * Those values come from the parent, or from the child's own name when the parent name is empty.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class GetLeaguesDBWorker {

    public static Bundle start(Context context, Bundle params) {
        Bundle bundle = new Bundle();
        MenuItem menuItem = params.getParcelable("menu_item");
        if (menuItem == null) return bundle;
        if (menuItem.menu_stream_type == AppHelper.STREAM_TYPE.SPORT) {
            ArrayList<MenuItem> menu_items = getMenu(context, menuItem.menu_name, menuItem.menu_sport_type, menuItem.menu_sport);
            bundle.putParcelableArrayList("result", menu_items);
        }
        return bundle;
    }

    private static ArrayList<MenuItem> getMenu(Context context, String menu_name, AppHelper.SPORTS type, String sport) {
        ArrayList<MenuItem> items = CacheHelper.getMenuItems(context, menu_name);
        if (items != null && items.size() > 0) {
            for (MenuItem menuItem : items) {
                // With an empty parent name, each child is treated as a sport of its own, and its
                // type and sport are derived from its own name.
                if (TextUtils.isEmpty(menu_name)) {
                    type = AppHelper.getSportTypeFromSportName(menuItem.menu_name);
                    sport = menuItem.menu_name;
                }
                menuItem.menu_sport_type = type;
                menuItem.menu_sport = sport;
                menuItem.menu_is_fav = CacheHelper.isMenuItemFav(context, menuItem);
            }
        }
        // A null from the cache becomes an empty list, so "result" is never null.
        if (items == null) items = new ArrayList<MenuItem>();
        return items;
    }

}
