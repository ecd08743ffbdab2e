/*
 * Reuses SoccerAlertsActivity for Formula alerts, swapping in its own layout, alert configuration
 * request type and spinner handling. getAlertConfWorkerType names GET_FORMULA_ALERTS_CONF, and
 * when that request succeeds its bundle is passed to setAlertConf; every other result goes to the
 * parent's handler. Tracking is turned off.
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

public class FormulaAlertsActivity extends SoccerAlertsActivity {

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected AdapterView.OnItemSelectedListener getOnItemSelection() {
        // Builds a new listener on each call; it navigates with the alerts entry id and no
        // tracking page.
        return new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view,
                    int position, long arg3) {
                SpinnerMenuItem currentItem = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
                SpinnerMenuHelper.NavigationSpinnerSelectionChanged(FormulaAlertsActivity.this,
                        mSelectedItem, currentItem, R.id.spinner_menu_alerts,
                        AppHelper.TRACKING_PAGE.NONE);

            }

            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        };
    }

    /**
     * Does nothing unless mSpinner is set; it attaches the inherited mSpinnerSelectionChanged
     * field, not the listener from getOnItemSelection.
     */
    protected void initializeSpinner() {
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
            // Selects the position the helper reports for the alerts entry of the selected item.
            mSpinner.setSelection(SpinnerMenuHelper.getAlertsPosition(mSelectedItem));
        }
    }

    protected int getLayoutId() {
        return R.layout.layout_formula_alerts;
    }

    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    protected DataService.WORKER_TYPE getAlertConfWorkerType() {
        return DataService.WORKER_TYPE.GET_FORMULA_ALERTS_CONF;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {
        switch (type) {
            case GET_FORMULA_ALERTS_CONF:
                setAlertConf(bundle);
                break;
            // Any other type falls through to the parent, which keeps its own result handling.
            default:
                super.onRequestFinishedSuccess(type, bundle);
        }
    }
}
