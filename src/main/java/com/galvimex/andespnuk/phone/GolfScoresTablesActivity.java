/*
 * Shows the golf scores and standings screen built from the golf layout, with a navigation spinner
 * at the top. setContentView finds the spinner and onCreate fills it; if the spinner has not been
 * found by then, filling does nothing. Selecting another entry goes to SpinnerMenuHelper with the
 * scores spinner id and the scores tracking page. This activity adds no fragment itself, and both
 * data request callbacks are empty.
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
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class GolfScoresTablesActivity extends NetcoDataActivity {

    private Spinner mSpinner;
    private StreamSpinnerAdapter mSpinnerAdapter;

    /**
     * The entry is looked up by position in the adapter and passed to the helper together with the
     * screen's current item.
     */
    private AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView< ? > parent, final View view, final int position, final long id) {
            SpinnerMenuItem item = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);

            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(GolfScoresTablesActivity.this, mSelectedItem, item, R.id.spinner_menu_scores, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
        }

        @Override
        public void onNothingSelected(final AdapterView< ? > parent) {
            // nothing happens
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the base class's onCreate, so the spinner lookup in setContentView must have
        // happened by this point for the spinner to be filled.
        initializeSpinner();
    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle data = new Bundle();
        // The tracking bundle carries the enum's ordinal under "index", so the number depends on
        // the order of TRACKING_PAGE.
        data.putInt("index", AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_golf_scores_tables;
    }
    @Override
    protected String getPageName(){
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
    }

    @Override
    public void setContentView() {
        super.setContentView();

        mSpinner = (Spinner) findViewById(R.id.spinner);
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle bundle){

    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle errorBundle) {

    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    /**
     * Calling this twice builds the adapter and attaches the listener only once; the second call
     * just replaces the adapter's data and re-selects the scores position.
     */
    private void initializeSpinner() {
        if (null != mSpinner) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this, mSelectedItem, 0, 0);
            if(mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(GolfScoresTablesActivity.this,items);
                mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
                mSpinnerAdapter.setSelectedItem(mSelectedItem);
                mSpinner.setAdapter(mSpinnerAdapter);
            } else {
                mSpinnerAdapter.setData(items);
            }

            mSpinner.setSelection(SpinnerMenuHelper.getScoresPosition(mSelectedItem));
        }
    }
}
