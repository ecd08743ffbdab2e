/*
 * Saves the Filters parcelable under the name of the menu item, or under the all-sports string
 * when no item is given. CacheHelper.saveFilters then chooses the preference set from that name.
 * Without filters nothing is stored, and the returned bundle is always empty.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.Filters;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;

public class SaveFiltersWorker {

    public static Bundle start(Context context, Bundle parameters) {
        Bundle bundle = new Bundle();

        if (parameters != null) {
            MenuItem item = (MenuItem) parameters.getParcelable("menu_item");
            Filters filters = parameters.getParcelable("Filters");
            String key = "";
            if (filters != null) {
                if (item == null) {
                    key = context.getString(R.string.menu_all_sports);
                } else {
                    key = item.menu_name;
                }
                CacheHelper.saveFilters(context, key, filters);
            }
        }

        return bundle;
    }

}
