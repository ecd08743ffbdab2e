/*
 * Hosts the scores and standings screen: a navigation spinner across the top and a
 * SoccerScoresContainerFragment for the selected menu item. The spinner view is looked up when the
 * content view is set, then filled in onCreate and pointed again at the scores entry in onStart.
 * Choosing another spinner entry hands navigation to SpinnerMenuHelper under the scores tracking
 * page. refresh can load the sport's leagues, but both request callbacks here do nothing with the
 * result.
 */
package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.fragments.SoccerScoresContainerFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class SoccerScoresActivity extends NetcoDataActivity {

    private Spinner mSpinner;

    private StreamSpinnerAdapter mSpinnerAdapter;

    private AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerMenuItem item = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
            // Passes the current and chosen items to SpinnerMenuHelper, tagged with the scores
            // spinner id and the scores tracking page.
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(SoccerScoresActivity.this, mSelectedItem, item, R.id.spinner_menu_scores, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on mSpinner having been found in setContentView; if it is null,
        // initializeSpinner does nothing.
        initializeSpinner();

        // Adds the container fragment only on a fresh start; on re-creation the fragment manager
        // restores the one already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.soccer_scores_fragment_container,
                            SoccerScoresContainerFragment.newInstance(mSelectedItem))
                    .commit();
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle data) {

    }

    public void refresh() {
        if (mSelectedItem != null) {
            // No request is made until a menu item is selected.
            loadRequest(DataService.WORKER_TYPE.GET_LEAGUES_SPORT_DB, RequestManagerHelper.getSportLeaguesBundle(mSelectedItem));
        }
    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle bundle = new Bundle();
        // The tracking page is passed as its enum ordinal, so reordering that enum changes the
        // value sent.
        bundle.putInt("index", AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_soccer_scores_tables;
    }

    @Override
    public void setContentView() {
        super.setContentView();
        // The spinner lookup happens right after the layout is set, so later steps can find it.
        mSpinner = (Spinner) findViewById(R.id.spinner);
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
    }

    /**
     * Builds the spinner once and later only swaps in its data, so the listener and selected item
     * are set just the first time. The filter stays 0 unless the my-scores entry has to be left
     * out.
     */
    private void initializeSpinner() {
        if (mSpinner != null) {
            int filter = 0;
            // In the all-sports navigation mode, the my-scores entry is left out when the user has no favorite
            // scores.
            if (SpinnerMenuHelper.GetSpinnerNavigationMode(mSelectedItem) == SpinnerMenuHelper.MODE_ALL_SPORTS) {
                ArrayList<MenuItem> favItems = CacheHelper.getMenuFavItems(getApplicationContext());
                if (!HomeScoresActivity.hasFavoriteScores(favItems)) {
                    //filter out scores
                    filter = R.id.spinner_menu_home_my_scores;
                }
            }
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this, mSelectedItem, filter, 0);

            if (mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(this, items);

                mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
                mSpinnerAdapter.setSelectedItem(mSelectedItem);
                mSpinner.setAdapter(mSpinnerAdapter);
            } else {
                mSpinnerAdapter.setData(items);
            }
            mSpinner.setSelection(SpinnerMenuHelper.getScoresPosition(mSelectedItem));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and on every return to the screen. The position is set
        // again from the current section, as in initializeSpinner.
        mSpinner.setSelection(SpinnerMenuHelper.getScoresPosition(mSelectedItem));
    }
}
