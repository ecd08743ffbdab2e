/*
 * Shows the Formula scores and standings screen: a navigation spinner at the top and a
 * FormulaScoresContainerFragment for the current menu item in the fragment container.
 * setContentView finds the spinner, and onCreate then fills it through initializeSpinner and adds
 * the fragment on a first create only. Picking another spinner entry hands the current and chosen
 * items to SpinnerMenuHelper. Page tracking is reported under the scores and standings view, and
 * both data request callbacks do nothing here.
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
import com.galvimex.andespnuk.fragments.FormulaScoresContainerFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class FormulaScoresTablesActivity extends NetcoDataActivity {

    private Spinner mSpinner;
    private StreamSpinnerAdapter mSpinnerAdapter;

    /**
     * The entry is read from the adapter by position; the helper gets the screen's current item,
     * the picked entry, the scores spinner id and the scores tracking page.
     */
    private AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView< ? > parent, final View view, final int position, final long id) {
            SpinnerMenuItem item = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);

            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(FormulaScoresTablesActivity.this, mSelectedItem, item, R.id.spinner_menu_scores, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
        }

        @Override
        public void onNothingSelected(final AdapterView< ? > parent) {
            // nothing happens
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This relies on mSpinner already being found by setContentView; if it is still null, the
        // call does nothing and the spinner stays unfilled.
        initializeSpinner();

        // The fragment is added on a first create; after a restore the container keeps the
        // restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, FormulaScoresContainerFragment.newInstance(mSelectedItem)).commit();
        }

    }

    @Override
    protected Bundle getTrackPageBundle() {
        Bundle data = new Bundle();
        // The bundle carries the enum's ordinal under "index", so reordering TRACKING_PAGE changes
        // the number sent for this page.
        data.putInt("index", AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_formula_scores_tables;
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
    protected String getPageName(){
        return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
    }
    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    /**
     * On a first call this builds the adapter, attaches the listener and marks the current item
     * before handing the adapter to the spinner; later calls only swap in fresh items. Either way
     * the spinner ends on the scores entry's position.
     */
    private void initializeSpinner() {
        if (null != mSpinner) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this,mSelectedItem, 0, 0);
            if(mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(FormulaScoresTablesActivity.this,items);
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
