package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;

import java.util.ArrayList;

/**
 * Reuses the soccer alerts screen for tennis. It swaps in the tennis alert worker type, its own
 * layout and spinner setup, and turns tracking off. A tennis alert configuration result goes to
 * setAlertConf, and every other result is passed up to SoccerAlertsActivity.
 */
public class TennisAlertsActivity extends SoccerAlertsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle data) {
        // Only the tennis alert configuration result is handled here; any other worker type falls
        // through to the soccer handling.
        switch (worker_type) {
            case GET_TENNIS_ALERTS_CONF:
                setAlertConf(data);
                break;
            default:
                super.onRequestFinishedSuccess(worker_type, data);
                break;
        }
    }

    @Override
    protected DataService.WORKER_TYPE getAlertConfWorkerType() {
        return DataService.WORKER_TYPE.GET_TENNIS_ALERTS_CONF;
    }

    @Override
    protected void initializeSpinner() {
        if (mSpinner != null) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this, mSelectedItem, 0, 0);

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

    @Override
    protected AdapterView.OnItemSelectedListener getOnItemSelection() {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerMenuItem item = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
                SpinnerMenuHelper.NavigationSpinnerSelectionChanged(TennisAlertsActivity.this, mSelectedItem, item, R.id.spinner_menu_alerts, AppHelper.TRACKING_PAGE.NONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tennis_alerts;
    }
}
