/*
 * A DataDroid fragment base that routes request results to TwitterActivityHelper and converts
 * TwitterService.WORKER_TYPE values to the ordinal ints that the inherited request methods take.
 * loadRequest marks each payload with a Twitter extra before passing it on.
 * saveInSoftMemoryRequest maps an int back to its enum through values()[callType].
 */
package com.galvimex.twitternetcolib.abstracts;

import android.os.Bundle;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.twitternetcolib.data.TwitterDataInterface;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.helper.TwitterActivityHelper;

public abstract class TwitterDataFragment extends DataFragment implements TwitterDataInterface {

    @Override
    public void onRequestFinishedError(int requestType, Bundle resultData) {
        TwitterActivityHelper.onRequestFinishedError(this, requestType, resultData);
    }

    @Override
    public void onRequestFinishedSuccess(int requestType, Bundle resultData) {
        TwitterActivityHelper.onRequestFinishedSuccess(this, requestType, resultData);
    }

    public View findViewById(int id) {
        // Works only once the fragment's view exists, since getView() is null before that.
        return this.getView().findViewById(id);
    }

    @Override
    public void loadRequest(final TwitterService.WORKER_TYPE callType, final Bundle payload) {
        loadRequest(callType, payload, false);
    }

    @Override
    public void loadRequest(final TwitterService.WORKER_TYPE callType, final Bundle payload, final boolean force) {
        // The payload is changed in place, so it must not be null.
        payload.putBoolean("com.foxykeep.datadroid.extras.Twitter", true);

        loadRequest(callType.ordinal(), payload, force);
    }

    @Override
    public void invalidateRequest(TwitterService.WORKER_TYPE callType) {
        invalidateRequest(callType.ordinal());
    }

    @Override
    public boolean saveInSoftMemoryRequest(int callType) {
        // callType must be a valid WORKER_TYPE ordinal, or the array lookup throws.
        return TwitterService.WORKER_TYPE.values()[callType].saveInMemoryRequest();
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void displayNoResults() {

    }
}
