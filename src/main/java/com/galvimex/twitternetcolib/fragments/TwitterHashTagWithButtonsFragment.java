/*
 * Hashtag timeline like TwitterHashTagFragment that also shows per-item buttons. Its adapter is a
 * TwitterListCompleteAdapter wired to a TwitterAdapterWithButtonsHelper built around this
 * fragment. Loads always request GET_TWEETS_FOR_HASHTAG with mTwitterName as the query, and that
 * term is also the title.
 */
package com.galvimex.twitternetcolib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;
import com.galvimex.twitternetcolib.helper.TwitterAdapterWithButtonsHelper;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.listview.TwitterListCompleteAdapter;

public class TwitterHashTagWithButtonsFragment extends TwitterFragment {
    private TwitterAdapterWithButtonsHelper mHelper;

    @Override
    protected TwitterListAdapter createListAdapter() {
        // A new helper is created each time the superclass's onCreateView asks for an adapter, so
        // mHelper always matches the current adapter.
        mHelper = new TwitterAdapterWithButtonsHelper(this);
        return new TwitterListCompleteAdapter(getActivity(), R.layout.list_item_loader,
                mSingleTweet, mHelper);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides any TWITTER_TITLE argument, because the superclass's onCreate has already run.
        mTitle = mTwitterName;
    }

    @Override
    public void loadItems(WORKER_TYPE type, Bundle bundle) {
        bundle.putString("query", mTwitterName);
        // The type passed by the list is replaced.
        loadRequest(WORKER_TYPE.GET_TWEETS_FOR_HASHTAG, bundle);
        setLoading(true);
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_twitter_perso, container, false);
    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE workerType, Bundle payload) {
        super.onRequestFinishedError(workerType, payload);
    }
}
