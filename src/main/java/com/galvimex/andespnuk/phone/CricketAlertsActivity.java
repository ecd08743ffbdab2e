/*
 * Shows cricket alert toggles (toss, wicket, innings break, session break, batting 50, batting
 * 100, match result) below a category row labelled with the selected menu item's name. Tapping the
 * category row sets every event row to the category's new state, and checking any event row also
 * checks the category. The navigation spinner uses the alerts entry. SAVE_FILTERS results, success
 * or error, send the user home and close this screen; cancel simply closes it.
 */
package com.galvimex.andespnuk.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class CricketAlertsActivity extends NetcoDataActivity {

    /**
     * Seven event check views plus mCat, the category check view; the event rows' click handlers
     * read mCat, which ties the two groups together.
     */
    private CheckableImageView mToss, mWicket, mInningsBreak, mSessionBreak, mBat50, mBat100,
            mResult, mCat;

    private StreamSpinnerAdapter mSpinnerAdapter;

    private Spinner mSpinner;

    private View.OnClickListener mCancel = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mValidate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private android.widget.AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new android.widget.AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {

            // Uses the alerts spinner id and no tracking page when navigating.
            SpinnerMenuItem currentItem = (SpinnerMenuItem) mSpinnerAdapter.getItem(arg2);
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(CricketAlertsActivity.this,
                    mSelectedItem, currentItem, R.id.spinner_menu_alerts,
                    AppHelper.TRACKING_PAGE.NONE);
        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> arg0) {
        }
    };

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {

        switch (type) {
            // Both outcomes of SAVE_FILTERS lead home.
            case SAVE_FILTERS:
                startHomeActivity();
                break;
        }

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle bundle) {
        switch (type) {
            case SAVE_FILTERS:
                startHomeActivity();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Event rows are built before mCat is assigned; this works because their click handlers
        // only read mCat when tapped, after onCreate has finished.
        mToss = initializeFilterRow(findViewById(R.id.toss), R.string.alerts_toss);
        mWicket = initializeFilterRow(findViewById(R.id.wicket), R.string.alerts_wicket);
        mInningsBreak = initializeFilterRow(findViewById(R.id.innings), R.string.alerts_innings);
        mSessionBreak = initializeFilterRow(findViewById(R.id.session_break),
                R.string.alerts_session_break);
        mBat50 = initializeFilterRow(findViewById(R.id.bat50), R.string.alerts_bat_50);
        mBat100 = initializeFilterRow(findViewById(R.id.bat100), R.string.alerts_bat_100);
        mResult = initializeFilterRow(findViewById(R.id.result), R.string.alerts_match_result);
        // The category label is the selected item's menu_name, so mSelectedItem must be non-null
        // by this point.
        mCat = initializeCatRow(findViewById(R.id.category), mSelectedItem.menu_name);
        initializeFilters();

        initializeSpinner();

    }

    private void initializeFilters() {

    }

    private void initializeSpinner() {
        if (mSpinner != null) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this,
                    mSelectedItem, 0, 0);
            if (mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(this, items);
                mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
                mSpinnerAdapter.setSelectedItem(mSelectedItem);
                mSpinner.setAdapter(mSpinnerAdapter);
            } else {
                mSpinnerAdapter.setData(items);
            }
            mSpinner.setSelection(SpinnerMenuHelper.getAlertsPosition(mSelectedItem));
        }
    }

    /**
     * Passes the selected menu item but, unlike the filters screen, no force_refresh extra;
     * CLEAR_TOP reuses an existing home instance.
     */
    private void startHomeActivity() {
        Intent intent = IntentActionHelper.getHomeActionIntent(this);
        intent.putExtra("menu_item", mSelectedItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Like a plain filter row, except that checking an event also checks the category. Example:
     * category off, tap Wicket, so Wicket turns on and the category turns on; tap Wicket again, so
     * Wicket turns off and the category stays on.
     */
    private CheckableImageView initializeFilterRow(View rowView, int title) {
        if (rowView == null)
            return null;

        TextView tv = (TextView) rowView.findViewById(R.id.text);
        if (tv != null)
            tv.setText(title);
        final CheckableImageView view = (CheckableImageView) rowView.findViewById(R.id.check);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (view != null) {
                    view.setChecked(!view.getChecked());
                }

                // Propagation only goes upward on check; unchecking an event never clears the
                // category.
                if (view.getChecked()) {
                    if (!mCat.getChecked()) {
                        mCat.setChecked(true);
                    }
                }

            }
        });
        return view;

    }

    /**
     * Applies one state to all seven event views but not to mCat, so the category handler cannot
     * loop back into itself; every event view must be non-null.
     */
    private void setAllChecked(boolean checked) {
        mToss.setChecked(checked);
        mWicket.setChecked(checked);
        mInningsBreak.setChecked(checked);
        mSessionBreak.setChecked(checked);
        mBat50.setChecked(checked);
        mBat100.setChecked(checked);
        mResult.setChecked(checked);

    }

    /**
     * Category row: its label is a plain string rather than a resource id, and a tap toggles its
     * own check and then pushes the new state to all seven events.
     */
    private CheckableImageView initializeCatRow(View rowView, String title) {
        if (rowView == null)
            return null;

        TextView tv = (TextView) rowView.findViewById(R.id.text);
        if (tv != null)
            tv.setText(title);
        final CheckableImageView view = (CheckableImageView) rowView.findViewById(R.id.check);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (view != null) {
                    view.setChecked(!view.getChecked());
                }
                // Unchecking the category clears every event; checking it turns every event on.
                setAllChecked(view.getChecked());
            }
        });
        return view;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cricket_alerts;
    }

    @Override
    public void setContentView() {
        super.setContentView();

        // Must be set before initializeSpinner runs, which otherwise skips all spinner setup.
        mSpinner = (Spinner) findViewById(R.id.spinner);

        // The same local variable is reused for each of the four buttons; a missing button is
        // skipped.
        View btn = findViewById(R.id.validate_button1);
        if (btn != null)
            btn.setOnClickListener(mValidate);
        btn = findViewById(R.id.validate_button2);
        if (btn != null)
            btn.setOnClickListener(mValidate);

        btn = findViewById(R.id.cancel_button1);
        if (btn != null)
            btn.setOnClickListener(mCancel);
        btn = findViewById(R.id.cancel_button2);
        if (btn != null)
            btn.setOnClickListener(mCancel);
    }

    private final static String GA_PAGENAME = "SoccerAlerts";

    @Override
    public int getRibbonMenuId() {
        return 0;
    }
}
