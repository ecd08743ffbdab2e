/*
 * Runs the home screen: a pull-to-refresh expandable list of stream items, with a header holding a
 * navigation spinner and a favourite toggle, and a "show more" footer. refresh() resets paging
 * state and asks the list view to reload. loadItems, the ListViewLoader callback, marks loading
 * and sends a GET_STREAM request carrying the current ad offset. Results come back through
 * onRequestFinishedSuccess or onRequestFinishedError, which hand the page to the list view, decide
 * whether to load another page at once, and update the footer and title animation. On a first
 * launch, a chain of tutorial screens runs through onActivityResult result codes. A favourites
 * broadcast receiver is registered in onResume and removed in onPause.
 */
package com.galvimex.andespnuk.phone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.foxykeep.datadroid.helpers.Util;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.ListViewLoader;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.abstracts.OnOverScrollListener;
import com.galvimex.andespnuk.adapters.StreamAdapter;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.bo.Stream;
import com.galvimex.andespnuk.bo.StreamWrapper;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.DataService.WORKER_TYPE;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.AppHelper.STREAM_TYPE;
import com.galvimex.andespnuk.helpers.AppHelper.TRACKING_PAGE;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.PrefsHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;
import com.galvimex.andespnuk.views.CustomPullToRefreshExpandableListView;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.utils.CheckableImageView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class HomeActivity extends NetcoDataActivity implements ListViewLoader, OnOverScrollListener 
{
    private final static String HOME = "Home";

    /**
     * Every tutorial screen is started with REQUEST_CODE. The result codes below choose the next
     * tutorial step in onActivityResult, which checks only resultCode.
     */
    public static final int REQUEST_CODE = 12;
    public static final int RESULT_SHOW_HELP = 32;
    public static final int RESULT_CODE_SHOW_MENU = 33;
    public static final int RESULT_CODE_SHOW_CONTENT = 34;
    public static final int RESULT_CODE_REMOVE_LISTENERS = 35;

	/**
	 * Changed only through setLoading, except in refresh(), which resets it directly. It blocks
	 * footer clicks while a page is in flight.
	 */
	private boolean mIsLoading = false;
	/**
	 * Set by onNewMenuItem and read by onNewIntent to decide whether a new intent reloads the
	 * stream.
	 */
	private boolean needToReload = true;

	private StreamAdapter mAdapter;
	private ListView mListView;
	private CustomPullToRefreshExpandableListView mPullRefreshListView;
	private TextView mLastUpdate;
	private String mRefreshDateFormat;

	private View mHeader;
	private View mFooter;
	private ViewSwitcher mShowMoreSwitcher;
	/**
	 * Taken from each GET_STREAM result payload and sent back with the next page request.
	 * refresh() resets it to 0 so a reload starts from the first page.
	 */
	private int mAdOffset = 0;

	private Spinner mSpinner;
	private StreamSpinnerAdapter mSpinnerAdapter;
	private CheckableImageView mFavIcon;
	
    /**
     * Kept in the saved instance state under "tutostarted", so that recreating the activity, for
     * example on rotation, does not start the tutorial again.
     */
    private boolean mTutoStarted = false;
    /**
     * Lets onPause unregister the receiver only when onResume actually registered it.
     */
    private boolean mRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	TrackingHelper.configureAppMeasurement(this);
    	
        super.onCreate(savedInstanceState);
        
        // Push setup runs only when the resource flag is on. Alert preferences are fetched only
        // until PrefsHelper reports them loaded.
        if(getResources().getBoolean(R.bool.enable_push_notifications))
        {
            GCMUtil.onCreateHomeActivity(HomeActivity.this, getString(R.string.gcm_sender_id));
            loadRequest(WORKER_TYPE.ALERTS_REGISTER_DEVICE, null);
            if (!PrefsHelper.isAlertsLoaded(HomeActivity.this))
                loadAlertsUserPreferences();
        }
        
        if(savedInstanceState != null)
        	mTutoStarted = savedInstanceState.getBoolean("tutostarted", false);
        
        // The tutorial starts on a first launch, or when forced by settings, but never twice for
        // the same activity instance.
        if((PrefsHelper.isFirstLaunch(this) || AppSettings.FORCE_START_TUTO) && !mTutoStarted)
        {
        	mTutoStarted = true;
        	
        	// After 1500 ms, phones open the secondary sliding menu and launch the first tutorial
        	// screen once it has opened. Tablets launch that screen directly.
        	mHandler.postDelayed(new Runnable()
        	{
				@Override
				public void run() 
				{
					if(!mIsTablet)
					{
						getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
							public void onOpened() {
								HomeActivity.this.startActivityForResult(IntentActionHelper.getTuto1ActionIntent(HomeActivity.this), REQUEST_CODE);
							}
						});
						
						getSlidingMenu().showSecondaryMenu();
					}
					else
					{
						HomeActivity.this.startActivityForResult(IntentActionHelper.getTuto1ActionIntent(HomeActivity.this), REQUEST_CODE);
					}
				}
			}, 1500);
        	
            // The first-launch flag is cleared at once, before the delayed tutorial runs. If the
            // activity closes within those 1500 ms, the tutorial is not shown on the next launch.
            PrefsHelper.setFirstLaunch(this, false);
        }
        
        // The intent is applied to the views before refresh() reloads the stream for the selected
        // item.
        initializeIntent(getIntent());
        refresh();
    }
    
    @Override
	protected void onPause() 
	{
		super.onPause();
		
		if(mRegistered)
			unregisterReceiver(onRightMenuFavChanged);
		
		mRegistered = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		if (mSelectedItem != null)
			outState.putParcelable("menu_item", mSelectedItem);
		
		outState.putBoolean("tutostarted", mTutoStarted);
		
		super.onSaveInstanceState(outState);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Each tutorial screen returns a result code that picks the next step: help, open the menu
    	// and show tutorial 2, close the menu and show tutorial 3, or clear listeners and show
    	// tutorial 4.
    	if(resultCode == RESULT_SHOW_HELP)
    	{
    		startActivityForResult(IntentActionHelper.getTutoHelpActionIntent(this), REQUEST_CODE);
    	}
    	else if(resultCode == RESULT_CODE_SHOW_MENU)
    	{
    		// On tablets, the menu is opened after 300 ms, and opening it launches tutorial 2.
    		if(mIsTablet)
    		{
    			getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() 
    			{
					@Override
					public void onOpened() 
					{
						HomeActivity.this.startActivityForResult(IntentActionHelper.getTuto2ActionIntent(HomeActivity.this), REQUEST_CODE);
					}
				});
    			
    			mHandler.postDelayed(new Runnable()
	        	{						
					@Override
					public void run() 
					{
						getSlidingMenu().showMenu();
					}
	        	}, 300);
    		}
    		else
    		{
    			// On phones, the content is shown first (below). When the menu has closed, an
    			// opened listener for tutorial 2 is installed and the menu is reopened after 300
    			// ms.
    			getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() 
        		{
					@Override
					public void onClosed() 
					{
		    			getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() 
		    			{
							@Override
							public void onOpened() 
							{
								HomeActivity.this.startActivityForResult(IntentActionHelper.getTuto2ActionIntent(HomeActivity.this), REQUEST_CODE);
							}
						});
		    			
		    			mHandler.postDelayed(new Runnable()
		    			{						
							@Override
							public void run() 
							{
								getSlidingMenu().showMenu();
							}
		    			}, 300);
					}
				});
    		}
    		    		    		
			// Runs for both branches. On phones, this is what fires the closed listener installed
			// just above.
			getSlidingMenu().showContent();
    	}
    	else if(resultCode == RESULT_CODE_SHOW_CONTENT)
    	{
    		// Closing the menu now launches tutorial 3. The empty opened listener replaces the
    		// tutorial 2 launcher so reopening the menu does not start it again.
    		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() 
    		{
				@Override
				public void onClosed() 
				{
		    		startActivityForResult(IntentActionHelper.getTuto3ActionIntent(HomeActivity.this), REQUEST_CODE);
				}
			});
    		
    		getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
				}
			});
    		getSlidingMenu().showContent();
    	}
    	else if(resultCode == RESULT_CODE_REMOVE_LISTENERS)
    	{
    		// Replaces the tutorial 3 launcher with an empty closed listener before the last
    		// tutorial screen starts.
    		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() 
    		{
				@Override
				public void onClosed() 
				{
					
				}
			});
    		startActivityForResult(IntentActionHelper.getTuto4ActionIntent(HomeActivity.this), REQUEST_CODE);
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	initializeIntent(intent);
    	// A "force_refresh" extra reloads the stream even when the menu item has not changed.
    	boolean forceRefresh = intent.getBooleanExtra("force_refresh", false);
    	
    	if (needToReload || forceRefresh)
    		refresh();
    }
    
    @Override
    protected Bundle getTrackPageBundle()
    {
        Bundle payload = new Bundle();
        payload.putInt("index", AppHelper.TRACKING_PAGE.STREAM_VIEW.ordinal());
        return payload;
    }
    
    @Override
    protected void onNewMenuItem(MenuItem item)
    {
        // A reload is needed when the selection changes to or from null, when the names differ
        // ignoring case, or when the list is empty. For example, "Soccer" then "soccer" keeps the
        // current stream unless the adapter holds 0 items. The adapter is cleared so the old
        // stream is not shown under the new item.
        if ((mSelectedItem == null && item != null)
                || (mSelectedItem != null && item == null)
                 || (mSelectedItem != null && item != null 
                     && !item.menu_name.equalsIgnoreCase(mSelectedItem.menu_name))
                     || (mAdapter != null && mAdapter.getCount() == 0))
        {
        	needToReload = true;
        	
        	if (mAdapter != null)
        		mAdapter.clear();
        }
        else
        {
        	needToReload = false;
        }
    }
    
    /**
     * Resets the list state for the current mSelectedItem: ends any pull refresh and loading
     * state, and rebinds the adapter, spinner, list view and favourite icon. A null intent changes
     * nothing.
     */
    private void initializeIntent(Intent intent)
    {
    	if (intent != null)
    	{
    		if (mPullRefreshListView != null)
    			mPullRefreshListView.onRefreshComplete();

    		if (mIsLoading)
    			setLoading(false);

    		if(mAdapter != null)
    			mAdapter.setMenuItem(mSelectedItem);

    		// The spinner is filled on a background thread. On the first call mSpinnerAdapter is
    		// still null here, so the lines below act only on later calls.
    		initializeSpinner();

    		if (mSpinnerAdapter != null)
    		{
        		mSpinnerAdapter.setSelectedItem(mSelectedItem);
        		mSpinner.setSelection(0);
    		}
    		
    		if (mPullRefreshListView != null)
    			mPullRefreshListView.initListView(this, mSelectedItem);
    		
    		favIconInitialize();
    	}
    }

    private void initializeSpinner()
    {
		// Builds the spinner entries off the UI thread, since it reads cached favourites, then
		// applies them on the UI thread.
		new Thread(new Runnable() 
		{
		    public void run() 
		    {
		    	if (mSpinner != null)
		    	{
		    		// Stays 0 unless the ESPN navigation mode calls for hiding the "my scores"
		    		// entry.
		    		int excludeMenuItemId = 0;
		    		
		    		final int type = SpinnerMenuHelper.GetSpinnerNavigationMode(mSelectedItem);
		    		
		    		if (type == SpinnerMenuHelper.MODE_ESPN)
		    		{
	        	    	ArrayList<MenuItem> favMenuList = CacheHelper.getMenuFavItems(getApplicationContext());
	        	   
	        	    	// hide the "my scores" entry when no favourite has scores
	        	    	if (!HomeScoresActivity.hasFavoriteScores(favMenuList))
	        	    	{
	        	    		excludeMenuItemId = R.id.spinner_menu_home_my_scores;
	        	    	}
		    		}

		    		final ArrayList<SpinnerMenuItem> list = SpinnerMenuHelper.GetSpinnerNavigationItems(HomeActivity.this, mSelectedItem, excludeMenuItemId, 0);
		    		
    	    		runOnUiThread(new Runnable()
    	    		{
    	    		    public void run() 
    	    		    {
    	    		    	// The spinner is enabled only when it has more than one entry. A null
    	    		    	// list disables it.
    	    		    	mSpinner.setEnabled(list != null ? list.size() > 1 : false);
    	    		    	
    	    		    	// The first result creates the adapter and attaches the selection
    	    		    	// listener. Later results only replace the adapter's data.
    	    		    	if (mSpinnerAdapter == null)
    	    		    	{
    	    		    		mSpinnerAdapter = new StreamSpinnerAdapter(HomeActivity.this, list);
    	    		    		mSpinnerAdapter.setSelectedItem(mSelectedItem);
    	    		    		mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
    	    		    		mSpinner.setAdapter(mSpinnerAdapter);
    	    		    	}
    	    		    	else
    	    		    	{
    	    		    		mSpinnerAdapter.setData(list);
    	    		    	}
    	    		    }
    	    		});
		    	}
		    }
		}).start();

    }

    /**
     * On a favourites-change broadcast, updates the star. It also reloads the stream when the
     * current item is of the MY_ESPN stream type.
     */
    private BroadcastReceiver onRightMenuFavChanged = new BroadcastReceiver()
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			favIconInitialize();
			
			if(mSelectedItem != null && mSelectedItem.menu_stream_type == STREAM_TYPE.MY_ESPN)
				refresh();
		}
    };

    /**
     * Does nothing when the state is unchanged, so repeated calls do not restart the footer or the
     * animation. Loading shows the footer's loading child 0 and animates the title image.
     * Finishing shows child 1, hides the footer when the list cannot grow and has items, and
     * restores the static sport drawable.
     */
    private void setLoading(final boolean isLoading)
    {
    	if (mIsLoading != isLoading)
    	{
    		mIsLoading = isLoading;
    		
    		if (mIsLoading)
    		{
    			if (mShowMoreSwitcher != null)
    			{
    				Util.setLoadingViewSwitcher(mShowMoreSwitcher);
    				Util.switchViewSwitcher(mShowMoreSwitcher, 0);
    				AppHelper.hideShowMoreError(mShowMoreSwitcher);
    			}

    			final ImageView image = (ImageView)mListView.findViewById(R.id.image_title);
    			if (image != null) {
    				image.setImageResource(getAnimSportDrawable(mSelectedItem));
    				// The animation is started only for sport types other than UNDEFINED and
    				// TOP_STORIES.
    				if (mSelectedItem != null
    						&& mSelectedItem.menu_sport_type != AppHelper.SPORTS.UNDEFINED
    						&& mSelectedItem.menu_sport_type != AppHelper.SPORTS.TOP_STORIES)
    					((AnimationDrawable)image.getDrawable()).start();
    			}
    		}
    		else
    		{
    			if (mShowMoreSwitcher != null)
    				mShowMoreSwitcher.setDisplayedChild(1);
    			
    			if (mPullRefreshListView != null && !mPullRefreshListView.mIsExtensible && mAdapter != null && mAdapter.getCount() != 0)
    				mFooter.setVisibility(View.GONE);

    			final ImageView image = (ImageView)mListView.findViewById(R.id.image_title);
    			// The instanceof check makes stopping safe when no animated drawable was set.
    			if (image != null && (image.getDrawable() instanceof AnimationDrawable))
    			{
    				((AnimationDrawable)image.getDrawable()).stop();
    				image.setImageDrawable(null);
    				image.setImageResource(getSportDrawable(mSelectedItem));
    			}
    		}
    	}
    }

    @Override
	protected void onResume() 
	{
		super.onResume();
		
        // Each resume resets the spinner to its first entry when the adapter has items.
        if(mSpinner != null && mSpinnerAdapter != null && mSpinnerAdapter.getCount() > 0)
        	mSpinner.setSelection(0);
        
        // Registered again on every resume, matching the unregister in onPause.
        registerReceiver(onRightMenuFavChanged, new IntentFilter("com.galvimex.andespnuk.RightFavChanged"));
        
        mRegistered = true;
	}

	/**
	 * A null item falls back to the UNDEFINED sport drawable. getSportDrawable below does the
	 * same.
	 */
	private int getAnimSportDrawable(MenuItem item) 
    {
		return item != null ? AppHelper.getSportDrawableAnimByType(item.menu_sport_type) : AppHelper.getSportDrawableAnimByType(AppHelper.SPORTS.UNDEFINED);
	}
    
    private int getSportDrawable(MenuItem item) 
    {
		return item != null ? AppHelper.getSportDrawableByType(item.menu_sport_type) : AppHelper.getSportDrawableByType(AppHelper.SPORTS.UNDEFINED);
	}

    /**
     * Cancels any pending stream request and reloads from offset 0. mIsLoading is cleared
     * directly, without updating views, so the next setLoading(true) from loadItems sees a change
     * and shows the loading state.
     */
    private void refresh()
    {
    	needToReload = false;
    	mIsLoading = false;
    	mAdOffset = 0;
    	
        if(mPullRefreshListView != null)
        {
        	invalidateRequest(WORKER_TYPE.GET_STREAM);
        	mPullRefreshListView.reload();
            mFooter.setVisibility(View.VISIBLE);
        }

        checkNetwork();
    }
 
    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle payload) 
    {
        switch (workerType) 
        {
			case GET_STREAM:
			{
	            ArrayList<StreamWrapper> streams = payload.getParcelableArrayList("result");
	            // The offset returned here is sent with the next page request by loadItems.
	            mAdOffset = payload.getInt("ad_offset", 0);
	            
	            if(mPullRefreshListView != null)
	            {
	                saveRefreshDate();
	                setRefreshDate();
	                
					int resultSize = payload.getInt("resultSize");
					
					// setContentView already creates an adapter, so this only covers the case
					// where none exists yet.
					if(mAdapter == null)
					{
						mAdapter = new StreamAdapter(this, streams);
						mPullRefreshListView.setExpandableAdapter(mAdapter);
					}
		            
					mPullRefreshListView.onRequestFinished(streams, resultSize, mAdapter);
					mPullRefreshListView.onRefreshComplete();		            
		            
		            boolean canLoadMore = (resultSize > 0);
					// Keep loading only when the page came back empty while more results remain.
		            if((streams == null || streams.size() == 0) && canLoadMore)
		            {
		            	// Loading continues only if showMore returns true, that is, if the list
		            	// view took another page request.
		            	setLoading(mPullRefreshListView.showMore());
		            }
		            else
		            {
		            	setLoading(false);
		            	// An empty list after loading shows either the generic error (only while
		            	// connected) or, for the MY_ESPN stream type, a "no content" message in
		            	// the footer.
		            	if(mAdapter != null && (mAdapter.getCount() == 0))
		            	{
		            		boolean err = payload.getBoolean("error", false);
		            		if(err)
		            		{
		            			if(AppHelper.isConnected(this))
		            				displayError(R.string.error_oops, R.string.error_unknown);
		            		}
		            		else if(mSelectedItem != null && (mSelectedItem.menu_stream_type == STREAM_TYPE.MY_ESPN))
		            		{
		            			AppHelper.displayShowMoreError(mShowMoreSwitcher, R.string.error_no_myespn);
		            		}
		            	}
		            }
	            }

	            checkNetwork();
	            break;
			}
	        // The star is updated only after the save request succeeds, not when it is tapped.
	        case SAVE_MENU_FAV_ITEM:
	            if(mFavIcon != null)
	            	mFavIcon.setChecked(true);
	            
	            if(mSelectedItem != null)
	            	AppHelper.makeToast(this, R.layout.toast_fav, getString(R.string.toast_added_fav, mSelectedItem.menu_name));
	            
	            refreshMenus();
	            break;
	            
	        case DELETE_MENU_FAV_ITEM:
	            if(mFavIcon != null)
	            	mFavIcon.setChecked(false);
	            
	            refreshMenus();
	            break;
        }
    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE workerType, Bundle payload) 
    {
        switch (workerType) 
        {
		case GET_STREAM:
			
			if(mPullRefreshListView != null)
			{
		        // A failed stream request ends the pull refresh and loading state. The error
		        // dialog is shown only while connected.
		        mPullRefreshListView.onRefreshComplete();
		        setLoading(false);
			}
	        if(AppHelper.isConnected(this))
	        	displayError(R.string.error_oops, R.string.error_unknown);
	        
			break;
		}
    }

	/**
	 * On API 11 and above this sets the view property. Older versions use a zero-length
	 * TranslateAnimation with fill-after to hold the view at the offset. For example, a value of
	 * -30 moves the view 30 pixels up.
	 */
	@SuppressLint("NewApi")
	private void setTranslationYCompat(View view, int value)
	{
		if(Build.VERSION.SDK_INT >= 11)
		{
			view.setTranslationY(value);
		}
		else
		{
			TranslateAnimation anim = new TranslateAnimation(0, 0, value, value);
			anim.setFillAfter(true);
			anim.setDuration(0);
			view.startAnimation(anim);
		}
	}
	
    private void saveRefreshDate()
    {
    	PrefsHelper.setRefreshDate(this, TimeAgoHelper.getCurrentTimestamp());
    }
    
    /**
     * Shows "last updated" text only when a positive timestamp is stored and both the time-ago
     * string and the format resource are non-empty. The time-ago string is the format's single
     * argument.
     */
    public void setRefreshDate()
    {
    	long time = PrefsHelper.getRefreshDate(this);
    	
    	if(time > 0)
    	{
    		if(mLastUpdate != null)
    		{
    			String timestr = AppHelper.getTimeAgoDate(this, time);
    			if(TextUtils.isEmpty(timestr) == false && TextUtils.isEmpty(mRefreshDateFormat) == false)
    			{
    				String pullToRefreshText = String.format(mRefreshDateFormat, timestr);
    				mLastUpdate.setText(pullToRefreshText);
    			}
    		}
    	}
    }
    
    protected int getLayoutId() 
    {
        return R.layout.layout_home;
    }

    protected String getPageName() 
    {
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.STREAM_VIEW);
    }

    @Override
    public int getRibbonMenuId() 
    {
        return 0;
    }

    /**
     * The bundle must not be null. Any in-flight stream request is cancelled so only the newest
     * page result arrives, and the current ad offset is attached.
     */
    @Override
    public void loadItems(WORKER_TYPE workerType, Bundle bundle) 
    {
    	setLoading(true);
    	invalidateRequest(WORKER_TYPE.GET_STREAM);
    	bundle.putInt("ad_offset", mAdOffset);
        loadRequest(WORKER_TYPE.GET_STREAM, bundle);
    }    

    /**
     * Wires the list, header, footer and listeners after the base class sets the layout. The
     * library's pull labels and drawable are nulled, so the custom last-update label, moved in
     * onOverScrollListener, is the only refresh text.
     */
    public void setContentView() 
    {
        super.setContentView();
        
		mLastUpdate = (TextView) findViewById(R.id.last_update);
        mPullRefreshListView = (CustomPullToRefreshExpandableListView) findViewById(R.id.grid);
		mRefreshDateFormat = getString(R.string.update_date);
        ILoadingLayout loadingLayout = mPullRefreshListView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(null);
        loadingLayout.setLastUpdatedLabel(null);
        loadingLayout.setRefreshingLabel(null);
        loadingLayout.setReleaseLabel(null);
        loadingLayout.setLoadingDrawable(null);
        
        mPullRefreshListView.setOnOverScrollListener(this);
        mPullRefreshListView.setShowViewWhileRefreshing(false);
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setBackgroundColor(Color.WHITE);
        
        // Inflated against the list for its layout params but not attached. It is added as a
        // header view below.
        mHeader = LayoutInflater.from(this).inflate(R.layout.grid_header, mListView, false);
        mSpinner = (Spinner)mHeader.findViewById(R.id.spinner);
        mFavIcon = (CheckableImageView)mHeader.findViewById(R.id.isFav);
        mFavIcon.setOnClickListener(mFavIconClick);

        mFooter = LayoutInflater.from(this).inflate(R.layout.show_more, mListView, false);
        mFooter.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// A footer click is ignored while loading. When showMore starts nothing and the
				// list is empty, a full refresh runs instead.
				if(mPullRefreshListView != null && !mIsLoading && !mPullRefreshListView.showMore())
				{
					if(mAdapter != null && mAdapter.getCount() == 0)
						refresh();
				}
			}
		});
        mShowMoreSwitcher = (ViewSwitcher)mFooter.findViewById(R.id.viewSwitcher);

        mListView.addHeaderView(mHeader);
        // Passing false makes the footer row unselectable in the list.
        mListView.addFooterView(mFooter, null, false);

        // Starts with an empty adapter so the list can display before the first page arrives.
        mAdapter = new StreamAdapter(this, null);
        mPullRefreshListView.setExpandableAdapter(mAdapter);
        mPullRefreshListView.setOnGroupClickListener(mOnGroupClickListener);
        
        mPullRefreshListView.setOnScrollListener(new OnScrollListener() 
        {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// Hides the last-update label as soon as the first visible position is not 1.
				if(firstVisibleItem != 1)
				{
					mLastUpdate.setVisibility(View.INVISIBLE);
				}
			}
		});

        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() 
        {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) 
            {
                refresh();
            }
        });
        
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        // Platform over-scroll is turned off on API 9 and above. The custom view reports pull
        // distance through onOverScrollListener instead.
        if (Build.VERSION.SDK_INT >= 9) 
        {
        	mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        
        final View scrolltop = findViewById(R.id.scrolltop);
        if(scrolltop != null)
        {
	        // Any down, up or cancel touch scrolls smoothly to the top and consumes the event.
	        // Other actions return false.
	        scrolltop.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
		            switch (event.getAction()) 
		            {
		                case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						{
		                	if(mListView != null)
		                		mListView.smoothScrollToPosition(0);
		                	return true;
						}
		                	
		                default:
		                    // No-op
		                    break;
		            }
					return false;
				}
			});
        }
    }
    
    /**
     * Soccer score groups open the match detail for the group's first stream, with its league id.
     * They return true so they never expand, even when no match is present. Other group types
     * return false and keep the default expand and collapse behaviour.
     */
    private OnGroupClickListener mOnGroupClickListener = new OnGroupClickListener() 
    {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
		{
			boolean consumed = false;
			int type = mAdapter.getGroupType(groupPosition);
			
			// match rows open the match detail
			if (type == StreamAdapter.GROUP_TYPE_SOCCER_SCORE) 
			{
				StreamWrapper streamWrapper = mAdapter.getGroup(groupPosition);
				if (streamWrapper != null) 
				{
					Stream stream = streamWrapper.getItemAt(0);
					if (stream != null && stream.soccerMatch != null)
					{
						ArrayList<SoccerMatch> matches = new ArrayList<SoccerMatch>();
						final SoccerMatch match = stream.soccerMatch;
							
						if(mSelectedItem.menu_stream_type == AppHelper.STREAM_TYPE.COMPETITOR)
						{
						    matches.add(match);

						    Intent i = IntentActionHelper.getSoccerMatchDetailActionIntent(HomeActivity.this, mSelectedItem, match);
						    i.putExtra("extra_league_id", stream.leagueId);
						    startActivity(i);
						}
						else
						{
						    Intent i = IntentActionHelper.getSoccerMatchDetailActionIntent(HomeActivity.this, mSelectedItem, match);
						    i.putExtra("extra_league_id", stream.leagueId);
						    startActivity(i);
						}
					}
				}
				consumed = true; // the match group never expands or collapses
			}
			return consumed;
		}
    };
    
    private OnItemSelectedListener mSpinnerSelectionChanged = new OnItemSelectedListener() 
    {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			// Navigation for the chosen spinner entry is handled entirely by SpinnerMenuHelper.
			SpinnerMenuItem menuItem = (SpinnerMenuItem)mSpinnerAdapter.getItem(position);
			SpinnerMenuHelper.NavigationSpinnerSelectionChanged(HomeActivity.this, mSelectedItem, menuItem, R.id.spinner_menu_news, TRACKING_PAGE.STREAM_VIEW);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    };

    /**
     * Makes the star invisible, keeping its layout space, when the item cannot be a favourite.
     * Otherwise the checked state comes from the cached favourites.
     */
    private void favIconInitialize()
    {
		if(mFavIcon != null)
		{
			if(AppHelper.isMenuItemCanBeFavorite(mSelectedItem) == false)
			{
				mFavIcon.setVisibility(View.INVISIBLE);
			}
			else
			{
				mFavIcon.setChecked(CacheHelper.isMenuItemFav(this, mSelectedItem));
				mFavIcon.setVisibility(View.VISIBLE);
			}
		}
    }
    
    private OnClickListener mFavIconClick = new OnClickListener()
    {
		@Override
		public void onClick(View v) 
		{
    		// An unchecked star sends a save request and a checked star sends a delete request.
    		// Both use the same bundle builder, and the star flips only in
    		// onRequestFinishedSuccess.
    		if(mSelectedItem != null && mFavIcon != null)
    		{
    			if(!mFavIcon.getChecked())
    			{
    				loadRequest(WORKER_TYPE.SAVE_MENU_FAV_ITEM, RequestManagerHelper.getSaveMenuFavItemBundle(mSelectedItem));
    			}
    			else
    			{
    				loadRequest(WORKER_TYPE.DELETE_MENU_FAV_ITEM, RequestManagerHelper.getSaveMenuFavItemBundle(mSelectedItem));
    			}
    		}
		}
    };

	/**
	 * A non-zero delta shows the label, refreshing its text when it was hidden. Zero hides it. The
	 * label is then shifted by minus its height minus deltaY. For example, a 30-pixel label with
	 * deltaY 0 sits 30 pixels above its layout position, and with deltaY -50 it sits 20 pixels
	 * below.
	 */
	@Override
	public void onOverScrollListener(int deltaY) 
	{
		if(deltaY != 0)
		{
			if(mLastUpdate.getVisibility() == View.INVISIBLE)
			{
				setRefreshDate();
				mLastUpdate.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			mLastUpdate.setVisibility(View.INVISIBLE);
		}
		
		setTranslationYCompat(mLastUpdate, -mLastUpdate.getMeasuredHeight() - deltaY);
	}
}
