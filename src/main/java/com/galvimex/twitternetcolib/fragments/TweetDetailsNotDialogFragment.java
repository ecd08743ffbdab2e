/*
 * Shows one tweet's details embedded in a screen rather than as a dialog, with the same
 * helper-driven setup, clicks and result handling as the dialog version but without a close
 * button. The tweet is not taken from arguments; the host supplies it through setTweet, which may
 * come before or after the view exists. The loading dialog and the four runnables are kept here
 * and handed to TwitterFragmentHelper on each request result.
 */
package com.galvimex.twitternetcolib.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.utils.OnPageFinishedInterface;

public class TweetDetailsNotDialogFragment extends TwitterDataFragment implements View.OnClickListener, OnPageFinishedInterface {

    /**
     * Tracks whether the switcher already shows the web content; the helper's setup returns the
     * updated value.
     */
    protected boolean webViewVisible = false;
    protected TwitterUpdate mTweet;

    /**
     * Created by the star or retweet listeners and passed to the helper when a result arrives.
     */
    private ProgressDialog mDialog;

    private Runnable mRetweetRunnable;
    private Runnable mUnRetweetRunnable;
    private Runnable mFavoriteRunnable;
    private Runnable mUnFavoriteRunnable;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * remain.
     */
    public TweetDetailsNotDialogFragment() {
        // needs empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnRetweetRunnable(Runnable runnable) {
        mRetweetRunnable = runnable;
    }

    public void setUnRetweetRunnable(Runnable runnable) {
        mUnRetweetRunnable = runnable;
    }

    public void setOnFavoriteRunnable(Runnable runnable) {
        mFavoriteRunnable = runnable;
    }

    public void setUnFavoriteRunnable(Runnable runnable) {
        mUnFavoriteRunnable = runnable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a tweet set before the view existed; without one there is nothing to lay out yet.
        if (mTweet != null) {
            webViewVisible = TwitterFragmentHelper.afterViewCreated(mTweet, getActivity(), view, this, webViewVisible);
        }
    }

    /**
     * mTweet lives only in this field, not in arguments or saved state, so after recreation it is
     * null until this is called again. getView() is null when this runs before onCreateView.
     */
    public void setTweet(TwitterUpdate tweet) {
        mTweet = tweet;
        webViewVisible = TwitterFragmentHelper.afterViewCreated(mTweet, getActivity(), getView(), this, webViewVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout has no close button, so onClick has no dismiss branch.
        View root = inflater.inflate(R.layout.fragment_tweet_details, null, false);
        root.findViewById(R.id.plus_btn).setOnClickListener(this);
        root.findViewById(R.id.retweet_btn).setOnClickListener(this);
        root.findViewById(R.id.reply_btn).setOnClickListener(this);
        root.findViewById(R.id.star_btn).setOnClickListener(this);
        return root;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE key, Bundle bundleResult) {
        TwitterFragmentHelper.onRequestFinishedSuccess(key, bundleResult, getActivity(), getView(), mTweet, mRetweetRunnable, mDialog,
                mUnRetweetRunnable, mFavoriteRunnable, mUnFavoriteRunnable);
    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE key, Bundle bundleResult) {
        TwitterFragmentHelper.onRequestFinishedError(key, bundleResult, mDialog, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Both listeners read mTweet.id, so the buttons rely on setTweet having been called. The
        // first listener stars the tweet and the second retweets it.
        TwitterFragmentHelper.onClick(v, getActivity(), mTweet, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            loadRequest(WORKER_TYPE.STAR_TWEET, TwitterRequestManagerHelper.starBundle(mTweet.id));
            mDialog = TwitterUtils.showLoadingDialog(getActivity());
        }
        }, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            loadRequest(WORKER_TYPE.RETWEET_TWEET, TwitterRequestManagerHelper.retweetBundle(mTweet.id));
            mDialog = TwitterUtils.showLoadingDialog(getActivity());
        }
        });

    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Runs at most once per webViewVisible reset and only while the view exists; child 1 of
        // the switcher holds the loaded content.
        if (!webViewVisible && getView() != null) {
            webViewVisible = true;
            ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
            viewSwitcher.setVisibility(View.VISIBLE);
            viewSwitcher.setDisplayedChild(1);
        }
    }

}
