/*
 * Subclass of TwitterFragment that builds a complete adapter with a button helper and passes each
 * request result to that helper after the base class has handled it.
 */
package com.galvimex.twitternetcolib.fragments;

import android.os.Bundle;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.helper.TwitterAdapterWithButtonsHelper;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.listview.TwitterListCompleteAdapter;

public class TwitterWithButtonsFragment extends TwitterFragment {

    private TwitterAdapterWithButtonsHelper mHelper;
    
    @Override
    protected TwitterListAdapter createListAdapter() {
        // The helper is created in the adapter hook and shared by the adapter and both request
        // callbacks, so those callbacks need this hook to have run first.
        mHelper = new TwitterAdapterWithButtonsHelper(this);
        return new TwitterListCompleteAdapter(getActivity(), R.layout.list_item_loader, mSingleTweet, mHelper);
    }

    @Override
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload) {
        super.onRequestFinishedSuccess(workerType, payload);
        mHelper.onRequestFinishedSuccess(workerType, payload);
    }
    
    @Override
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload) {
        super.onRequestFinishedError(workerType, payload);
        mHelper.onRequestFinishedError(workerType, payload);
    }

}
