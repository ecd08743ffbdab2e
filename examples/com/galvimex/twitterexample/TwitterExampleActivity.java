/*
 * Builds a screen in code with a profile line, two rows of buttons and a frame that holds one
 * timeline fragment at a time, and drives the Twitter library from it. Two fragments are kept by
 * tag: a headless Requests fragment that sends the activity's own API calls and routes each answer
 * to onAnswer, and the current timeline, replaced by show on each tab press. Sign-in goes through
 * TwitterConnexionActivity; a connected result or an account change starts a credentials check
 * whose answer saves the user and broadcasts a connected event. Long-pressing a row of the
 * timeline's list offers delete or unfavourite, so the listener is attached again whenever the
 * timeline changes or the activity starts.
 */
package com.galvimex.twitterexample;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionActivity;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.twitternetcolib.fragments.MyTwitterWithButtonsFragment;
import com.galvimex.twitternetcolib.fragments.SendTweetFragment;
import com.galvimex.twitternetcolib.fragments.TweetDetailsFragment;
import com.galvimex.twitternetcolib.fragments.TwitterFragment;
import com.galvimex.twitternetcolib.fragments.TwitterHashTagWithButtonsFragment;
import com.galvimex.twitternetcolib.fragments.TwitterListFragment;
import com.galvimex.twitternetcolib.fragments.TwitterListWithButtonsFragment;
import com.galvimex.twitternetcolib.fragments.TwitterMultiAccountFragment;
import com.galvimex.twitternetcolib.fragments.TwitterWithButtonsFragment;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

/**
 * Example host of the Twitter library: signs the user in through TwitterConnexionActivity, keeps
 * the accounts, tells the library's fragments through the com.galvimex.andcanal broadcasts and
 * shows them. Long-press a tweet to delete it (yours) or unfavourite it. EXTRA_STATUS_ID opens one
 * tweet.
 */
public class TwitterExampleActivity extends FragmentActivity implements TwitterConnexionInterface,
        View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Intent extra holding a tweet id; on first creation, any value other than -1 fetches that
     * tweet and shows it in a details dialog.
     */
    public static final String EXTRA_STATUS_ID = "status_id";

    // Timelines shown by the tabs
    private static final String USER = "f1desk";
    /**
     * List slug and its owner's screen name, passed together as the list tab's arguments; the slug
     * is also that tab's label.
     */
    private static final String LIST_SLUG = "football";
    private static final String LIST_OWNER = "sportsdesk";
    /**
     * Passed to the hashtag fragment under TWITTER_NAME and used as the tab label.
     */
    private static final String HASHTAG = "#arsenal";

    /**
     * Broadcast actions sent after sign-in, after all accounts are removed and on Refresh; only
     * receivers registered for these exact strings hear them.
     */
    private static final String USER_CONNECTED = "com.galvimex.andcanal.TwitterUserConnected";
    private static final String USER_DISCONNECTED = "com.galvimex.andcanal.TwitterUserDisconnected";
    private static final String REFRESH_CLICKED = "com.galvimex.andcanal.RefreshClicked";

    /**
     * Id of the frame that holds the timeline, set by hand with setId because the layout is built
     * in code, and used by replace in show.
     */
    private static final int CONTENT_ID = 1;
    /**
     * requests() and timeline() find their fragments by these tags, so each tag must belong to
     * only one fragment.
     */
    private static final String TAG_REQUESTS = "requests";
    private static final String TAG_TIMELINE = "timeline";

    private TextView mProfile;
    private Button mHome, mUser, mList, mHashtag, mTweet, mRefresh, mAccounts, mUnfollow;
    /**
     * List inside the current timeline's view, found by listenToLongPress; onAnswer redraws its
     * adapter after an unfavourite, and it stays null until a timeline view exists.
     */
    private AdapterView<?> mTimelineList;
    /**
     * Tweet whose unfavourite request is in flight, set in the dialog before sending so onAnswer
     * can clear its flag when the answer arrives.
     */
    private TwitterUpdate mUnfavorited;

    /**
     * Sends the host's own requests; answers go back to the activity.
     */
    public static class Requests extends TwitterDataFragment {
        /**
         * Hands the worker's result bundle to the activity; getActivity() is cast, so this
         * fragment works only inside TwitterExampleActivity.
         */
        @Override
        public void onRequestFinishedSuccess(WORKER_TYPE type, Bundle data) {
            ((TwitterExampleActivity) getActivity()).onAnswer(type, data);
        }

        /**
         * Errors reach onAnswer as null data, which every case there treats as a failure.
         */
        @Override
        public void onRequestFinishedError(WORKER_TYPE type, Bundle data) {
            ((TwitterExampleActivity) getActivity()).onAnswer(type, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout order: profile text, a row of four timeline tabs, a row of four actions, then the
        // content frame.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mProfile = new TextView(this);
        root.addView(mProfile);
        LinearLayout tabs = row(root);
        mHome = button(tabs, "Home");
        mUser = button(tabs, "@" + USER);
        mList = button(tabs, LIST_SLUG);
        mHashtag = button(tabs, HASHTAG);
        LinearLayout actions = row(root);
        mTweet = button(actions, "Tweet");
        mRefresh = button(actions, "Refresh");
        mAccounts = button(actions, "Accounts");
        mUnfollow = button(actions, "Unfollow @" + USER);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        // Height 0 with weight 1 lets the frame take all the vertical space the profile line and
        // the button rows leave.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Only on first creation: after a recreation the fragment manager restores both tagged
        // fragments itself, so adding them again would duplicate them.
        if (savedInstanceState == null) {
            // Added before any request; requests() runs pending transactions, so the fragment can
            // be found right after this commit.
            getSupportFragmentManager().beginTransaction().add(new Requests(), TAG_REQUESTS).commit();
            show(new MyTwitterWithButtonsFragment(), MyTwitterWithButtonsFragment.TWITTER_TITLE, "Home");
            // -1 means no extra; an intent carrying id 42 sends GET_STATUS_SHOW with ID = 42, and
            // onAnswer then opens the details dialog.
            long statusId = getIntent().getLongExtra(EXTRA_STATUS_ID, -1);
            if (statusId != -1) {
                Bundle params = new Bundle();
                params.putLong(TwitterRequestManagerHelper.ID, statusId);
                requests().loadRequest(WORKER_TYPE.GET_STATUS_SHOW, params);
            }
        }
        // Runs on every creation so the profile line matches the stored sign-in state after a
        // rotation too.
        showProfile();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a restore the timeline's view exists only once the activity has started, so the
        // long-press listener is attached here as well as in show.
        listenToLongPress();
    }

    // ------------------ TwitterConnexionInterface ------------------ //

    @Override
    public void startAuthentication() {
        // The result comes back in onActivityResult under REQUEST_CODE_TWITTER.
        startActivityForResult(new Intent(this, TwitterConnexionActivity.class),
                TwitterFragmentHelper.REQUEST_CODE_TWITTER);
    }

    /**
     * Checks the credentials again so that onAnswer saves the picked account and broadcasts the
     * connection.
     */
    @Override
    public void accountChanged() {
        // The library has stored the picked account's token
        requests().loadRequest(WORKER_TYPE.VERIFY_CREDENTIALS, new Bundle());
    }

    @Override
    public void accountsRemoved() {
        // Tells listeners that no user is signed in, then redraws the profile line from the stored
        // state.
        sendBroadcast(new Intent(USER_DISCONNECTED));
        showProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_CONNECTED answer to the sign-in request starts the credentials check; a
        // cancel or any other code changes nothing.
        if (requestCode == TwitterFragmentHelper.REQUEST_CODE_TWITTER
                && resultCode == TwitterConnexionActivity.RESULT_CONNECTED) {
            requests().loadRequest(WORKER_TYPE.VERIFY_CREDENTIALS, new Bundle());
        }
    }

    // ------------------ Host requests ------------------ //

    void onAnswer(WORKER_TYPE type, Bundle data) {
        // Each case reads its answer under the "result" key; null data means the request failed,
        // and any other worker type is ignored.
        switch (type) {
            case VERIFY_CREDENTIALS:
                // A missing bundle or user shows the connection error and saves nothing.
                TwitterUser user = data != null ? (TwitterUser) data.getParcelable("result") : null;
                if (user == null) {
                    Toast.makeText(this, R.string.connexion_error, Toast.LENGTH_LONG).show();
                    break;
                }
                // Kept with its token for the accounts dialog
                user.oauthToken = TwitterPrefsHelper.getOauthToken(this);
                user.oauthTokenSecret = TwitterPrefsHelper.getOauthTokenSecret(this);
                // Saved with its token pair for the accounts dialog, then the profile is redrawn
                // and USER_CONNECTED is broadcast.
                TwitterCacheHelper.saveTwitterUser(this, user);
                showProfile();
                sendBroadcast(new Intent(USER_CONNECTED));
                break;
            case GET_STATUS_SHOW:
                TwitterUpdate status = data != null ? (TwitterUpdate) data.getParcelable("result") : null;
                // A status that lacks its author is treated like a failed request.
                if (status != null && status.user != null) {
                    TweetDetailsFragment.newInstance(status).show(getSupportFragmentManager(),
                            TwitterFragmentHelper.TWITTER_DETAILS);
                } else {
                    Toast.makeText(this, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                break;
            case UNSTAR_TWEET:
                // Only a true result counts; the flag is cleared on the kept tweet object and the
                // list is redrawn in place, without a reload.
                if (data != null && data.getBoolean("result")) {
                    mUnfavorited.favorited = false;
                    ((BaseAdapter) mTimelineList.getAdapter()).notifyDataSetChanged();
                    Toast.makeText(this, "Removed from favourites", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                break;
            case TWITTER_UNFOLLOW:
                // Any non-null parcelable result counts as success; its content is not read.
                if (data != null && data.getParcelable("result") != null) {
                    Toast.makeText(this, "You no longer follow @" + USER, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    // ------------------ UI ------------------ //

    @Override
    public void onClick(View v) {
        // The four tabs work while signed out; the four actions below the authentication check
        // need a signed-in user and otherwise open the sign-in dialog instead.
        if (v == mHome) {
            show(new MyTwitterWithButtonsFragment(), MyTwitterWithButtonsFragment.TWITTER_TITLE, "Home");
        } else if (v == mUser) {
            TwitterWithButtonsFragment fragment = new TwitterWithButtonsFragment();
            fragment.setAddFollowButton(true);
            // Arguments come as key/value pairs: the title shown and the screen name whose tweets
            // load.
            show(fragment, TwitterFragment.TWITTER_TITLE, "@" + USER, TwitterFragment.TWITTER_NAME, USER);
        } else if (v == mList) {
            // The list tab needs both the slug and its owner's name to name the list.
            show(new TwitterListWithButtonsFragment(), TwitterListFragment.TWITTER_TITLE, LIST_SLUG,
                    TwitterListFragment.TWITTER_LIST_SLUG, LIST_SLUG, TwitterListFragment.TWITTER_LIST_OWNER_NAME, LIST_OWNER);
        } else if (v == mHashtag) {
            show(new TwitterHashTagWithButtonsFragment(), TwitterFragment.TWITTER_NAME, HASHTAG);
        } else if (!TwitterUtils.isAuthenticated(this)) {
            TwitterFragmentHelper.showAuthenticationDialog(this);
        } else if (v == mTweet) {
            // Opens the compose dialog with empty text.
            SendTweetFragment.newInstance("").show(getSupportFragmentManager(), TwitterFragmentHelper.TWEET);
        } else if (v == mRefresh) {
            // Refresh only broadcasts; the activity reloads nothing itself.
            sendBroadcast(new Intent(REFRESH_CLICKED));
        } else if (v == mAccounts) {
            TwitterMultiAccountFragment.newInstance().show(getSupportFragmentManager(), "accounts");
        } else if (v == mUnfollow) {
            // Sent through Requests, so onAnswer reports the outcome.
            requests().loadRequest(WORKER_TYPE.TWITTER_UNFOLLOW, TwitterRequestManagerHelper.followUserBundle(USER));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that are not tweets are not handled, and returning false leaves the press
        // unconsumed.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof TwitterUpdate)) {
            return false;
        }
        final TwitterUpdate tweet = (TwitterUpdate) item;
        // Own tweets are checked first: a tweet is yours when its author's screen name matches the
        // stored one, ignoring case, so a favourited tweet of your own gets the delete dialog, not
        // the unfavourite one.
        if (tweet.user != null && tweet.user.screen_name != null
                && tweet.user.screen_name.equalsIgnoreCase(TwitterUtils.getScreenName(this))) {
            TwitterFragmentHelper.showAlertDialog(this, "Delete this tweet?", "Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Asked through the timeline: the library removes the row
                    ((TwitterDataFragment) timeline()).loadRequest(WORKER_TYPE.DESTROY_TWEET,
                            TwitterRequestManagerHelper.retweetBundle(tweet.id));
                }
            });
            return true;
        } else if (tweet.favorited) {
            TwitterFragmentHelper.showAlertDialog(this, "Remove from favourites?", "Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Kept before sending so the answer can find the tweet; a second unfavourite
                    // started before the first answer replaces it.
                    mUnfavorited = tweet;
                    requests().loadRequest(WORKER_TYPE.UNSTAR_TWEET, TwitterRequestManagerHelper.starBundle(tweet.id));
                }
            });
            return true;
        }
        // A tweet that is neither yours nor favourited has no long-press action.
        return false;
    }

    /**
     * Shows a timeline fragment with its arguments (key, value, key, value...).
     */
    private void show(Fragment fragment, String... args) {
        // Args must come in pairs, because args[i + 1] is read for each key; ("title", "Home")
        // gives a bundle with title = Home, while an odd count throws
        // ArrayIndexOutOfBoundsException.
        Bundle bundle = new Bundle();
        for (int i = 0; i < args.length; i += 2) {
            bundle.putString(args[i], args[i + 1]);
        }
        fragment.setArguments(bundle);
        // replace drops the previous timeline, and reusing TAG_TIMELINE keeps timeline() pointing
        // at the new one.
        getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, fragment, TAG_TIMELINE).commit();
        // The commit runs later, so listenToLongPress first executes pending transactions to reach
        // the new fragment.
        listenToLongPress();
    }

    private void listenToLongPress() {
        // Runs pending commits so timeline() sees the latest fragment.
        getSupportFragmentManager().executePendingTransactions();
        // The fragment's view is made once the activity has started
        View view = timeline().getView();
        // Before the activity has started the view is null; onStart then attaches the listener.
        if (view != null) {
            // Looks up the library's R.id.list view inside the timeline's layout.
            mTimelineList = (AdapterView<?>) view.findViewById(R.id.list);
            mTimelineList.setOnItemLongClickListener(this);
        }
    }

    private void showProfile() {
        // Needs both authentication and a stored screen name; otherwise the signed-out text shows.
        if (TwitterUtils.isAuthenticated(this) && TwitterUtils.getScreenName(this) != null) {
            mProfile.setText(TwitterUtils.getName(this) + " @" + TwitterUtils.getScreenName(this));
        } else {
            mProfile.setText("Not signed in");
        }
    }

    private Requests requests() {
        // Flushes pending commits so a Requests fragment added in onCreate is found right away.
        getSupportFragmentManager().executePendingTransactions();
        return (Requests) getSupportFragmentManager().findFragmentByTag(TAG_REQUESTS);
    }

    private Fragment timeline() {
        return getSupportFragmentManager().findFragmentByTag(TAG_TIMELINE);
    }

    private LinearLayout row(LinearLayout root) {
        LinearLayout row = new LinearLayout(this);
        root.addView(row);
        return row;
    }

    private Button button(LinearLayout row, String label) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(this);
        // Width 0 with weight 1 shares each row equally among its buttons, and every button
        // reports to onClick.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
