/*
 * Adds the "menu_item" parcelable to the favourites through CacheHelper.saveMenuFavItem and
 * returns it under the same key, now carrying the end position that call assigned; with no item
 * the bundle comes back empty.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;

public class SaveMenuFavItemWorker {

    public static Bundle start(Context context, Bundle parameters) {
        Bundle bundle = new Bundle();

        if (parameters != null) {
            MenuItem item = (MenuItem) parameters.getParcelable("menu_item");
            if (item != null) {
                CacheHelper.saveMenuFavItem(context, item);
                bundle.putParcelable("menu_item", item);
            }
        }

        return bundle;
    }

}
