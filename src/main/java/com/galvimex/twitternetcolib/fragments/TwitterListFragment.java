/*
 * Shows the tweets of one list, named by a slug and an owner taken from the fragment arguments, in
 * a paging list view, with a view switcher that toggles between a login panel (child 0) and the
 * list (child 1). The list view asks for pages through loadItems, which sends a service request.
 * The answer comes back through onRequestFinishedSuccess or onRequestFinishedError, which feed the
 * list and clear the loading state. Three broadcast receivers keep the fragment in step with
 * login, logout and refresh events. Each is tracked by a flag so it is unregistered only while
 * registered. Loaded updates survive view recreation through mUpdates and the saved-state Bundle.
 */
package com.galvimex.twitternetcolib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.galvimex.twitternetcolib.listview.ListTwitterListView;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;

import java.util.ArrayList;

public class TwitterListFragment extends TwitterDataFragment implements OnTopReachedListener,
        AdapterView.OnItemClickListener, ListViewLoader, View.OnClickListener {

    /**
     * Keys of the arguments Bundle read in onCreate; a caller puts the title, list slug, owner
     * screen name and margin flag under these.
     */
    public static final String TWITTER_TITLE = "TWITTER_TITLE";
    public static final String TWITTER_LIST_SLUG = "TWITTER_LIST_SLUG";
    public static final String TWITTER_LIST_OWNER_NAME = "TWITTER_LIST_OWNER_NAME";
    /**
     * When this argument is false or absent (getBoolean defaults to false), setMargins zeroes the
     * margins of the switcher and root view; when true the layout margins are kept.
     */
    public static final String TWITTER_SET_MARGINS = "TWITTER_SET_MARGINS";

    /**
     * True from loadItems until a request callback calls setLoading(false); while true, refresh
     * broadcasts are ignored so requests do not overlap.
     */
    private boolean mIsLoading = false;
    /**
     * Set only when a finished load reports new items while the list is scrolled away from the
     * top; cleared by onTopReached.
     */
    private boolean mHasNewItems = false;
    private Button mLoginButton;
    protected ListTwitterListView mListView;
    protected TextView mTitleView;
    protected String mTitle;
    protected boolean mSetMargins = false;
    private String mTwitterListSlug;
    private String mTwitterListOwnerName;
    private ImageView mNewItemsNotif;
    private ProgressBar mProgress;
    private ViewSwitcher mViewSwitch;
    /**
     * Set from the stored credentials in onViewCreated and by the connect and disconnect
     * broadcasts; onResume uses it to decide whether to listen for refresh.
     */
    private boolean mIsLogged;

    /**
     * Registration flags, so each unregisterReceiver call pairs with an earlier register; Android
     * throws IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private boolean registeredTwitterConnectedReceiver = false;
    private boolean registeredReceiver = false;

    /**
     * Reloads the list on a refresh broadcast, but only when logged in and no request is already
     * running.
     */
    private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsLogged && !mIsLoading) {
                mListView.reload();
            }
        }
    };

    /**
     * On login, starts listening for refresh, shows the list child and resets both the list view
     * and its adapter so the newly connected account starts from an empty list.
     */
    private BroadcastReceiver twitterUserConnected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsLogged = true;
            getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
            registeredReceiver = true;
            mViewSwitch.setDisplayedChild(1);
            mListView.reset();
            ((TwitterListAdapter) mListView.getAdapter()).reset(true);
        }
    };

    /**
     * On logout, stops listening for refresh if it was listening, shows the login child and resets
     * the list view and adapter.
     */
    private BroadcastReceiver twitterUserDisconnected = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsLogged = false;
            if (registeredReceiver) {
                getActivity().unregisterReceiver(onRefreshClicked);
                registeredReceiver = false;
            }
            mViewSwitch.setDisplayedChild(0);
            mListView.reset();
            ((TwitterListAdapter) mListView.getAdapter()).reset(true);
        }
    };

    /**
     * Adapter data captured in onDestroyView; onCreateView reuses it when there is no saved-state
     * Bundle, as when the view is rebuilt while the fragment instance lives on.
     */
    private ArrayList<TwitterUpdate> mUpdates;
    private static final String TWITTER_UPDATES = "TWITTER_UPDATES";

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mUpdates = ((TwitterListAdapter) mListView.getAdapter()).getData();
    }

    /**
     * Saves the loaded updates as a parcelable list; skipped when the view or its adapter was
     * never created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mListView != null && mListView.getAdapter() != null) {
            outState.putParcelableArrayList(TWITTER_UPDATES,
                    ((TwitterListAdapter) mListView.getAdapter()).getData());
        }
    }

    /**
     * Receivers registered here stay registered for the whole fragment lifetime and are removed in
     * onDestroy, so login state changes are seen even while paused.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(TWITTER_TITLE);
            mTwitterListSlug = getArguments().getString(TWITTER_LIST_SLUG);
            mTwitterListOwnerName = getArguments().getString(TWITTER_LIST_OWNER_NAME);
            mSetMargins = getArguments().getBoolean(TWITTER_SET_MARGINS);
        }
        getActivity().registerReceiver(twitterUserConnected, new IntentFilter("com.galvimex.andcanal.TwitterUserConnected"));
        getActivity().registerReceiver(twitterUserDisconnected, new IntentFilter("com.galvimex.andcanal.TwitterUserDisconnected"));
        registeredTwitterConnectedReceiver = true;

    }

    /**
     * Only acts when margins are not requested and the switcher sits in a RelativeLayout; it then
     * zeroes the margins of the switcher and of the root view.
     */
    protected void setMargins(View v) {
        if (!mSetMargins && v != null && mViewSwitch.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) mViewSwitch.getLayoutParams()).setMargins(0, 0, 0, 0);

            v.findViewById(R.id.rel_title);
            
            if (v != null && v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) v.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain views with ids list and viewSwitcher, since both are used below
        // without null checks; the login button, title and new-items icon are optional.
        View view = getView(inflater, container);
        mListView = (ListTwitterListView) view.findViewById(R.id.list);
        mViewSwitch = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        
        setMargins(view);

        mLoginButton = (Button) view.findViewById(R.id.twitter_login);
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(this);
        }

        mTitleView = (TextView) view.findViewById(R.id.title);
        mNewItemsNotif = (ImageView) view.findViewById(R.id.is_new);
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            mTitleView.setOnClickListener(this);
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnTopReachedListener(this);
        // Restored updates come from the saved Bundle first and from mUpdates otherwise. They are
        // added before initListView, which receives the adapter and this fragment for both of its
        // other arguments.
        TwitterListAdapter adapter = getTwitterListAdapter();
        if (savedInstanceState != null) {
            ArrayList<TwitterUpdate> updates = savedInstanceState.getParcelableArrayList(TWITTER_UPDATES);
            adapter.addAll(updates);
        } else if (mUpdates != null) {
            adapter.addAll(mUpdates);
        }
        mListView.initListView(adapter, this, this);
        mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);
        return view;
    }

    /**
     * Hook for subclasses to inflate a different layout holding the same view ids.
     */
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_twitter_list, container, false);
    }

    /**
     * Hook for subclasses to supply a different adapter; it is called once per onCreateView.
     */
    protected TwitterListAdapter getTwitterListAdapter() {
        return new TwitterListAdapter(getActivity(), R.layout.list_item_loader);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TwitterFragmentHelper.onItemClick(parent, view, position, id, mListView, getActivity());
    }

    /**
     * Called through the ListViewLoader interface; adds the list slug and owner screen name to the
     * caller's Bundle (which must not be null) before sending the request, then shows the loading
     * state.
     */
    @Override
    public void loadItems(TwitterService.WORKER_TYPE type, Bundle bundle) {
        bundle.putString("LIST_SLUG", mTwitterListSlug);
        bundle.putString("LIST_OWNER_SCREEN_NAME", mTwitterListOwnerName);
        loadRequest(type, bundle);
        setLoading(true);
    }

    /**
     * A ViewSwitcher shows child 0 by default, so the login panel stays visible unless stored
     * credentials already authenticate the user.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (TwitterUtils.isAuthenticated(prefs)) {
            mViewSwitch.setDisplayedChild(1);
            mIsLogged = true;
        }
    }

    @Override
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload) {
        // The list view merges the result and reports whether it added new items. The indicator is
        // only flagged when the user is not at the top: with first visible position 5 it shows,
        // while at 0 the new rows are already on screen.
        boolean hasNewItems = mListView.onRequestFinished(payload.<TwitterUpdate>getParcelableArrayList("result"));
        ((TwitterListAdapter)mListView.getAdapter()).notifyDataSetChanged();
        if (hasNewItems && mListView.getFirstVisiblePosition() != 0) {
            mHasNewItems = true;
        }
        // Must follow the mHasNewItems update, because setLoading(false) reads it to show the
        // indicator.
        setLoading(false);
    }

    @Override
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload) {
        // Passes null so the list view can close the pending request with no items.
        mListView.onRequestFinished(null);
        setLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh receiver is registered only while resumed and logged in; onPause removes it.
        if (mIsLogged && !registeredReceiver) {
            getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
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
     * Starting a load shows the progress bar and hides the new-items icon; finishing hides the
     * progress bar and shows the icon only if new items were flagged.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            if (mProgress != null ) {
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mNewItemsNotif != null) {
                mNewItemsNotif.setVisibility(View.INVISIBLE);
            }
        } else {
            if(mProgress != null) {
                mProgress.setVisibility(View.INVISIBLE);
            }
            if (mHasNewItems && mNewItemsNotif != null) {
                mNewItemsNotif.setVisibility(View.VISIBLE);
            }
        }
        mIsLoading = loading;
    }

    /**
     * Called when the list is scrolled back to the top; the new items are now visible, so the
     * indicator and flag are cleared.
     */
    @Override
    public void onTopReached() {
        if (mNewItemsNotif != null) {
            mNewItemsNotif.setVisibility(View.INVISIBLE);
        }
        mHasNewItems = false;
    }

    @Override
    public void onClick(View v) {
        // Login clicks require the host activity to implement TwitterConnexionInterface, or the
        // cast throws ClassCastException; title clicks scroll the list back to the top.
        if (v.getId() == R.id.twitter_login) {
            ((TwitterConnexionInterface) getActivity()).startAuthentication();
        } else if (v.getId() == R.id.title) {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes whichever receivers are still registered, matching the registrations in onCreate
        // and onResume.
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
}
