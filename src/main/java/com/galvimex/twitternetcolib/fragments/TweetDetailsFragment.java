/*
 * Shows the details of one tweet, passed in through the factory's arguments, as a frameless
 * dialog. Layout setup, button handling and request results are handed to TwitterFragmentHelper.
 * This fragment keeps the loading dialog and the four caller-supplied runnables and passes them
 * along on each result. The helper receives two listeners that queue a star or a retweet request
 * and show the loading dialog. When the embedded web page finishes loading, the view switcher
 * flips to its second child once.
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
import com.galvimex.twitternetcolib.abstracts.TwitterDialogFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.utils.OnPageFinishedInterface;

public class TweetDetailsFragment extends TwitterDialogFragment implements View.OnClickListener, OnPageFinishedInterface {

    /**
     * Whether the switcher already shows the web content; the helper's setup returns the new value
     * and onPageFinished sets it only once.
     */
    private boolean webViewVisible = false;
    protected TwitterUpdate mTweet;

    private ProgressDialog mDialog;

    /**
     * Callbacks set by the host and forwarded to the helper with every success result, together
     * with the current loading dialog.
     */
    private Runnable mRetweetRunnable;
    private Runnable mUnRetweetRunnable;
    private Runnable mFavoriteRunnable;
    private Runnable mUnFavoriteRunnable;

    public static TweetDetailsFragment newInstance(TwitterUpdate tweet) {
        TweetDetailsFragment frag = new TweetDetailsFragment();
        Bundle b = new Bundle();
        b.putParcelable("TWEET", tweet);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);
        // Fragment arguments are kept across recreation, so the tweet needs no saved-state entry.
        mTweet = (TwitterUpdate) getArguments().getParcelable("TWEET");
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
        webViewVisible = TwitterFragmentHelper.afterViewCreated(mTweet, getActivity(), view, this, webViewVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_tweet_details, null, false);
        root.findViewById(R.id.close_btn).setOnClickListener(this);
        root.findViewById(R.id.plus_btn).setOnClickListener(this);
        root.findViewById(R.id.retweet_btn).setOnClickListener(this);
        root.findViewById(R.id.reply_btn).setOnClickListener(this);
        root.findViewById(R.id.star_btn).setOnClickListener(this);
        return root;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, so webViewVisible starts again as false after recreation.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE key, Bundle bundleResult) {
        // mDialog is read when the result arrives, so the helper gets the dialog created by the
        // latest star or retweet click.
        TwitterFragmentHelper.onRequestFinishedSuccess(key, bundleResult, getActivity(), getView(), mTweet, mRetweetRunnable, mDialog,
                mUnRetweetRunnable, mFavoriteRunnable, mUnFavoriteRunnable);
    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE key, Bundle bundleResult) {
        TwitterFragmentHelper.onRequestFinishedError(key, bundleResult, mDialog, getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else {
            // Every button except close goes to the helper, which decides when to invoke the star
            // listener (first) or the retweet listener (second).
            TwitterFragmentHelper.onClick(v, getActivity(), mTweet, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Errors from closing the confirmation dialog are ignored so the request
                        // below is still queued.
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The request is queued before the loading dialog is shown, and mDialog is
                    // replaced each time.
                    loadRequest(WORKER_TYPE.STAR_TWEET, TwitterRequestManagerHelper.starBundle(mTweet.id));
                    mDialog = TwitterUtils.showLoadingDialog(getActivity());
                }
            },

                new DialogInterface.OnClickListener() {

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

    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Guards against repeated page-finished calls and against calls after the view is gone;
        // child 1 of the switcher holds the loaded content.
        if (!webViewVisible && getView() != null) {
            webViewVisible = true;
            ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
            viewSwitcher.setVisibility(View.VISIBLE);
            viewSwitcher.setDisplayedChild(1);
        }
    }

}
