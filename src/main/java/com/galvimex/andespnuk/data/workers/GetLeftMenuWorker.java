/*
 * Returns the favourite menu items from CacheHelper under "result", with no network call or
 * filtering.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.db.CacheHelper;

import java.util.ArrayList;

public class GetLeftMenuWorker {

    public static Bundle start(Context context, Bundle params) {
        Bundle bundle = new Bundle();
        ArrayList<MenuItem> items = CacheHelper.getMenuFavItems(context);
        bundle.putParcelableArrayList("result", items);
        return bundle;
    }

}
