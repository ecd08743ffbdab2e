/*
 * Hashtag variant of TwitterFragment, in which mTwitterName holds the search term. That term
 * becomes the title and the "query" parameter, every load requests GET_TWEETS_FOR_HASHTAG, and the
 * view uses a different layout.
 */
package com.galvimex.twitternetcolib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;

public class TwitterHashTagFragment extends TwitterFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass read the arguments, so the search term overrides any
        // TWITTER_TITLE argument.
        mTitle = mTwitterName;
    }

    @Override
    public void loadItems(WORKER_TYPE type, Bundle bundle) {
        bundle.putString("query", mTwitterName);
        // The requested type is ignored.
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
