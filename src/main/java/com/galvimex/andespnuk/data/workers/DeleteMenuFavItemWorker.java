/*
 * Removes the menu favourite passed as "menu_item" from the cache. A null bundle or a missing item
 * deletes nothing, and an empty Bundle is returned in each case.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;

public class DeleteMenuFavItemWorker {

    public static Bundle start(Context context, Bundle bundle) {
        Bundle result = new Bundle();
        if (bundle != null) {
            MenuItem mit = bundle.getParcelable("menu_item");
            if (mit != null) {
                CacheHelper.deleteMenuFavItem(context, mit);
            }
        }
        return result;
    }

}
