/*
 * Turns a tweet row's reply, retweet, favorite and more buttons into actions. Each click goes to
 * TwitterFragmentHelper.onClick with a button id. The retweet and favorite paths also pass
 * listeners that queue a star or retweet request on the fragment and show a loading dialog. When
 * the fragment later reports a finished request, the result handlers broadcast tweet added or
 * removed events, show an error toast on failure and dismiss that dialog. The dialog field is the
 * only state shared between the click path and the result path.
 */
package com.galvimex.twitternetcolib.helper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService;

/**
 * Loading dialogs shown here are dismissed only when the owning fragment passes its finished
 * requests on to the two onRequestFinished methods below.
 */
public class TwitterAdapterWithButtonsHelper implements TwitterAdapterInterface {

    private TwitterDataFragment mFragment;

    /**
     * Holds the last loading dialog shown by a click listener. It is null until the first one and
     * is overwritten by each later click, so a result dismisses only the newest dialog.
     */
    private ProgressDialog mDialog;

    public TwitterAdapterWithButtonsHelper(TwitterDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onReplyClicked(final TwitterUpdate update) {
        // Both listeners are null here, so a reply click never records a loading dialog.
        TwitterFragmentHelper.onClick(R.id.reply_btn, mFragment.getActivity(), update, null, null);
    }

    @Override
    public void onRetweetClicked(final TwitterUpdate update) {
        // The first listener queues STAR_TWEET with starBundle and the second queues RETWEET_TWEET
        // with retweetBundle. TwitterFragmentHelper.onClick decides which one fires.
        TwitterFragmentHelper.onClick(R.id.retweet_btn, mFragment.getActivity(), update, new DialogInterface.OnClickListener() { // stars_btn
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from dismissing the choice dialog is swallowed, so the
                        // request below is still queued.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        mFragment.loadRequest(TwitterService.WORKER_TYPE.STAR_TWEET, TwitterRequestManagerHelper.starBundle(update.id));
                        // Shown after the request is queued. The reference is kept so a result
                        // handler can close it.
                        mDialog = TwitterUtils.showLoadingDialog(mFragment.getActivity());
                    }
                }, new DialogInterface.OnClickListener() { // retweet_btn

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        mFragment.loadRequest(TwitterService.WORKER_TYPE.RETWEET_TWEET, TwitterRequestManagerHelper.retweetBundle(update.id));
                        mDialog = TwitterUtils.showLoadingDialog(mFragment.getActivity());
                    }
                }
        );
    }

    @Override
    public void onFavoriteClicked(final TwitterUpdate update) {
        // Same two listeners as onRetweetClicked; only the button id given to
        // TwitterFragmentHelper.onClick differs.
        TwitterFragmentHelper.onClick(R.id.star_btn, mFragment.getActivity(), update, new DialogInterface.OnClickListener() { // stars_btn
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        mFragment.loadRequest(TwitterService.WORKER_TYPE.STAR_TWEET, TwitterRequestManagerHelper.starBundle(update.id));
                        mDialog = TwitterUtils.showLoadingDialog(mFragment.getActivity());
                    }
                }, new DialogInterface.OnClickListener() { // retweet_btn

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        mFragment.loadRequest(TwitterService.WORKER_TYPE.RETWEET_TWEET, TwitterRequestManagerHelper.retweetBundle(update.id));
                        mDialog = TwitterUtils.showLoadingDialog(mFragment.getActivity());
                    }
                }
        );
    }

    @Override
    public void onMoreClicked(final TwitterUpdate update) {
        // No listeners are passed, so no loading dialog is recorded for this button.
        TwitterFragmentHelper.onClick(R.id.plus_btn, mFragment.getActivity(), update, null, null);
    }

    /**
     * Handles only the four tweet action types; any other worker type passes through the switch
     * untouched. Bundle.getBoolean returns false when "result" is absent, so a missing key counts
     * as failure.
     */
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case RETWEET_TWEET:
                if (data.getBoolean("result")) {
                    // On success the returned status is rebroadcast under the TweetAdded action
                    // with the same "status" extra.
                    TwitterUpdate update = data.getParcelable("status");
                    Intent intent = new Intent("com.galvimex.andcanal.TweetAdded");
                    intent.putExtra("status", update);
                    // getActivity() can return null once the fragment is detached, so the
                    // broadcast or toast is skipped then.
                    if (mFragment.getActivity() != null) {
                        mFragment.getActivity().sendBroadcast(intent);
                    }
                } else if (mFragment.getActivity() != null) {
                    Toast.makeText(mFragment.getActivity(), R.string.connexion_error,
                            Toast.LENGTH_LONG).show();
                }
                // No loading dialog when the retweet was not started from a click here.
                try {
                    // The NullPointerException from a never-set mDialog is swallowed here, along
                    // with any other dismiss failure.
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                break;
            case DESTROY_TWEET:
                if (data.getBoolean("result")) {
                    // A successful delete broadcasts the TweetRemoved action carrying the deleted
                    // status.
                    TwitterUpdate update = data.getParcelable("status");
                    Intent intent = new Intent("com.galvimex.andcanal.TweetRemoved");
                    intent.putExtra("status", update);

                    if (mFragment.getActivity() != null) {
                        mFragment.getActivity().sendBroadcast(intent);
                    }
                } else if (mFragment.getActivity() != null) {
                    Toast.makeText(mFragment.getActivity(), R.string.connexion_error,
                            Toast.LENGTH_LONG).show();
                }
                // No loading dialog when the delete was not started from a click here.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                break;
            case STAR_TWEET:
                // Starring reports only failure; a successful star or unstar sends no broadcast.
                if (!data.getBoolean("result") && mFragment.getActivity() != null) {
                    Toast.makeText(mFragment.getActivity(), R.string.connexion_error,
                            Toast.LENGTH_LONG).show();
                }
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                break;
            // The listeners in this class never queue UNSTAR_TWEET, but it is still handled when
            // the fragment forwards it.
            case UNSTAR_TWEET:
                if (!data.getBoolean("result") && mFragment.getActivity() != null) {
                    Toast.makeText(mFragment.getActivity(), R.string.connexion_error,
                            Toast.LENGTH_LONG).show();
                }
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * For the four tweet action types, the loading dialog is closed first and then a connection
     * error toast is shown if the fragment is still attached. Other types are ignored.
     */
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case RETWEET_TWEET:
            case DESTROY_TWEET:
            case STAR_TWEET:
            case UNSTAR_TWEET:
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                if (mFragment.getActivity() != null) {
                    Toast.makeText(mFragment.getActivity(), R.string.connexion_error,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
