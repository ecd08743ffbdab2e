/*
 * Shows a scores home screen with two spinners: a head spinner for moving between screens and a
 * sports spinner that picks which sport's scores fragment fills the container. setContentView
 * builds both spinners and loads the sport list. Without the favourites flag the list comes from a
 * database request, with a network request as fallback when that is empty or fails; with the flag
 * it comes from cached favourites read on a background task. fillSports turns the loaded items
 * into spinner entries and an id-to-item map that the sports listener uses to choose the fragment.
 */
package com.galvimex.andespnuk.phone;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.SportsSpinnerAdapter;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.fragments.CricketScoresFragment;
import com.galvimex.andespnuk.fragments.FormulaScoresContainerFragment;
import com.galvimex.andespnuk.fragments.GolfScoresContainerFragment;
import com.galvimex.andespnuk.fragments.HomeAllScoresFragment;
import com.galvimex.andespnuk.fragments.RugbyScoresFragment;
import com.galvimex.andespnuk.fragments.SoccerLeagueScoresTableContainerFragment;
import com.galvimex.andespnuk.fragments.SoccerScoresContainerFragment;
import com.galvimex.andespnuk.fragments.TennisScoresContainerFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeScoresActivity extends NetcoDataActivity {

    protected static final String EXTRA_MENU_ITEM = "extra_menu_item";
    protected static final String EXTRA_FAVORITES = "extra_favorites";

    /**
     * The keys here must match those read in onCreate; a launch without the favourites extra
     * defaults to all scores.
     */
    public static Intent getLaunchIntent(final Context context, final MenuItem menuItem, final boolean favorites) {
        Intent startIntent = new Intent(context, HomeScoresActivity.class);
        startIntent.putExtra(EXTRA_FAVORITES, favorites);
        startIntent.putExtra(EXTRA_MENU_ITEM, menuItem);
        return startIntent;
    }

    private Spinner mSportsSpinner;
    private Spinner mHeadSpinner;
    private SportsSpinnerAdapter mSportsSpinnerAdapter;
    private StreamSpinnerAdapter mSpinnerAdapter;
    private boolean mFavorite;
    /**
     * Holds the launch menu item read from the intent; it is passed to the navigation helper and
     * spinner item builder.
     */
    private MenuItem mSelectedItem = null;
    /**
     * mSpinnerId is the head spinner's own entry id, and mSpinnerPosition is its index in the
     * items, staying 0 when no item matches.
     */
    private int mSpinnerId;
    private int mSpinnerPosition;

    @Override
    protected void onCreate(final Bundle savedInstanceState, final boolean isTablet) {
        // Both values are read before the base class's onCreate runs, because setContentView
        // relies on them to build the spinners and pick the data source.
        mFavorite = getIntent().getBooleanExtra(EXTRA_FAVORITES, false);
        mSelectedItem = (MenuItem) getIntent().getParcelableExtra(EXTRA_MENU_ITEM);
        super.onCreate(savedInstanceState, isTablet);
    }

    @Override
    public void setContentView() {
        super.setContentView();

        initializeSpinner();
        initializeSportsSpinner();

        // All scores use the database request first; favourites are read from the cache off the
        // main thread on the shared pool executor.
        if (!mFavorite) {
            loadRequest(DataService.WORKER_TYPE.GET_RIGHT_MENU_DB, null);
        } else {
            new GetFavoriteItemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initializeSpinner() {
        mHeadSpinner = (Spinner) findViewById(R.id.spinner);
        ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this, mSelectedItem, 0, 0);
        mSpinnerAdapter = new StreamSpinnerAdapter(HomeScoresActivity.this, items);
        mHeadSpinner.setAdapter(mSpinnerAdapter);
        // The screen's own entry (all or my scores) is selected here and again in onStart.
        mSpinnerId = mFavorite ? R.id.spinner_menu_home_my_scores : R.id.spinner_menu_home_all_scores;
        // Every item is scanned, so if the id appears twice the later index wins; with no match
        // the head spinner stays at position 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == mSpinnerId) mSpinnerPosition = i;
        }
        mHeadSpinner.setSelection(mSpinnerPosition);
        mHeadSpinner.setOnItemSelectedListener(mOnSpinnerItemSelectedListener);
    }

    private AdapterView.OnItemSelectedListener mOnSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            final SpinnerMenuItem item = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
            // The head spinner always passes mSpinnerId, the screen's own entry, as the spinner id
            // for this screen.
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(HomeScoresActivity.this, mSelectedItem, item, mSpinnerId, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
            Log.d("scores_debug", "id in ItemSelected = " + id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Only finds the spinner and attaches its listener; fillSports later gives it an adapter and
     * makes it visible.
     */
    private void initializeSportsSpinner() {
        mSportsSpinner = (Spinner) findViewById(R.id.sports_spinner);
        mSportsSpinner.setOnItemSelectedListener(mOnSportSelectedListener);
    }

    private AdapterView.OnItemSelectedListener mOnSportSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // fillSports builds the spinner entries and this map together, so every entry's id has
            // a stored item.
            SpinnerMenuItem item = (SpinnerMenuItem) mSportsSpinnerAdapter.getItem(position);
            Fragment fragment;
            MenuItem menuItem = mMenuItemsMap.get(item.id);

            // Soccer splits by stream type: a sport stream gets the soccer scores container and
            // any other stream gets the league scores table. The tennis and golf fragments take no
            // menu item.
            switch (menuItem.menu_sport_type) {
                case SOCCER:
                    if (menuItem.menu_stream_type == AppHelper.STREAM_TYPE.SPORT) {
                        fragment = SoccerScoresContainerFragment.newInstance(menuItem);
                    } else {
                        fragment = SoccerLeagueScoresTableContainerFragment.newInstance(menuItem);
                    }
                    break;
                case CRICKET:
                    fragment = CricketScoresFragment.newInstance(menuItem);
                    break;
                case F1:
                    fragment = FormulaScoresContainerFragment.newInstance(menuItem);
                    break;
                case TENNIS:
                    fragment = TennisScoresContainerFragment.newInstance();
                    break;
                case GOLF:
                    fragment = GolfScoresContainerFragment.newInstance();
                    break;
                case RUGBY:
                    fragment = RugbyScoresFragment.newInstance(menuItem);
                    break;
                default:
                    fragment = HomeAllScoresFragment.newInstance(item.id);
                    break;
            }

            // replace removes whichever sport fragment was shown before, so only one sits in the
            // container at a time.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.all_scores_fragment_container, fragment).commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Keyed by the menu id cast to int and cleared at the start of each fillSports call.
     */
    private Map<Integer, MenuItem> mMenuItemsMap = new HashMap<Integer, MenuItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_scores;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType){
            case GET_RIGHT_MENU_DB:
                // An empty or missing database result triggers the network request; the network
                // result is used unless it is null.
                ArrayList<MenuItem> r = bundle.getParcelableArrayList("result");
                if (r == null || r.isEmpty()) {
                    loadRequest(DataService.WORKER_TYPE.GET_RIGHT_MENU, null);
                } else  {
                    fillSports(r);
                }
                break;

            case GET_RIGHT_MENU:
                ArrayList<MenuItem> menuItems = bundle.getParcelableArrayList("result");
                if (menuItems != null) {
                    fillSports(menuItems);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle errorBundle) {
        // A failed database request falls back to the network request.
        if (workerType == DataService.WORKER_TYPE.GET_RIGHT_MENU_DB) {
            loadRequest(DataService.WORKER_TYPE.GET_RIGHT_MENU, null);
        }
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    /**
     * Entries keep the input order and skip items that getItem rejects. Example: a soccer item, a
     * cricket item whose stream is neither league nor sport, and a golf item give two entries. For
     * repeated ids the map keeps the last item while both entries stay in the list. Position 0 is
     * selected so the first sport's fragment is shown.
     */
    private void fillSports(ArrayList<MenuItem> r) {
        ArrayList<SpinnerMenuItem> result = new ArrayList<SpinnerMenuItem>();
        mMenuItemsMap.clear();
        for (MenuItem menuItem : r) {
            SpinnerMenuItem item = getItem(menuItem);
            if (item != null) {
                mMenuItemsMap.put(item.id, menuItem);
                result.add(item);
            }
        }

        mSportsSpinnerAdapter = new SportsSpinnerAdapter(this, result);
        mSportsSpinner.setAdapter(mSportsSpinnerAdapter);
        mSportsSpinner.setSelection(0);
        mSportsSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an entry for soccer, F1, tennis, golf and rugby, and for cricket only with a league
     * or sport stream; every other case gives null. The entry id is menu_id cast to int.
     */
    public static SpinnerMenuItem getItem(final MenuItem menuItem) {
        SpinnerMenuItem item = null;
        switch (menuItem.menu_sport_type) {
            case CRICKET:
                if (menuItem.menu_stream_type != AppHelper.STREAM_TYPE.LEAGUE
                        && menuItem.menu_stream_type != AppHelper.STREAM_TYPE.SPORT) {
                    break;
                } //fall through otherwise
            case SOCCER:
            case F1:
            case TENNIS:
            case GOLF:
            case RUGBY:
                item = new SpinnerMenuItem((int) menuItem.menu_id, menuItem.menu_name);
                break;
        }

        return item;
    }

    /**
     * Returns true as soon as any item passes getItem; a null, empty or fully rejected list gives
     * false.
     */
    public static boolean hasFavoriteScores(final ArrayList<MenuItem> allItems) {
        boolean result = false;
        if (allItems != null && !allItems.isEmpty()) {
            for (MenuItem menuItem : allItems) {
                final SpinnerMenuItem item = getItem(menuItem);
                if (item != null) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads favourites from the cache in the background and hands them to fillSports in
     * onPostExecute, which runs on the main thread where spinner views may be touched.
     */
    private class GetFavoriteItemTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<MenuItem> mFavItems;

        @Override
        protected Void doInBackground(Void... params) {
            mFavItems = CacheHelper.getMenuFavItems(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            fillSports(mFavItems);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible again, so the head spinner goes back to
        // the screen's own entry after the user returns from another screen.
        mHeadSpinner.setSelection(mSpinnerPosition);
        Log.d("scores_debug", "HomeScoresActivity.onStart = ");
    }
}
