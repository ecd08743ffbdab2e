/*
 * Base activity that builds a shared screen frame and supplies shared behaviour to subclasses. The
 * frame holds a sliding left menu, a right menu (a sliding secondary menu on phones, an inline
 * pane on tablets) and a slide-down error banner. It also selects and tracks the current menu item
 * and reschedules data-request auto-refreshes. onCreate builds the frame and picks the menu item
 * from saved state or the intent. Request callbacks re-post each auto-refresh runnable after its
 * delay, while onPause and onResume cancel and re-post them. Subclasses supply the inner layout
 * through getLayoutId and adjust behaviour through the protected hooks.
 */
package com.galvimex.andespnuk.abstracts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataInterface;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.fragments.LeftMenuFragment;
import com.galvimex.andespnuk.fragments.RightMenuFragment;
import com.galvimex.andespnuk.helpers.ActionBarHelper;
import com.galvimex.andespnuk.helpers.ActivityHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;
import com.galvimex.andespnuk.phone.HomeActivity;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingDataActivity;
import com.slidingmenu.lib.fragment.SlidingExpandableMenuCallback;

import java.util.HashMap;

public abstract class NetcoDataActivity extends SlidingDataActivity implements DataInterface, NetcoActivityInterface, SlidingExpandableMenuCallback {
    /**
     * Bundle key under which the selected menu item is saved and later restored by
     * initializeMenuItem.
     */
    public static final String M_SELECTED_ITEM = "mSelectedItem";
    private static final String RIGHT_MENU_TAG = "rightmenutag";
    public enum PLAYER_STATE { OPENED, CLOSED, HIDDEN }

    protected String mPreviousPage;
    protected LeftMenuFragment mFrag;
    protected RightMenuFragment mFragRight;

    protected Handler mHandler;
    /**
     * Each auto-refresh runnable mapped to its delay in milliseconds, used both to reschedule
     * after a request finishes and to re-post everything on resume.
     */
    private HashMap<Runnable, Long> mRunnables;
    /**
     * True between onPause and onResume; while set, finished requests do not reschedule their
     * auto-refresh.
     */
    protected boolean mIsPaused = false;
    protected boolean mIsTablet = false;
    protected MenuItem mSelectedItem = null;
    /**
     * Worker-type ordinal mapped to its auto-refresh runnable, so a finished request can find
     * which runnable to reschedule; a later registration for the same type replaces the earlier
     * entry here.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;
    /**
     * Guards the banner animations so the slide-in runs only once until hideError clears it.
     */
    private boolean isErrorDisplayed = false;

    private TextView mError;
    private TextView mSubError;
    private View mErrorContainer;
    private TranslateAnimation mAnimationErrorIn;
    private TranslateAnimation mAnimationErrorOut;
    private int mAnimDuration;
    private RelativeLayout mRootActivities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes false, so the action bar is not initialized for activities using this entry
        // point.
        onCreate(savedInstanceState, false);
        // init the error animation
        mAnimDuration = getResources().getInteger(R.integer.anim_duration);
        // Both animations move by exactly the banner height, so the banner starts fully above its
        // final position and ends fully above it again.
        final float height = getResources().getDimensionPixelSize(R.dimen.error_height);
        // Slides from -height to 0; the container and the root content are animated together so
        // the content moves down with the banner.
        mAnimationErrorIn = new TranslateAnimation(0, 0, -height, 0);
        mAnimationErrorIn.setDuration(mAnimDuration);
        mAnimationErrorIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                if (mErrorContainer != null) {
                    // The container is made visible at the start of the slide-in; otherwise it
                    // would stay hidden from an earlier slide-out.
                    mErrorContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }
        });
        mAnimationErrorOut = new TranslateAnimation(0, 0, 0, -height);
        mAnimationErrorOut.setDuration(mAnimDuration);
        mAnimationErrorOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (mErrorContainer != null) {
                    // Hidden only once the slide-out has finished, so the banner stays visible
                    // while it moves up.
                    mErrorContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the frame in a fixed order: content view, left menu fragment, sliding menu setup,
     * right menu, then the menu item selection, which needs both menu fragments to already exist.
     */
    protected void onCreate(Bundle savedInstanceState, boolean isActionBar) {
        super.onCreate(savedInstanceState);

        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();

        // On Honeycomb and later the content view is set before the action bar is initialized; on
        // older versions it is set after, via the matching check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setContentView();
        }

        if (isActionBar) {
            ActionBarHelper.initActionBar(getSupportActionBar());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setContentView();
        }

        // create the left menu
        setBehindContentView(R.layout.menu_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        mFrag = new LeftMenuFragment();
        t.replace(R.id.menu_frame, mFrag);
        t.commit();

        SlidingMenu sm = getSlidingMenu();
        sm.setMode(SlidingMenu.LEFT_RIGHT);
        sm.setBehindWidthRes(R.dimen.sliding_behind_width);
        // Subclasses can change the touch mode through getSlidingmenuTouchMode, and can disable
        // sliding through isSlidingMenuEnabled below.
        sm.setTouchModeAbove(getSlidingmenuTouchMode());
        sm.setCloseMenuOnExit(true);
        sm.setBehindScrollScale(1f);
        // Callers can open this screen with the menu already showing by setting the
        // START_WITH_MENU_OPEN extra to true.
        if (getIntent().getBooleanExtra("START_WITH_MENU_OPEN", false))
            sm.setStartWithMenuOpen(true);
        sm.setSlidingEnabled(isSlidingMenuEnabled());

        // set the Behind View
        sm.setSecondaryMenu(R.layout.sliding_right);

        // create the Right Menu
        mFragRight = (RightMenuFragment) this.getSupportFragmentManager().findFragmentByTag(RIGHT_MENU_TAG);
        View rm = findViewById(R.id.menu_right_tablet);
        if (mFragRight == null) {
            t = this.getSupportFragmentManager().beginTransaction();
            mFragRight = new RightMenuFragment();
            // On tablets the right menu goes into the inline pane, and only if the layout has one;
            // if it does not, the transaction commits without adding the fragment.
            if (mIsTablet) {
                if (rm != null) {
                    t.replace(R.id.menu_right_tablet, mFragRight, RIGHT_MENU_TAG);
                }
            } else {
                t.replace(R.id.menu_frame_right, mFragRight, RIGHT_MENU_TAG);
            }
            t.commit();
        }
        if (mIsTablet && rm != null) {
            if (isTabletRightMenuVisible()) {
                rm.setVisibility(View.VISIBLE);
            } else {
                rm.setVisibility(View.GONE);
            }
        }

        // Name of the page that launched this one, later sent with the tracking request.
        mPreviousPage = getIntent().getStringExtra("previousPage");
        initializeMenuItem(getIntent(), savedInstanceState);
    }

    /**
     * Display an error with the given text and no sub message
     */
    protected final void displayError(final int error) {
        // -1 tells displayError that there is no sub message, which hides the sub line.
        displayError(error, -1);
    }

    /**
     * Hook for subclasses to hide the tablet right pane; the base class always shows it.
     */
    protected boolean isTabletRightMenuVisible() {
        return true;
    }


    /**
     * Display an error with the given text and sub message
     *
     * @param error Error text's id
     */
    protected final void displayError(final int error, final int subMessage) {
        // Resource ids are treated as valid only when greater than zero, so -1 or 0 leaves the
        // current text unchanged.
        if (mError != null && error > 0) {
            mError.setText(error);
        }
        if (mSubError != null) {
            if (subMessage > 0) {
                mSubError.setText(subMessage);
                mSubError.setVisibility(View.VISIBLE);
            } else {
                mSubError.setVisibility(View.GONE);
            }

        }

        // Slides the banner in only if some text was actually set and the banner is not already
        // shown. For example, displayNetwortError shows the network message and hides the sub
        // line, and calling it again while the banner is shown changes no animation.
        if (((mError != null && error > 0) || (mSubError != null && subMessage > 0)) && !isErrorDisplayed) {
            isErrorDisplayed = true;
            mErrorContainer.startAnimation(mAnimationErrorIn);
            mRootActivities.startAnimation(mAnimationErrorIn);
        }
    }

    /**
     * Hide an error
     */
    protected final void hideError() {
        // The flag is cleared even when no animation runs, so the next displayError can slide the
        // banner in again.
        if (mErrorContainer != null && isErrorDisplayed) {
            mErrorContainer.startAnimation(mAnimationErrorOut);
            mRootActivities.startAnimation(mAnimationErrorOut);
        }
        isErrorDisplayed = false;
    }

    /**
     * checks the network connection
     */
    protected void checkNetwork() {
        // Called from onResume: it shows the network error when there is no connection, and when
        // there is one it hides whatever error banner is showing, whatever its message.
        if (!AppHelper.isConnected(this)) {
            displayNetwortError();
        } else if (isErrorDisplayed) {
            hideError();
        }
    }

    /**
     * Display an error with the network error text
     */
    protected final void displayNetwortError() {
        displayError(R.string.error_network);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_root_activities);
        mRootActivities = (RelativeLayout) findViewById(R.id.root_activity);
        mError = (TextView) findViewById(R.id.error_message);
        mSubError = (TextView) findViewById(R.id.error_submessage);
        mErrorContainer = findViewById(R.id.error_container);

        int layoutId = getLayoutId();
        if (mRootActivities != null && layoutId > 0) {
            mRootActivities.addView(getLayoutInflater().inflate(layoutId, mRootActivities, false));
        }
    }

    protected abstract int getLayoutId();

    /**
     * Value passed to setTouchModeAbove; override to change it.
     */
    protected int getSlidingmenuTouchMode() {
        return 1;
    }

    protected boolean isTrackingEnabled() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected item so that initializeMenuItem restores it instead of reading the
        // intent again.
        outState.putParcelable(M_SELECTED_ITEM, mSelectedItem);
    }

    /**
     * Initialize the menu item (when the activity is opened from the main menu)
     */
    protected void initializeMenuItem(Intent intent, Bundle savedInstanceState) {
        if (intent != null) {
            MenuItem item = null;
            if (savedInstanceState != null) {
                item = savedInstanceState.getParcelable(M_SELECTED_ITEM);
            } else {
                item = intent.getParcelableExtra("menu_item");
            }
            if (item == null && savedInstanceState == null && this instanceof HomeActivity) {
                if (CacheHelper.hasFav(this)) {
                    item = AppHelper.getMyEspnMenuITem(this);
                } else {
                    item = AppHelper.getTopStoriesMenuItem(this);
                }
            }
            // The hook runs before mSelectedItem is updated, so inside onNewMenuItem that field
            // still holds the previous selection.
            onNewMenuItem(item);
            mSelectedItem = item;
            // Tracking runs after the new item is stored, so the page event carries the current
            // item.
            sendTrackingRequest();
            if (mFrag != null) {
                mFrag.setSelectedMenuItem(mSelectedItem);
            }
            if (mFragRight != null) {
                mFragRight.setSelectedMenuItem(mSelectedItem);
            }
        }
    }

    /**
     * Launch the tracking request
     */
    public void sendTrackingRequest() {
        if (isTrackingEnabled()) {
            final Bundle extras = getTrackPageBundle();
            final Bundle bundle;
            if (extras == null) {
                bundle = new Bundle();
            } else {
                bundle = extras;
            }
            bundle.putParcelable("menu_item", mSelectedItem);
            bundle.putString("previousPage", mPreviousPage);
            loadRequest(DataService.WORKER_TYPE.TRACK_PAGE, bundle);
        }
    }

    /**
     * Get the Bundle that will be sent with the tracking context
     * (only if tracking enabled)
     */
    protected Bundle getTrackPageBundle() {
        return null;
    }

    /**
     * Get the name of the page for the Previous Page
     * This name will be used by the new opened page in order to track
     * how the user came on this new page.
     */
    protected String getPageName() {
        return null;
    }

    protected void onNewMenuItem(MenuItem item) {
    }

    protected boolean isSlidingMenuEnabled() {
        return true;
    }

    /**
     * Uses the hardware menu key to toggle the sliding menu and consumes the event; every other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggle();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Register an autorefresh for the activity.
     */
    protected void addAutoRefresh(Runnable runnable, long delay, DataService.WORKER_TYPE workerType) {
        mRunnables.put(runnable, delay);
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }

    protected void addAutoRefresh(long delay, DataService.WORKER_TYPE type) {
        addAutoRefresh((Bundle) null, delay, type);
    }

    /**
     * Each run invalidates the worker type before loading it again, so the request is reissued
     * instead of being served as already done.
     */
    protected void addAutoRefresh(final Bundle bundle, long delay, final DataService.WORKER_TYPE workerType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                invalidateRequest(workerType);
                loadRequest(workerType, bundle);
            }
        };
        addAutoRefresh(runnable, delay, workerType);
    }

    /**
     * Method to call when the request is done, to restart the runnable for autorefresh
     */
    private void onRequestFinished(Runnable runnable) {
        //if we are paused, just leave
        if (!mIsPaused) {
            // Runs only for registered runnables. removeCallbacks comes before postDelayed so that
            // two finish callbacks in a row leave one pending run, not two. For example, with a
            // 30000 ms delay a request finishing at time t runs again at t+30 s.
            if (mRunnables != null && mRunnables.size() != 0 && mRunnables.containsKey(runnable)) {
                long delay = mRunnables.get(runnable);
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells comScore the app left the foreground; onResume reports the return.
        comScore.onExitForeground();
        if (isTrackingEnabled()) {
            TrackingHelper.stopActivity();
        }
        // Pending auto-refresh runs are cancelled so nothing reloads while paused.
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.removeCallbacks(r);
            }
        }
        mIsPaused = true;
    }

    /**
     * Only one listener is held; each call to setOnActivityResultListener replaces the previous
     * one.
     */
    private OnActivityResultListener mActivityResultListener;

    public void setOnActivityResultListener(final OnActivityResultListener listener) {
        mActivityResultListener = listener;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The Up/Home button toggles the sliding menu instead of navigating up; the item is still
     * passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                toggle();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle resultData) {
        ActivityHelper.onRequestFinishedError(this, workerType, resultData);
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnable = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnable);
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle resultData) {
        ActivityHelper.onRequestFinishedSuccess(this, workerType, resultData);
        if (mWorkerTypesRunnables != null && mWorkerTypesRunnables.size() != 0 && mWorkerTypesRunnables.get(workerType) != null) {
            Runnable runnable = mWorkerTypesRunnables.get(workerType);
            onRequestFinished(runnable);
        }
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle extras) {
        loadRequest(workerType, extras, false);
    }

    /**
     * Converts the enum to its ordinal, which is the same int key used by mWorkerTypesRunnables
     * and by the finish callbacks.
     */
    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle extras, boolean forceFromDB) {
        loadRequest(workerType.ordinal(), extras, forceFromDB);
    }

    @Override
    public void invalidateRequest(DataService.WORKER_TYPE workerType) {
        invalidateRequest(workerType.ordinal());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        if (isTrackingEnabled()) {
            TrackingHelper.startActivity(this);
        }

        // Each runnable is re-posted with its full delay, not the time left before the pause. The
        // first resume after onCreate posts nothing, because mIsPaused starts false.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.postDelayed(r, mRunnables.get(r));
            }
        }
        mIsPaused = false;
        checkNetwork();
    }

    /**
     * Get the alerts user preferences
     */
    protected final void loadAlertsUserPreferences() {
        loadRequest(DataService.WORKER_TYPE.GET_ALERTS_USER_PREFERENCES, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Records this page's name before the new intent's item is tracked; null is passed as
        // saved state so the intent's item is used.
        mPreviousPage = getPageName();
        initializeMenuItem(intent, null);
    }

    /**
     * Asks both menu fragments, when present, to refresh their contents.
     */
    public void refreshMenus() {
        if (mFrag != null) {
            mFrag.refresh();
        }
        if (mFragRight != null) {
            mFragRight.refresh();
        }
    }

    @Override
    public boolean SlidingMenuItemClick(int id) {
        boolean click = ActivityHelper.RibbonMenuItemClick(this, id);
        return click;
    }
}
