/*
 * Shows Formula timings: one request returns a list of grand prix, each carrying its own driver
 * timing rows. The grand prix list fills a spinner, and picking an entry puts that entry's rows
 * into the main list through setDrivers. refresh shows a loading state only while the list is
 * empty, invalidates the earlier timings request and loads it again; the same request also re-runs
 * on the scores refresh interval. Spinner data and shown rows are saved in the instance state and
 * restored before the reload.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.ListViewLoader;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.FormulaScoresSpinnerAdapter;
import com.galvimex.andespnuk.adapters.FormulaTimingsAdapter;
import com.galvimex.andespnuk.bo.FormulaGP;
import com.galvimex.andespnuk.bo.FormulaTimingsItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.views.CheckableSpinner;

import java.util.ArrayList;

public class FormulaTimingsFragment extends NetcoDataFragment implements ListViewLoader {

    private FormulaTimingsAdapter mAdapter;
    private ListView mListView;
    private CheckableSpinner mScoresSpinner;
    private FormulaScoresSpinnerAdapter mScoresSpinnerAdapter;
    private MenuItem mMenuItem;

    public void setMenuItem(MenuItem item) {
        mMenuItem = item;
        refresh();
    }

    /**
     * The loading view is used only when no rows are shown, so a periodic reload keeps the current
     * rows visible.
     */
    public void refresh() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            Util.setLoadingViewSwitcher(getView());
            Util.switchViewSwitcher(getView(), 0);
        }
        invalidateRequest(DataService.WORKER_TYPE.GET_FORMULA_TIMINGS);
        loadRequest(DataService.WORKER_TYPE.GET_FORMULA_TIMINGS, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formula_timings, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the timings request is registered, re-running on REFRESH_SCORES_TIME.
        addAutoRefresh(AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_FORMULA_TIMINGS);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listview);

        // An adapter with null data is attached up front, so the list has an adapter before any
        // result arrives.
        mAdapter = new FormulaTimingsAdapter(null);
        mListView.setAdapter(mAdapter);

        mScoresSpinner = (CheckableSpinner) view.findViewById(R.id.spinnerScores);

        // Spinner entries are restored first, which also creates the spinner adapter and hooks the
        // selection listener, then the saved rows are put in the list.
        if (savedInstanceState != null) {
            ArrayList<FormulaGP> items = savedInstanceState.getParcelableArrayList("items");
            ArrayList<FormulaTimingsItem> drivers = savedInstanceState.getParcelableArrayList("drivers");
            setAdapterItems(items);
            setDrivers(drivers);
        }
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-empty data is saved, so an empty adapter leaves the key absent and a restore
        // reads null.
        if (mScoresSpinnerAdapter != null && mScoresSpinnerAdapter.getCount() > 0) {
            outState.putParcelableArrayList("items", mScoresSpinnerAdapter.getData());
        }

        if (mAdapter != null && mAdapter.getCount() > 0) {
            outState.putParcelableArrayList("drivers", mAdapter.getData());
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * The first call, even with null or empty data, creates the spinner adapter and hooks the
     * listener; later calls replace data only for a non-empty list, so an empty result keeps the
     * earlier entries in the spinner while the switcher below shows no results from the list just
     * passed in.
     */
    private void setAdapterItems(ArrayList<FormulaGP> items) {
        if (mScoresSpinnerAdapter == null) {
            mScoresSpinnerAdapter = new FormulaScoresSpinnerAdapter(getActivity(), items);
            mScoresSpinner.setAdapter(mScoresSpinnerAdapter);
            mScoresSpinner.setOnItemSelectedListener(mSpinnerScoresSelectionChanged);
        } else if (items != null && items.size() > 0) {
            mScoresSpinnerAdapter.setData(items);
        }

        if (items == null || items.size() == 0) {
            Util.setNoResults(getView());
        } else {
            Util.switchViewSwitcher(getView());
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        switch (type) {
            case GET_FORMULA_TIMINGS: {
                // The result is the grand prix list; its driver rows reach the main list only
                // through a spinner selection.
                ArrayList<FormulaGP> items = resultData.getParcelableArrayList("result");
                setAdapterItems(items);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData) {
    }

    private AdapterView.OnItemSelectedListener mSpinnerScoresSelectionChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position is checked against the adapter's count before its item is read.
            if (mScoresSpinnerAdapter != null && position < mScoresSpinnerAdapter.getCount()) {
                final FormulaGP item = (FormulaGP) mScoresSpinnerAdapter.getItem(position);
                // Replaces the shown rows with the selected grand prix's own rows.
                setDrivers(item.items);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };


    /**
     * Builds the adapter if none exists, otherwise swaps its rows; null is passed on unchanged.
     */
    private void setDrivers(ArrayList<FormulaTimingsItem> drivers) {
        if (mAdapter == null) {
            mAdapter = new FormulaTimingsAdapter(drivers);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(drivers);
        }
    }

    @Override
    public void loadItems(DataService.WORKER_TYPE type, Bundle bundle) {
        loadRequest(type, bundle);
    }
}
