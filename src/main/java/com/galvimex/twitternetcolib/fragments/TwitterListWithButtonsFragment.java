/*
 * List fragment whose adapter is a complete adapter driven by a button helper. Each request result
 * goes first through the base list handling and then to the same helper.
 */
package com.galvimex.twitternetcolib.fragments;

import android.os.Bundle;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.helper.TwitterAdapterWithButtonsHelper;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.listview.TwitterListCompleteAdapter;

public class TwitterListWithButtonsFragment extends TwitterListFragment {

    private TwitterAdapterWithButtonsHelper mHelper;
    
    @Override
    protected TwitterListAdapter getTwitterListAdapter() {
        // mHelper is set only when the base onCreateView calls this hook; the helper is given this
        // fragment and is shared by the adapter and the request callbacks below.
        mHelper = new TwitterAdapterWithButtonsHelper(this);
        return new TwitterListCompleteAdapter(getActivity(), R.layout.list_item_loader, mHelper);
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
