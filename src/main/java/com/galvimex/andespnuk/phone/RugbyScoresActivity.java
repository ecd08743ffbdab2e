/*
 * Hosts the rugby scores fragment beneath a toolbar spinner used for navigation. The spinner field
 * is set in setContentView and read by initializeSpinner, which skips all setup while it is still
 * null. Selection changes are handed to SpinnerMenuHelper, and page tracking reports the scores
 * and standings page.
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
import com.galvimex.andespnuk.fragments.RugbyScoresFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class RugbyScoresActivity extends NetcoDataActivity {

    private Spinner mSpinner;
    private StreamSpinnerAdapter mSpinnerAdapter;

    /**
     * Toolbar spinner on item selected listener, ensures spinner's behavior
     */
    private AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            SpinnerMenuItem selectItem = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(RugbyScoresActivity.this, mSelectedItem, selectItem,
                    R.id.spinner_menu_scores, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeSpinner();

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so a second copy is not placed in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, RugbyScoresFragment.newInstance(mSelectedItem))
                    .commit();
        }
    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle bundle = new Bundle();
        // Tracking receives the ordinal of SCORES_STANDINGS_VIEW under "index", so reordering that
        // enum changes the reported value.
        bundle.putInt("index", AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
        return bundle;
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE aRequestType, Bundle aDataBundle) {
        // Do nothing
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE aRequestType, Bundle aDataBundle) {
        // Do nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rugby_scores_tables;
    }

    @Override
    public void setContentView() {
        super.setContentView();
        mSpinner = (Spinner) findViewById(R.id.spinner);
    }

    /**
     * Initialize toolbar's spinner
     */
    private void initializeSpinner() {
        if (mSpinner != null) {
            final ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this, mSelectedItem, 0, 0);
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
    protected String getPageName() {
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
    }
}
