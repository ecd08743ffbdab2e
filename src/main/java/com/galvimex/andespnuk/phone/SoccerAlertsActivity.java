/*
 * Lets the user switch alerts on or off for the selected menu item, using a list whose header row
 * is a master switch and whose footer holds the validate and cancel buttons. onCreate builds the
 * list and spinner, then refresh requests the alert configuration. Every server reply comes back
 * through onRequestFinishedSuccess or onRequestFinishedError, keyed by WORKER_TYPE. Each alert row
 * and the header checkbox mCat are kept in step: mCat is checked whenever at least one alert is
 * on. Validate sends the edited list, and on success the preferences are reloaded and the screen
 * closes.
 */
package com.galvimex.andespnuk.phone;

import static com.foxykeep.datadroid.helpers.Util.setNoResults;
import static com.foxykeep.datadroid.helpers.Util.switchViewSwitcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.AlertsAdapter;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.AlertItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService.WORKER_TYPE;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.helpers.AppHelper.TRACKING_PAGE;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class SoccerAlertsActivity extends NetcoDataActivity {
    /**
     * Assigned in setContentView; onCreate needs it set before it adds the header and footer.
     */
    protected ListView mListView;
    protected AlertsAdapter mAdapter;
    /**
     * Header checkbox, checked while any alert in the adapter is on.
     */
    protected CheckableImageView mCat;

    protected View mHeader;
    protected View mFooter;

    protected OnItemSelectedListener mSpinnerSelectionChanged;
    protected Spinner mSpinner;
    protected StreamSpinnerAdapter mSpinnerAdapter;

    /**
     * The list carries a header view, so list position p maps to adapter item p - 1.
     */
    private OnItemClickListener mItemClick = new OnItemClickListener() {

        /*
         * (non-Javadoc)
         * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header row that toggles every alert at once
            if (position == 0) {
                if (mCat != null) {
                    mCat.setChecked(!mCat.getChecked());
                }
                // Applies the header's new state to every alert, so one tap turns all alerts on or
                // all off.
                mAdapter.setAllAlerted(mCat.getChecked());
            } else {
                // For example, tapping list position 3 toggles adapter item 2, because the header
                // takes position 0.
                AlertItem item = (AlertItem) mAdapter.getItem(position - 1);
                item.setAlerted(!item.getAlerted());
                if (mCat != null) {
                    // Turning one alert on is enough to check the header; turning one off unchecks
                    // it only when no other alert is still on.
                    if (item.getAlerted()) {
                        mCat.setChecked(item.getAlerted());
                    } else {
                        mCat.setChecked(mAdapter.isAllNotAlerted() ? false : true);
                    }
                }
            }
            // Every branch changes row state in place, so the list is redrawn here once for both
            // cases.
            mAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener mCancel = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            finish();
        }
    };

    /**
     * Sends the whole adapter list for the selected item, not only the rows that changed; the
     * reply lands in the ALERTS_TOGGLE_NOTIFICATIONS case.
     */
    private View.OnClickListener mValidate = new View.OnClickListener() {
        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(final View v) {
            if (mAdapter != null) {

                loadRequest(WORKER_TYPE.ALERTS_TOGGLE_NOTIFICATIONS,
                        RequestManagerHelper.getRegisterNotificationBundle(mSelectedItem, mAdapter.getData()));
            }
        }
    };

    /*
     * (non-Javadoc)
     * @see
     * com.galvimex.andespnuk.abstracts.NetcoDataActivity#onRequestFinishedSuccess(com.galvimex.andespnuk.data
     * .DataService.WORKER_TYPE, android.os.Bundle)
     */
    @Override
    public void onRequestFinishedSuccess(final WORKER_TYPE type, final Bundle resultData) {
        switch (type) {
        case GET_ALERTS_USER_PREFERENCES:
            // An empty adapter shows the no-results view; otherwise the rows are refreshed and the
            // content view is shown.
            if (mAdapter == null || mAdapter.getCount() == 0) {
                setNoResults(this);
            } else {
                mAdapter.refreshAlerts(this);
                switchViewSwitcher(this);
            }
            if (mCat != null) {
                mCat.setChecked(mAdapter.isAllNotAlerted() ? false : true);
            }

            break;

        case GET_SOCCER_ALERTS_CONF:
            setAlertConf(resultData);
            break;

        // The server returns the updated list under "items". It replaces the adapter data, and the
        // user preferences are then reloaded.
        case ALERTS_REGISTER_NOTIFICATIONS:

            ArrayList<AlertItem> data = resultData.getParcelableArrayList("items");
            mAdapter.setData(data);
            if (mCat != null) {
                mCat.setChecked(mAdapter.isAllNotAlerted() ? false : true);
            }

            loadRequest(WORKER_TYPE.GET_ALERTS_USER_PREFERENCES, null);

            break;

        // A successful save reloads the preferences and closes the screen at once.
        case ALERTS_TOGGLE_NOTIFICATIONS:

            loadRequest(WORKER_TYPE.GET_ALERTS_USER_PREFERENCES, null);

            finish();

            break;

        default:
            break;
        }
    }

    /**
     * Does nothing on a null bundle. A null or empty "result" list still replaces the adapter data
     * and then shows the no-results view.
     */
    protected final void setAlertConf(final Bundle resultData) {
        if (resultData != null) {
            ArrayList<AlertItem> arrayParcelable = resultData.getParcelableArrayList("result");
            final boolean register = resultData.getBoolean("register", false);
            mAdapter.setData(arrayParcelable);

            if (arrayParcelable == null || arrayParcelable.size() == 0) {
                setNoResults(this);
            } else {
                if (mCat != null) {
                    mCat.setChecked(mAdapter.isAllNotAlerted() ? false : true);
                }
                switchViewSwitcher(this);
            }
        }
    }

    /**
     * refresh and onRequestFinishedError both call this, so overriding it changes the request and
     * the error check together.
     */
    protected WORKER_TYPE getAlertConfWorkerType() {
        return WORKER_TYPE.GET_SOCCER_ALERTS_CONF;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.galvimex.andespnuk.abstracts.NetcoDataActivity#onRequestFinishedError(com.galvimex.andespnuk.data.
     * DataService.WORKER_TYPE, android.os.Bundle)
     */
    @Override
    public void onRequestFinishedError(final WORKER_TYPE type, final Bundle resultData) {
        // A failed save is reported, and a failed configuration load leaves the loading view.
        switch (type) {
        case ALERTS_TOGGLE_NOTIFICATIONS:
            Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
            break;
        default:
            // The error view is shown only when nothing is loaded yet, so rows already on screen
            // stay after a failed reload.
            if (type == getAlertConfWorkerType() && (mAdapter == null || mAdapter.getCount() == 0)) {
                setNoResults(this);
            }
            break;
        }
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.galvimex.andespnuk.abstracts.NetcoDataActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new AlertsAdapter(this, null);
        // Inflated against mListView to get its layout params, but not attached; addHeaderView and
        // addFooterView place them.
        mHeader = this.getLayoutInflater().inflate(R.layout.item_alerts_row, mListView, false);
        mFooter = this.getLayoutInflater().inflate(R.layout.item_alerts_footer, mListView, false);
        // The header is added before setAdapter; on older Android versions addHeaderView throws
        // once an adapter is set.
        mListView.addHeaderView(mHeader);
        // Passing false makes the footer unselectable, so item clicks never reach it and list
        // positions after the header map directly to adapter items.
        mListView.addFooterView(mFooter, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClick);
        mCat = initializeCatRow(mHeader, mSelectedItem.menu_name);
        View v = mFooter.findViewById(R.id.validate_button);
        if (v != null) {
            v.setOnClickListener(mValidate);
        }
        // The buttons may sit in the footer or in the activity layout; each copy found gets the
        // same listener.
        v = findViewById(R.id.validate_button);
        if (v != null) {
            v.setOnClickListener(mValidate);
        }
        v = mFooter.findViewById(R.id.cancel_button);
        if (v != null) {
            v.setOnClickListener(mCancel);
        }
        v = findViewById(R.id.cancel_button);
        if (v != null) {
            v.setOnClickListener(mCancel);
        }

        // Must be built before initializeSpinner, which attaches this listener to the spinner.
        mSpinnerSelectionChanged = getOnItemSelection();
        initializeSpinner();
        refresh();
    }

    /**
     * Switches to child 0 only when nothing is shown yet, so existing rows stay visible while the
     * configuration reloads.
     */
    public void refresh() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            switchViewSwitcher(this, 0);
        }
        loadRequest(getAlertConfWorkerType(), RequestManagerHelper.getAlertBundle(mSelectedItem));
    };

    protected OnItemSelectedListener getOnItemSelection() {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Hands the chosen entry to SpinnerMenuHelper together with this screen's spinner
                // menu id.
                SpinnerMenuItem selected = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
                SpinnerMenuHelper.NavigationSpinnerSelectionChanged(SoccerAlertsActivity.this, mSelectedItem, selected,
                        R.id.spinner_menu_alerts, TRACKING_PAGE.NONE);

            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        };
    }

    /**
     * Initializes the stream selection spinner.
     */
    protected void initializeSpinner() {
        // Created once; later calls only swap the adapter data. Both paths then move the selection
        // to the alerts entry for the selected item.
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
            mSpinner.setSelection(SpinnerMenuHelper.getAlertsPosition(mSelectedItem));
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity forward and drops the screens above
     * it; this screen then finishes.
     */
    private void startHomeActivity() {
        Intent intent = IntentActionHelper.getHomeActionIntent(this);
        intent.putExtra("menu_item", mSelectedItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    /**
     * Sets the row label and makes a row click toggle its checkbox; checking it also checks the
     * header checkbox.
     */
    private CheckableImageView initializeFilterRow(final View rowView, final int textId) {
        CheckableImageView check = null;
        if (rowView != null) {
            TextView text = (TextView) rowView.findViewById(R.id.text);
            if (text != null) {
                text.setText(textId);
            }
            check = (CheckableImageView) rowView.findViewById(R.id.check);
            final CheckableImageView checkView = check;
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (checkView != null) {
                        checkView.setChecked(!checkView.getChecked());
                    }
                    if (checkView.getChecked() && !mCat.getChecked()) {
                        mCat.setChecked(true);
                    }
                }
            });
        }
        return check;
    }

    /**
     * Returns null when rowView is null or has no R.id.check view; every later use of mCat in the
     * shown code checks it for null before calling it.
     */
    private CheckableImageView initializeCatRow(final View rowView, final String text) {
        CheckableImageView check = null;
        if (rowView != null) {
            TextView textView = (TextView) rowView.findViewById(R.id.text);
            if (textView != null) {
                textView.setText(text);
            }
            check = (CheckableImageView) rowView.findViewById(R.id.check);
        }
        return check;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_soccer_alerts;
    }

    @Override
    public void setContentView() {
        // Looks up the views only after super.setContentView has set the layout.
        super.setContentView();
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mListView = (ListView) findViewById(R.id.listview);
    }
}
