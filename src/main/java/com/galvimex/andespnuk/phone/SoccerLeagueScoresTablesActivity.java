/*
 * Shows league standings inside a fragment container, with a navigation spinner for switching
 * sections. onCreate sets up the spinner and then adds the standings fragment for the selected
 * item. It sends no requests of its own, so both request callbacks are empty. Tracking uses the
 * SCORES_STANDINGS_VIEW page for the page bundle, the page name and spinner changes.
 */
package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService.WORKER_TYPE;
import com.galvimex.andespnuk.fragments.SoccerLeagueScoresTableContainerFragment;
import com.galvimex.andespnuk.helpers.AppHelper.TRACKING_PAGE;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class SoccerLeagueScoresTablesActivity extends NetcoDataActivity {
    private Spinner mSpinner;
    private StreamSpinnerAdapter mSpinnerAdapter;

    /**
     * Hands the chosen spinner entry to SpinnerMenuHelper with the scores menu id and the
     * standings tracking page.
     */
    private OnItemSelectedListener mSpinnerSelectionChanged = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view,  final int position, final long id) {
            SpinnerMenuItem selected = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(SoccerLeagueScoresTablesActivity.this, mSelectedItem, selected,
                    R.id.spinner_menu_scores, TRACKING_PAGE.SCORES_STANDINGS_VIEW);
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeSpinner();
        // The fragment is added only on first creation; after a recreate the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, SoccerLeagueScoresTableContainerFragment.newInstance(mSelectedItem))
                    .commit();
        }
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle bundle = new Bundle();
        // Stores the enum ordinal, so reordering TRACKING_PAGE changes the value stored under
        // "index".
        bundle.putInt("index", TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
        return bundle;
    }

    @Override
    public void onRequestFinishedSuccess(WORKER_TYPE type, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(WORKER_TYPE type, Bundle resultData) {

    }

    @Override
    protected int getLayoutId() {
        // Goes through getActivityLayout, so a subclass can supply another layout by overriding
        // that one method.
        return getActivityLayout();
    }

    @Override
    protected String getPageName() {
        return TrackingHelper.getPageName(mSelectedItem, TRACKING_PAGE.SCORES_STANDINGS_VIEW);
    }

    @Override
    public void setContentView() {
        super.setContentView();
        // initializeSpinner does nothing unless this has already assigned mSpinner.
        mSpinner = (Spinner) findViewById(R.id.spinner);
    }

    protected int getActivityLayout() {
        return R.layout.layout_soccer_league_scores_tables;
    }

    private void initializeSpinner() {
        // Created once; later calls only swap the adapter data. Both paths then move the selection
        // to the scores entry for the selected item.
        if (mSpinner != null) {
            ArrayList<SpinnerMenuItem> tmpData = SpinnerMenuHelper.GetSpinnerNavigationItems(this, mSelectedItem, 0, 0);
            if (mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(this, tmpData);
                mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
                mSpinnerAdapter.setSelectedItem(mSelectedItem);
                mSpinner.setAdapter(mSpinnerAdapter);
            } else {
                mSpinnerAdapter.setData(tmpData);
            }
            mSpinner.setSelection(SpinnerMenuHelper.getScoresPosition(mSelectedItem));
        }
    }
}
