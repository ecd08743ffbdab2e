/*
 * Shows the signed-in user's own tweets in a TwitterListView and switches between a login screen
 * and the list as the authentication state changes. Broadcasts for sign-in and sign-out are
 * watched from onCreate to onDestroy. They flip mIsLogged and register or drop three more
 * receivers, for refresh, added and removed tweets; onResume and onPause also manage those three
 * while signed in. The list view pages through loadItems, which starts a request, and the result
 * callbacks feed the list and drive the spinner and a new-items badge. Adapter data survives view
 * recreation through saved state or mUpdates.
 */
package com.galvimex.twitternetcolib.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.twitternetcolib.OnTopReachedListener;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.ListViewLoader;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.listview.TwitterListView;

import java.util.ArrayList;

public class MyTwitterFragment extends TwitterDataFragment implements OnTopReachedListener,
		AdapterView.OnItemClickListener, ListViewLoader, View.OnClickListener {

    /**
     * Argument key for the title; when present it replaces the title read from layout attributes
     * in onInflate.
     */
    public static final String TWITTER_TITLE = "TWITTER_TITLE";
    /**
     * Bundle key for the adapter's updates in saved instance state.
     */
    private static final String TWITTER_UPDATES = "TWITTER_UPDATES";

    protected TwitterListView mListView;

    private ProgressBar mProgress;
    private ViewSwitcher mViewSwitch;

    protected String mTitle;
    private Button mLoginButton;

    public TextView mTitleView;

    private ImageView mNewItemsNotif;
    /**
     * mIsLoading blocks overlapping refreshes, mIsLogged gates the list receivers, and
     * mHasNewItems keeps the badge pending until the top of the list is reached.
     */
    private boolean mIsLoading = false;
    private boolean mIsLogged = false;
    private boolean mHasNewItems = false;

    /**
     * These flags pair each unregisterReceiver with an earlier registration, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean registeredReceiver = false;
    private boolean registeredTwitterConnectedReceiver = false;

    private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Refresh is ignored while signed out or while a request is already running.
	    if (mIsLogged && !mIsLoading) {
		setLoading(true);
		mListView.reload();
	    }
	}
    };

    private BroadcastReceiver tweetAdded = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Puts the broadcast tweet at the top of the list; does nothing until the view and its
	    // adapter exist.
	    final TwitterUpdate status = intent.getParcelableExtra("status");
	    if (mListView != null && mListView.getAdapter() != null) {
		((TwitterListAdapter) mListView.getAdapter()).addFirst(status);
	    }
	}

    };

    private BroadcastReceiver tweetRemoved = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Takes the broadcast tweet out of the adapter, once the list is ready.
	    final TwitterUpdate status = intent.getParcelableExtra("status");
	    if (mListView != null && mListView.getAdapter() != null) {
		((TwitterListAdapter) mListView.getAdapter()).remove(status);
	    }
	}

    };

    private BroadcastReceiver twitterUserConnected = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    mIsLogged = true;
	    // we now need to register the refresh receiver.
	    registerAppReceiver(
			    onRefreshClicked,
			    new IntentFilter(
				    "com.galvimex.andcanal.RefreshClicked"));
	    registerAppReceiver(tweetAdded,
			    new IntentFilter("com.galvimex.andcanal.TweetAdded"));
	    registerAppReceiver(tweetRemoved,
			    new IntentFilter("com.galvimex.andcanal.TweetRemoved"));
	    registeredReceiver = true;
	    // Child 1 of the switcher holds the list and child 0 the login screen; list and adapter
	    // state are then reset.
	    mViewSwitch.setDisplayedChild(1);
	    mListView.reset();
	    ((TwitterListAdapter) mListView.getAdapter()).reset(true);
	}
    };

    private BroadcastReceiver twitterUserDisconnected = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    mIsLogged = false;
	    // We now need to unregister the refresh receiver as we won't perform
	    // refresh when we aren't connected.
	    if (registeredReceiver) {
		// Guarded by registeredReceiver because onPause may already have removed these three.
		getActivity().unregisterReceiver(onRefreshClicked);
		getActivity().unregisterReceiver(tweetAdded);
		getActivity().unregisterReceiver(tweetRemoved);
		registeredReceiver = false;
	    }
	    // Back to the login child, with list and adapter state reset.
	    mViewSwitch.setDisplayedChild(0);
	    mListView.reset();
	    ((TwitterListAdapter) mListView.getAdapter()).reset(true);
	}
    };

    /**
     * Adapter data kept by onDestroyView so a recreated view without a saved-state bundle can show
     * it again.
     */
    private ArrayList<TwitterUpdate> mUpdates;

    // ------------------ LifeCycle Start ------------------ //

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
	super.onInflate(activity, attrs, savedInstanceState);
	// Reads the first attribute of the TwitterFragment styleable on the layout tag as the title.
	mTitle = activity.obtainStyledAttributes(attrs, R.styleable.TwitterFragment).getString(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	if (mListView != null && mListView.getAdapter() != null) {
	    // Saving the adapter's data lets onCreateView refill the list without a new request.
	    outState.putParcelableArrayList(TWITTER_UPDATES,
		    ((TwitterListAdapter) mListView.getAdapter()).getData());
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	if (getArguments() != null) {
	    mTitle = getArguments().getString(TWITTER_TITLE);
	}

	// We observe twitter user connected / disconnected.
	registerAppReceiver(twitterUserConnected,
		new IntentFilter("com.galvimex.andcanal.TwitterUserConnected"));
	registerAppReceiver(twitterUserDisconnected,
		new IntentFilter("com.galvimex.andcanal.TwitterUserDisconnected"));
	// These two stay registered until onDestroy, unlike the three list receivers, so sign-in
	// changes are seen even while paused.
	registeredTwitterConnectedReceiver = true;
    }

    /**
     * Overridable layout. It must contain viewSwitcher, twitter_login and list, which onCreateView
     * uses without null checks, while title, is_new, connect_text, image and loader_progress are
     * optional.
     */
    protected View getView(LayoutInflater inflater, ViewGroup container) {
	return inflater.inflate(R.layout.fragment_twitter_perso, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	final View view = getView(inflater, container);

	mViewSwitch = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	// Authenticated users see the list at once; otherwise the switcher keeps its first child, the
	// login screen.
	if (TwitterUtils.isAuthenticated(prefs)) {
	    mViewSwitch.setDisplayedChild(1);
	    mIsLogged = true;
	}

	mLoginButton = (Button) view.findViewById(R.id.twitter_login);
	mLoginButton.setOnClickListener(this);

	mListView = (TwitterListView) view.findViewById(R.id.list);

	mTitleView = (TextView) view.findViewById(R.id.title);
	mNewItemsNotif = (ImageView) view.findViewById(R.id.is_new);
	if (mTitleView != null) {
	    mTitleView.setText(mTitle);
	    mTitleView.setOnClickListener(this);
	}

	mListView.setOnItemClickListener(this);
	mListView.setOnTopReachedListener(this);

	View v = view.findViewById(R.id.connect_text);
	if (v != null) {
	    v.setOnClickListener(this);
	}

	v = view.findViewById(R.id.image);
	if (v != null) {
	    v.setOnClickListener(this);
	}

	TwitterListAdapter adapter = getTwitterListAdapter();
	// Saved state wins; without it, updates kept by onDestroyView refill the adapter, and an empty
	// list adds nothing.
	if (savedInstanceState != null) {
	    ArrayList<TwitterUpdate> updates = savedInstanceState
		    .getParcelableArrayList(TWITTER_UPDATES);
	    adapter.addAll(updates);
	} else if (mUpdates != null && mUpdates.size() != 0) {
	    adapter.addAll(mUpdates);
	}
	mListView.initListView(adapter, this, this);

	mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);

	return view;
    }

    /**
     * Adapter factory; subclasses override it to supply another adapter type.
     */
    protected TwitterListAdapter getTwitterListAdapter() {
	return new TwitterListAdapter(getActivity(), R.layout.list_item_loader);
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	if (mListView != null && mListView.getAdapter() != null) {
	    // Keep the updates so a recreated view can show them again.
	    mUpdates = ((TwitterListAdapter) mListView.getAdapter()).getData();
	}
    }

    // ------------------ UI ------------------ //

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	// Delegates to a shared helper, together with the list view and activity.
	TwitterFragmentHelper.onItemClick(arg0, arg1, arg2, arg3, mListView, getActivity());
    }

    // ------------------ Loader ------------------ //

    @Override
    public void loadItems(TwitterService.WORKER_TYPE type, Bundle bundle) {
	// The type argument is ignored, so this fragment only ever requests GET_MY_TWEETS.
	loadRequest(TwitterService.WORKER_TYPE.GET_MY_TWEETS, bundle);
	setLoading(true);
    }

    // ----------------- Data Layer ----------------- //

    @Override
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload) {
	// The badge is armed only when new items arrived while the user is scrolled away from the
	// first row; at position 0 the new items are already in view.
	boolean hasNewItems = mListView.onRequestFinished(payload
		.<TwitterUpdate> getParcelableArrayList("result"));
	if (hasNewItems && mListView.getFirstVisiblePosition() != 0) {
	    mHasNewItems = true;
	}
	setLoading(false);
    }

    @Override
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload) {
	// On error the list view gets a null result, and the loading state is then cleared.
	mListView.onRequestFinished(null);
	setLoading(false);
    }

    @Override
    public void onClick(View v) {
	// Any of the three sign-in views asks the host activity to start authentication, so the
	// activity must implement TwitterConnexionInterface or the cast throws; a tap on the title
	// scrolls back to the top.
	if (v.getId() == R.id.twitter_login || v.getId() == R.id.connect_text
		|| v.getId() == R.id.image) {
	    ((TwitterConnexionInterface) getActivity())
		    .startAuthentication();
	} else if (v.getId() == R.id.title) {
	    mListView.smoothScrollToPosition(0);
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	// Re-registers the list receivers dropped in onPause, only while signed in.
	if (mIsLogged) {
	    registerAppReceiver(
			    onRefreshClicked,
			    new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
	    registerAppReceiver(tweetAdded,
		    new IntentFilter("com.galvimex.andcanal.TweetAdded"));
	    registerAppReceiver(tweetRemoved,
		    new IntentFilter("com.galvimex.andcanal.TweetRemoved"));
	    registeredReceiver = true;
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	if (registeredReceiver) {
	    getActivity().unregisterReceiver(onRefreshClicked);
	    getActivity().unregisterReceiver(tweetAdded);
	    getActivity().unregisterReceiver(tweetRemoved);
	    registeredReceiver = false;
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Normally already false after onPause; this covers the case where the three are still
	// registered.
	if (registeredReceiver) {
	    getActivity().unregisterReceiver(onRefreshClicked);
	    getActivity().unregisterReceiver(tweetAdded);
	    getActivity().unregisterReceiver(tweetRemoved);
	    registeredReceiver = false;
	}
	if (registeredTwitterConnectedReceiver) {
	    getActivity().unregisterReceiver(twitterUserConnected);
	    getActivity().unregisterReceiver(twitterUserDisconnected);
	    registeredTwitterConnectedReceiver = false;
	}
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
	// From API 33, the receiver is registered as not exported, so broadcasts from other apps don't
	// reach it; older versions take no such flag.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	    getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	} else {
	    getActivity().registerReceiver(receiver, filter);
	}
    }

    // ---------------- UI notifications -----------------//

    private void setLoading(boolean loading) {
	// Loading shows the spinner and hides the badge, and finishing hides the spinner and shows the
	// badge only if mHasNewItems is set; the null checks allow layouts without these views.
	if (loading) {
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
	    if (mHasNewItems && mNewItemsNotif != null) {
		mNewItemsNotif.setVisibility(View.VISIBLE);
	    }
	}
	mIsLoading = loading;
    }

    @Override
    public void onTopReached() {
	// Reaching the top means the new items have been seen, so the badge is cleared.
	if (mNewItemsNotif != null) {
	    mNewItemsNotif.setVisibility(View.INVISIBLE);
	}
	mHasNewItems = false;
    }
}
