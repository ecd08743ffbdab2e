/*
 * Maps an integer request id to a TwitterService.WORKER_TYPE by ordinal position and forwards the
 * finished request's outcome and Bundle to the given TwitterDataInterface.
 */
package com.galvimex.twitternetcolib.helper;

import android.os.Bundle;

import com.galvimex.twitternetcolib.data.TwitterDataInterface;
import com.galvimex.twitternetcolib.data.TwitterService;

public class TwitterActivityHelper {

    public static void onRequestFinishedError(TwitterDataInterface fragment, int requestId, Bundle data) {
        // An id outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException, so ids
        // must be WORKER_TYPE ordinals.
        fragment.onRequestFinishedError(TwitterService.WORKER_TYPE.values()[requestId], data);
    }

    public static void onRequestFinishedSuccess(TwitterDataInterface fragment, int requestId, Bundle data) {
        fragment.onRequestFinishedSuccess(TwitterService.WORKER_TYPE.values()[requestId], data);
    }

}
