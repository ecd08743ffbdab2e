package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;

import java.util.ArrayList;

public class SaveMenuFavWorker {

    /**
     * Rewrites the favourites from "menu_items": items left out are deleted and the list order
     * becomes the stored order. Without the key nothing changes.
     */
    public static Bundle start(Context context, Bundle parameters) {
        Bundle bundle = new Bundle();

        if (parameters != null) {
            ArrayList<MenuItem> items = parameters.getParcelableArrayList("menu_items");
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).menu_position = i;
                }
                CacheHelper.deleteAllMenuFav(context);
                CacheHelper.saveMenuFavItems(context, items);
            }
        }

        return bundle;
    }

}
