/*
 * Contract for a component that starts TwitterService requests by WORKER_TYPE and argument Bundle,
 * is told of each request's success or error with that same pair, and can invalidate a type.
 */
package com.galvimex.twitternetcolib.data;

import android.os.Bundle;

public interface TwitterDataInterface {

    public void loadRequest(TwitterService.WORKER_TYPE worker, Bundle args);

    public void loadRequest(TwitterService.WORKER_TYPE worker, Bundle args, boolean forceRefresh);

    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE worker, Bundle args);

    public void onRequestFinishedError(TwitterService.WORKER_TYPE worker, Bundle args);

    public void invalidateRequest(TwitterService.WORKER_TYPE worker);
}
