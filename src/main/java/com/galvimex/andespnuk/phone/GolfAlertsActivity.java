/*
 * Reuses the soccer alerts screen for golf: it asks for the golf alert configuration and handles
 * that result itself, passing every other result up to the soccer screen. The navigation spinner
 * is filled from the same helper but placed on the alerts entry. Choosing another entry closes
 * this screen when the helper returns true. Tracking is switched off and a golf layout is used.
 */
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

public class GolfAlertsActivity extends SoccerAlertsActivity {

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle bundle) {
        // Only the golf configuration result is applied here, through setAlertConf; every other
        // worker type goes to the soccer screen's handling unchanged.
        switch (workerType) {
            case GET_GOLF_ALERTS_CONF:
                setAlertConf(bundle);
                break;
            default:
                super.onRequestFinishedSuccess(workerType, bundle);
                break;
        }
    }

    @Override
    protected DataService.WORKER_TYPE getAlertConfWorkerType() {
        return DataService.WORKER_TYPE.GET_GOLF_ALERTS_CONF;
    }

    /**
     * Same flow as the scores screens: mSpinner must already be found, the adapter is built once
     * and refilled on later calls, and the selection goes to the alerts position rather than the
     * scores one.
     */
    @Override
    protected void initializeSpinner() {
        if (null != mSpinner) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this,mSelectedItem, 0, 0);
            if(mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(this,items);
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
    protected boolean isTrackingEnabled(){ return false;}

    @Override
    protected AdapterView.OnItemSelectedListener getOnItemSelection() {
        return new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                final SpinnerMenuItem item = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);

                // A true result from the helper finishes this screen; a false one leaves it open.
                // The NONE tracking page matches tracking being disabled above.
                if(SpinnerMenuHelper.NavigationSpinnerSelectionChanged(GolfAlertsActivity.this, mSelectedItem, item, R.id.spinner_menu_alerts, AppHelper.TRACKING_PAGE.NONE)){
                    GolfAlertsActivity.this.finish();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView< ? > parent) {
                // nothing happens
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_golf_alerts;
    }
}
