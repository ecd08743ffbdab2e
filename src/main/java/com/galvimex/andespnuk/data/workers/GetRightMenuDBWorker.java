/*
 * Rebuilds the menu tree from the local cache instead of the network. start asks getMenu for the
 * top level, and getMenu recurses by menu name to fill each item's children and favourite flag. It
 * returns an empty list when the cache gives null for a parent.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class GetRightMenuDBWorker {

	public static Bundle start(Context context, Bundle args) {
		Bundle bundle = new Bundle();
		final ArrayList<MenuItem> menu_items = getMenu(context, null, AppHelper.SPORTS.UNDEFINED, null);
		bundle.putParcelableArrayList("result", menu_items);
		return bundle;
	}

	private static ArrayList<MenuItem> getMenu(Context context, String menu_parent, AppHelper.SPORTS sport_type,
			String type_name) {
		final ArrayList<MenuItem> menu = CacheHelper.getMenuItems(context, menu_parent);
		if (menu != null && menu.size() > 0) {
			for (MenuItem iter : menu) {
				// Only top-level items, where the parent is empty, derive the sport type and name
				// from their own menu_name. Deeper levels inherit the values passed down from
				// their top-level ancestor.
				if (TextUtils.isEmpty(menu_parent)) {
					sport_type = AppHelper.getSportTypeFromSportName(iter.menu_name);
					type_name = iter.menu_name;
				}
				iter.menu_sport_type = sport_type;
				iter.menu_sport = type_name;
				iter.menu_items.addAll(getMenu(context, iter.menu_name, sport_type, type_name));
				iter.menu_is_fav = CacheHelper.isMenuItemFav(context, iter);
			}
		}
		return (menu == null) ? new ArrayList<MenuItem>() : menu;
	}

}
