/*
 * Shows the user's tweet list with per-item buttons by supplying a TwitterListCompleteAdapter
 * backed by a TwitterAdapterWithButtonsHelper. Each request result is passed to that helper after
 * the parent has handled it.
 */
package com.galvimex.twitternetcolib.fragments;

import android.os.Bundle;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.helper.TwitterAdapterWithButtonsHelper;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.listview.TwitterListCompleteAdapter;

public class MyTwitterWithButtonsFragment extends MyTwitterFragment {
    
    private TwitterAdapterWithButtonsHelper mHelper;
    
    @Override
    protected TwitterListAdapter getTwitterListAdapter() {
	// The helper is only created when onCreateView calls this factory, so mHelper is null until
	// then, and the callbacks below use it without a null check.
	mHelper = new TwitterAdapterWithButtonsHelper(this);
	return new TwitterListCompleteAdapter(getActivity(), R.layout.list_item_loader, mHelper);
    }

    @Override
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload) {
	super.onRequestFinishedSuccess(workerType, payload);
	// The helper sees each result after the parent has fed it to the list and cleared the loading
	// state.
	mHelper.onRequestFinishedSuccess(workerType, payload);
    }

    @Override
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload) {
	super.onRequestFinishedError(workerType, payload);
	mHelper.onRequestFinishedError(workerType, payload);
    }

}
