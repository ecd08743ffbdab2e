/*
 * Maps the index parameter to a TRACKING_PAGE value and forwards the menu item and previous page
 * name to the matching TrackingHelper call.
 */
package com.galvimex.andespnuk.data.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

public class TrackPageWorker {

    public static Bundle start(Context context, Bundle parameters) {
        Bundle bundle = new Bundle();

        // index is an ordinal of TRACKING_PAGE and defaults to 0; a value outside the enum's range
        // throws, and parameters must be non-null because they are read directly.
        int index = parameters.getInt("index", 0);
        String previousPage = parameters.getString("previousPage");
        AppHelper.TRACKING_PAGE page = AppHelper.TRACKING_PAGE.values()[index];
        MenuItem menuItem = parameters.getParcelable("menu_item");

        switch (page) {
            case STREAM_VIEW:
                TrackingHelper.trackStreamView(context, menuItem, previousPage);
                break;

            case STREAM_CONTENT_VIEW:
                TrackingHelper.trackNewsContentView(context, menuItem, previousPage);
                break;

            case SCORES_STANDINGS_VIEW:
                TrackingHelper.trackScoresStandingsView(context, menuItem, previousPage);
                break;

            // Other pages are not tracked; the returned bundle is empty either way.
            default:
                break;
        }

        return bundle;
    }

}
