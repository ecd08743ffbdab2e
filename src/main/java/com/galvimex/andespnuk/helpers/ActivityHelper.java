/*
 * Turns the int request type of a finished request back into a WORKER_TYPE and passes it, with the
 * result bundle, to the DataInterface error or success callback.
 */
package com.galvimex.andespnuk.helpers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvimex.andespnuk.data.DataInterface;
import com.galvimex.andespnuk.data.DataService;

public class ActivityHelper {

    public static void onRequestFinishedError(final DataInterface dataService, int requestType,
                                              Bundle data) {
        // requestType is used as a WORKER_TYPE ordinal, so it must lie in 0..values().length-1; 0
        // picks the first constant and any other value throws ArrayIndexOutOfBoundsException.
        final DataService.WORKER_TYPE worker = DataService.WORKER_TYPE.values()[requestType];
        dataService.onRequestFinishedError(worker, data);
    }

    public static void onRequestFinishedSuccess(final DataInterface dataService, int requestType,
                                                Bundle data) {
        final DataService.WORKER_TYPE worker = DataService.WORKER_TYPE.values()[requestType];
        dataService.onRequestFinishedSuccess(worker, data);
    }

    public static boolean RibbonMenuItemClick(FragmentActivity activity, int id) {
        return false;
    }
}
