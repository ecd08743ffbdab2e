/*
 * Shows a Twitter timeline in a list and switches between a login panel and the list depending on
 * whether the user is authenticated. Requests go out through the inherited loadRequest, and their
 * results come back to onRequestFinishedSuccess and onRequestFinishedError, which feed the list
 * view and toggle the progress bar and the new-items marker. Connect and disconnect broadcast
 * receivers stay registered from onCreate to onDestroy. A refresh receiver is registered only
 * while the user is logged in. Loaded updates survive view destruction through mUpdates and
 * recreation through the saved state, and both are replayed into a fresh adapter in onCreateView.
 * When enabled, a follow button appears if the relationship lookup reports that the user is not
 * following.
 */
package com.galvimex.twitternetcolib.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.twitternetcolib.OnTopReachedListener;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.ListViewLoader;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterRelationship;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.listview.TwitterListView;

import java.util.ArrayList;

public class TwitterFragment extends TwitterDataFragment implements OnTopReachedListener, OnItemClickListener,
        ListViewLoader, OnClickListener {

    /**
     * Argument keys read in onCreate; when present they replace the values taken from XML
     * attributes in onInflate.
     */
    public static final String TWITTER_TITLE = "TWITTER_TITLE";
    public static final String TWITTER_NAME = "TWITTER_NAME";
    /**
     * Bundle key under which the adapter's items are saved and later restored in onCreateView.
     */
    private static final String TWITTER_UPDATES = "TWITTER_UPDATES";
    protected TwitterListView mListView;
    protected ProgressBar mProgress;
    protected ImageView mNewItemsNotif;
    /**
     * Adapter data kept between onDestroyView and the next onCreateView, so a fragment whose view
     * is rebuilt (for example, from the back stack) does not start empty.
     */
    protected ArrayList<TwitterUpdate> mUpdates;
    /**
     * Set through setLoading; while true, refresh broadcasts are ignored so reloads cannot
     * overlap.
     */
    protected boolean mIsLoading = false;
    /**
     * True when new items arrived while the list was not at its first position; cleared by
     * onTopReached.
     */
    protected boolean mHasNewItems = false;
    protected TextView mTitleView;
    protected boolean mSingleTweet = false;
    protected String mTitle;
    private boolean mIsLogged;
    protected Button mLoginButton;
    private ViewSwitcher mViewSwitch;
    /**
     * Guards the unregister calls in onDestroy so they only undo what onCreate registered.
     */
    private boolean registeredTwitterConnectedReceiver = false;
    /**
     * Read in onViewCreated and onRequestFinishedSuccess, so setting it after onViewCreated has no
     * effect on the relationship request.
     */
    private boolean mAddFollowButton = false;
    private Button mFollowButton;
    private ProgressDialog mDialog;
    protected String mTwitterName;
    /**
     * Tracks the refresh receiver so that onPause, onDestroy and onUserDisconnected do not
     * unregister it twice, because unregistering an unregistered receiver throws
     * IllegalArgumentException.
     */
    private boolean registeredReceiver = false;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.TwitterFragment);

        try {
            // attribute indices: title, twitter name, add follow button
            mTitle = a.getString(0);
            mTwitterName = a.getString(1);
            mAddFollowButton = a.getBoolean(2, false);
        } catch (Exception e) {
            // The finally block still recycles the TypedArray on this early return.
            return;
        } finally {
            // TypedArray instances are pooled, so they must be recycled whether reading succeeded
            // or failed.
            a.recycle();
        }
    }

    public void refresh() {
        if (mListView != null) {
            mListView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if ((mListView != null) && (mListView.getAdapter() != null)) {
            // Snapshots the adapter's items before the view and its adapter are dropped.
            mUpdates = ((TwitterListAdapter) mListView.getAdapter()).getData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if ((mListView != null) && (mListView.getAdapter() != null)) {
            outState.putParcelableArrayList(TWITTER_UPDATES, ((TwitterListAdapter) mListView
                    .getAdapter()).getData());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after onInflate, so when arguments exist both fields are overwritten, even
        // with null if a key is missing.
        if (getArguments() != null) {
            mTitle = getArguments().getString(TWITTER_TITLE);
            mTwitterName = getArguments().getString(TWITTER_NAME);
        }

        // Registered here rather than in onResume, so connect and disconnect events are received
        // for the fragment's whole lifetime, not only while it is visible.
        getActivity().registerReceiver(twitterUserConnected,
                new IntentFilter("com.galvimex.andcanal.TwitterUserConnected"));
        getActivity().registerReceiver(twitterUserDisconnected,
                new IntentFilter("com.galvimex.andcanal.TwitterUserDisconnected"));

        registeredTwitterConnectedReceiver = true;
    }

    public void setAddFollowButton(boolean addFollowButton) {
        this.mAddFollowButton = addFollowButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Overridable layout hook, an overload distinct from Fragment.getView(); subclasses return
        // other layouts that must still contain R.id.list.
        View view = getView(inflater, container);

        // The list is required and used without a null check; the title and new-items views are
        // optional.
        mListView = (TwitterListView) view.findViewById(R.id.list);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mNewItemsNotif = (ImageView) view.findViewById(R.id.is_new);

        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            mTitleView.setOnClickListener(this);
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnTopReachedListener(this);

        TwitterListAdapter adapter = createListAdapter();

        // Saved state takes priority over mUpdates, which only applies when the fragment instance
        // itself survived.
        if (savedInstanceState != null) {
            ArrayList<TwitterUpdate> updates = savedInstanceState
                    .getParcelableArrayList(TWITTER_UPDATES);
            adapter.addAll(updates);
        } else if (mUpdates != null) {
            adapter.addAll(mUpdates);
        }

        mListView.initListView(adapter, this, this);

        mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);
        mLoginButton = (Button) view.findViewById(R.id.twitter_login);
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(this);
        }

        View v = view.findViewById(R.id.connect_text);
        if (v != null) {
            v.setOnClickListener(this);
        }

        v = view.findViewById(R.id.image);
        if (v != null) {
            v.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Overridable so subclasses can supply an adapter subclass.
     */
    protected TwitterListAdapter createListAdapter() {
        return new TwitterListAdapter(getActivity(), R.layout.list_item_loader, mSingleTweet);
    }

    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_twitter, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TwitterFragmentHelper.onItemClick(parent, view, position, id, mListView, getActivity());
    }

    @Override
    public void loadItems(WORKER_TYPE type, Bundle bundle) {
        // Every request is tagged with the account name before being sent, and the spinner is
        // shown until a result or error arrives.
        bundle.putString("twitterName", mTwitterName);
        loadRequest(type, bundle);
        setLoading(true);
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case GET_TWEETS:
            case GET_TWEETS_FOR_HASHTAG:
            case GET_TWEETS_LIST:
            case GET_MY_TWEETS:
                // A payload with code 215 is handled as a not-logged-in state: the list still
                // receives the result so its own loading ends, the switcher shows the login panel
                // (child 0), and the login button starts authentication.
                if (payload.containsKey("code") && (payload.getInt("code") == 215)) {
                    mListView.onRequestFinished(payload.getParcelableArrayList("result"));

                    // The view may already be gone when the callback arrives, and findViewById
                    // would then have nothing to search.
                    if (getView() != null) {
                        ((ViewSwitcher) findViewById(R.id.viewSwitcher)).setDisplayedChild(0);
                        findViewById(R.id.twitter_login).setOnClickListener( new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((TwitterConnexionInterface) getActivity()).startAuthentication();
                            }
                        });
                    }
                    mIsLogged = false;
                    setLoading(false);
                } else {
                    mIsLogged = true;
                    boolean hasNewItems = mListView.onRequestFinished(payload.getParcelableArrayList("result"));
                    // The marker is only needed when the user is scrolled away from the first
                    // item; at the top, new rows are already visible.
                    if (hasNewItems && (mListView.getFirstVisiblePosition() != 0)) {
                        mHasNewItems = true;
                    }
                    setLoading(false);
                }
                break;
            case TWITTER_FOLLOW:
                try {
                    // mDialog is null unless the follow button was clicked in this instance; the
                    // resulting exception, like any failure of dismiss, is swallowed.
                    mDialog.dismiss();
                } catch (Exception e) {

                }

                if (mFollowButton != null) {
                    mFollowButton.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), getString(R.string.twitter_now_following)
                        + mTwitterName, Toast.LENGTH_LONG).show();
                break;
            case GET_TWITTER_RELATION:
                // Only the first relationship is inspected, and the follow button is added only
                // when that entry reports not following and mAddFollowButton is set.
                ArrayList<TwitterRelationship> relations = payload.getParcelableArrayList("result");

                if ((relations != null) && (relations.size() != 0)) {
                    TwitterRelationship relation = relations.get(0);
                    if (!relation.isFollowing()) {
                        if (mAddFollowButton) {
                            addFollowButton();
                        }
                    }
                }

                break;
            default:
                // ignore
                break;
        }
    }

    /**
     * Layouts without R.id.btnFollow simply get no button.
     */
    protected void addFollowButton() {
        mFollowButton = (Button) findViewById(R.id.btnFollow);

        if (mFollowButton != null) {
            mFollowButton.setVisibility(View.VISIBLE);
            mFollowButton.setOnClickListener(this);
        }
    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case TWITTER_FOLLOW:
                try {
                    mDialog.dismiss();
                } catch (Exception e) {

                }
                // The fragment may have been detached by the time the error arrives, and a Toast
                // needs a context.
                if (getActivity() != null) {
                    Toast.makeText(
                            getActivity(),
                            R.string.connexion_error,
                            Toast.LENGTH_LONG)
                            .show();
                }
                break;
            // A failed relationship lookup is ignored, so the follow button stays hidden.
            case GET_TWITTER_RELATION:
                break;
            default:
                // Passing null lets the list end its loading state without adding items.
                mListView.onRequestFinished(null);
                setLoading(false);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child 1 holds the list and is shown when authenticated; child 0 is the login panel.
        mViewSwitch = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (TwitterUtils.isAuthenticated(prefs)) {
            mViewSwitch.setDisplayedChild(1);
            this.mIsLogged = true;

            // The relationship is only queried when logged in and the follow button is wanted, and
            // its result arrives in onRequestFinishedSuccess.
            if (mAddFollowButton) {
                loadRequest(WORKER_TYPE.GET_TWITTER_RELATION,
                        TwitterRequestManagerHelper.getTwitterRelationshipBundle(mTwitterName));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refresh broadcasts are only listened to while resumed and logged in.
        if (mIsLogged) {
            getActivity().registerReceiver(onRefreshClicked,
                    new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
            registeredReceiver = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (registeredReceiver) {
            getActivity().unregisterReceiver(onRefreshClicked);
            registeredReceiver = false;
        }
    }

    /**
     * While loading, the spinner is shown and the new-items marker hidden; afterwards the spinner
     * is hidden and the marker is shown again only if mHasNewItems is set.
     */
    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mNewItemsNotif != null) {
                mNewItemsNotif.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mProgress != null) {
                mProgress.setVisibility(View.INVISIBLE);
            }
            if ((mHasNewItems) && (mNewItemsNotif != null)) {
                mNewItemsNotif.setVisibility(View.VISIBLE);
            }
        }

        mIsLoading = isLoading;
    }

    @Override
    public void onClick(View v) {
        // The login button, connect text and image all start authentication through the hosting
        // activity, which must implement TwitterConnexionInterface or the cast throws
        // ClassCastException.
        if ((v.getId() == R.id.twitter_login)
                || (v.getId() == R.id.connect_text)
                || (v.getId() == R.id.image)) {
            ((TwitterConnexionInterface) getActivity()).startAuthentication();
        } else if (v.getId() == R.id.btnFollow) {
            loadRequest(WORKER_TYPE.TWITTER_FOLLOW,
                    TwitterRequestManagerHelper.followUserBundle(mTwitterName));
            // The dialog is dismissed by the TWITTER_FOLLOW branch of either result callback.
            mDialog = TwitterUtils.showLoadingDialog(getActivity());
        } else if (v.getId() == R.id.title) {
            // Tapping the title scrolls back to the top of the timeline.
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onTopReached() {
        if (mNewItemsNotif != null) {
            mNewItemsNotif.setVisibility(View.INVISIBLE);
        }
        mHasNewItems = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (registeredReceiver) {
            getActivity().unregisterReceiver(onRefreshClicked);
            registeredReceiver = false;
        }

        if (registeredTwitterConnectedReceiver) {
            getActivity().unregisterReceiver(twitterUserConnected);
            getActivity().unregisterReceiver(twitterUserDisconnected);
            registeredTwitterConnectedReceiver = false;
        }
    }

    /**
     * The new session gets the refresh receiver and the list panel, and both the list and its
     * adapter are reset.
     */
    protected void onUserConnected() {
        mIsLogged = true;
        getActivity().registerReceiver(onRefreshClicked,
                new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
        registeredReceiver = true;
        mViewSwitch.setDisplayedChild(1);
        mListView.reset();
        ((TwitterListAdapter) mListView.getAdapter()).reset(true);
    }

    /**
     * Mirrors onUserConnected: the refresh receiver is dropped, the login panel is shown, and the
     * list and adapter are reset.
     */
    protected void onUserDisconnected() {
        mIsLogged = false;
        if (registeredReceiver) {
            getActivity().unregisterReceiver(onRefreshClicked);
            registeredReceiver = false;
        }
        mViewSwitch.setDisplayedChild(0);
        mListView.reset();
        ((TwitterListAdapter) mListView.getAdapter()).reset(true);
    }

    private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh is ignored while logged out or while a load is already running.
            if (mIsLogged && !mIsLoading) {
                setLoading(true);
                mListView.reload();
            }
        }
    };

    private BroadcastReceiver twitterUserConnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUserConnected();
        }
    };

    private BroadcastReceiver twitterUserDisconnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUserDisconnected();
        }
    };
}
