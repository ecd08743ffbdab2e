/*
 * Hosts a cricket scores fragment under a navigation spinner. setContentView looks up the spinner
 * and the fragment; onCreate then fills the spinner, hands the fragment the selected menu item and
 * calls refresh. Page tracking for both the page name and the tracking bundle uses the
 * SCORES_STANDINGS_VIEW page.
 */
package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.fragments.CricketScoresFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class CricketScoresActivity extends NetcoDataActivity {

    private StreamSpinnerAdapter mSpinnerAdapter;

    private Spinner mSpinner;

    /**
     * Found by id in setContentView; null when the layout holds no fragment with that id.
     */
    private CricketScoresFragment mScores;

    private AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            SpinnerMenuItem currentItem = (SpinnerMenuItem) mSpinnerAdapter.getItem(arg2);
            // Navigates with the scores entry id and the SCORES_STANDINGS_VIEW tracking page.
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(CricketScoresActivity.this,
                    mSelectedItem, currentItem, R.id.spinner_menu_scores,
                    AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Both request handlers ignore every result type.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle bundle) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initializeSpinner();

        // Guarded because the fragment lookup can return null.
        if (mScores != null) {
            mScores.setMenuItem(mSelectedItem);
        }

        refresh();
    }

    public void refresh() {

    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle b = new Bundle();
        // The index is the enum ordinal, so reordering TRACKING_PAGE constants changes the value
        // sent.
        b.putInt("index", AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
        return b;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cricket_scores_tables;
    }

    @Override
    public void setContentView() {

        super.setContentView();

        mSpinner = (Spinner) findViewById(R.id.spinner);

        // The cast fails with ClassCastException if the fragment with this id is not a
        // CricketScoresFragment.
        mScores = (CricketScoresFragment) getSupportFragmentManager().findFragmentById(R.id.scores);

    }

    private void initializeSpinner() {
        if (mSpinner != null) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this,
                    mSelectedItem, 0, 0);
            // First call creates and attaches the adapter with its listener; later calls only
            // replace the items.
            if (mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(this, items);
                mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
                mSpinnerAdapter.setSelectedItem(mSelectedItem);
                mSpinner.setAdapter(mSpinnerAdapter);
            } else {
                mSpinnerAdapter.setData(items);
            }
            // Position comes from the helper's lookup of the scores entry for the selected item.
            mSpinner.setSelection(SpinnerMenuHelper.getScoresPosition(mSelectedItem));
        }
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    protected String getPageName() {
        // Page name is derived from the selected item together with the scores page type.
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
    }
}
