/*
 * Background service that turns each request intent into a run of exactly one worker class.
 * handleIntent reads the WORKER_TYPE ordinal from the DataDroid worker-type extra and switches on
 * the matching constant. Each branch creates the corresponding worker with this service as its
 * context and hands it, with the intent, to sendSuccess. Runtime exceptions are logged and
 * reported through sendDataFailure; other exceptions are logged and reported through sendFailure.
 * The WORKER_TYPE enum is shared with callers, which put a constant's ordinal into the request
 * intent.
 */
package com.galvimex.twitternetcolib.data;

import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.twitternetcolib.workers.DestroyTweet;
import com.galvimex.twitternetcolib.workers.FavoriteTweetWorker;
import com.galvimex.twitternetcolib.workers.FollowUserWorker;
import com.galvimex.twitternetcolib.workers.GetMyTweets;
import com.galvimex.twitternetcolib.workers.GetStatusShow;
import com.galvimex.twitternetcolib.workers.GetTweets;
import com.galvimex.twitternetcolib.workers.GetTweetsList;
import com.galvimex.twitternetcolib.workers.GetTwitterRelationshipWorker;
import com.galvimex.twitternetcolib.workers.RetweetWorker;
import com.galvimex.twitternetcolib.workers.SearchTweets;
import com.galvimex.twitternetcolib.workers.SearchUsers;
import com.galvimex.twitternetcolib.workers.SendTweet;
import com.galvimex.twitternetcolib.workers.UnFavoriteTweetWorker;
import com.galvimex.twitternetcolib.workers.UnFollowUserWorker;
import com.galvimex.twitternetcolib.workers.VerifyCredentials;

/**
 * Runs the Twitter library's requests: each WORKER_TYPE, sent by ordinal, goes to its worker.
 */
public class TwitterService extends WorkerService {

    private static final String LOG_TAG = TwitterService.class.getSimpleName();

    /**
     * Requests carry the ordinal, so new constants go at the end.
     */
    public enum WORKER_TYPE {
        GET_TWEETS,
        GET_MY_TWEETS,
        /**
         * Hashtag requests are handled by the SearchTweets worker, not by a hashtag-specific
         * class.
         */
        GET_TWEETS_FOR_HASHTAG,
        GET_TWEETS_LIST,
        GET_TWITTER_RELATION,
        SEND_TWEET,
        RETWEET_TWEET,
        DESTROY_TWEET,
        STAR_TWEET,
        UNSTAR_TWEET,
        TWITTER_FOLLOW,
        SEARCH_USERS,
        TWITTER_UNFOLLOW,
        VERIFY_CREDENTIALS,
        GET_STATUS_SHOW;

        /**
         * No result is kept: lists page by since_id / max_id and the answers change with the
         * account and with every post.
         */
        public boolean saveInMemoryRequest() {
            return false;
        }
    }

    @Override
    protected void handleIntent(Intent intent, boolean isNetworkAvailable) {
        // The extra holds an ordinal of WORKER_TYPE. For example, 5 selects SEND_TWEET, because
        // GET_TWEETS is 0 and the constants count up from there in declaration order.
        int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);
        WORKER_TYPE type = TwitterService.WORKER_TYPE.values()[workerType];
        try {
            // Each worker is built fresh per intent with this service as its context, so no worker
            // state carries over from one request to the next.
            switch (type) {
                case GET_TWEETS:
                    sendSuccess(intent, new GetTweets(this));
                    break;
                case GET_MY_TWEETS:
                    sendSuccess(intent, new GetMyTweets(this));
                    break;
                case GET_TWEETS_FOR_HASHTAG:
                    sendSuccess(intent, new SearchTweets(this));
                    break;
                case GET_TWEETS_LIST:
                    sendSuccess(intent, new GetTweetsList(this));
                    break;
                case GET_TWITTER_RELATION:
                    sendSuccess(intent, new GetTwitterRelationshipWorker(this));
                    break;
                case SEND_TWEET:
                    sendSuccess(intent, new SendTweet(this));
                    break;
                case RETWEET_TWEET:
                    sendSuccess(intent, new RetweetWorker(this));
                    break;
                case DESTROY_TWEET:
                    sendSuccess(intent, new DestroyTweet(this));
                    break;
                case STAR_TWEET:
                    sendSuccess(intent, new FavoriteTweetWorker(this));
                    break;
                case UNSTAR_TWEET:
                    sendSuccess(intent, new UnFavoriteTweetWorker(this));
                    break;
                case TWITTER_FOLLOW:
                    sendSuccess(intent, new FollowUserWorker(this));
                    break;
                case SEARCH_USERS:
                    sendSuccess(intent, new SearchUsers(this));
                    break;
                case TWITTER_UNFOLLOW:
                    sendSuccess(intent, new UnFollowUserWorker(this));
                    break;
                case VERIFY_CREDENTIALS:
                    sendSuccess(intent, new VerifyCredentials(this));
                    break;
                case GET_STATUS_SHOW:
                    sendSuccess(intent, new GetStatusShow(this));
                    break;
                // All fifteen constants have a case above, so this branch is reached only if a
                // constant is added to the enum without a matching case.
                default:
                    Log.e(LOG_TAG, "This worker type is not implemented");
                    sendFailure(intent, null);
                    break;
            }
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "RuntimeException", e);
            // Runtime failures are reported as data failures, while checked exceptions below go to
            // the generic sendFailure.
            sendDataFailure(intent, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error", e);
            sendFailure(intent, null);
        }
    }
}
