/*
 * Shows Formula driver and constructor standings in one expandable list with two groups, fed by
 * two separate requests. refresh fires both the team and driver table requests, and
 * onRequestFinishedSuccess routes each result by worker type to setTeams or setDrivers. Whichever
 * result arrives first builds the shared adapter, attaches it to the list and expands its groups;
 * later results only replace that side's data. Both lists are saved in the instance state and
 * restored before the fresh requests, and both requests are also registered for periodic refresh
 * in onCreate.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.FormulaTablesAdapter;
import com.galvimex.andespnuk.bo.FormulaTablesItem;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class FormulaTablesFragment extends NetcoDataFragment {

    /**
     * Group titles handed to the adapter, filled in onCreate in the order drivers, then
     * constructors.
     */
    private final ArrayList<String> mGroups = new ArrayList<String>();
    private ExpandableListView mListView;
    private FormulaTablesAdapter mAdapter;
    private MenuItem mMenuItem;

    /**
     * Stores the menu item and reloads both tables.
     */
    public void setMenuItem(MenuItem item) {
        mMenuItem = item;
        refresh();
    }

    /**
     * Both requests take no arguments and finish on their own, so either list may appear before
     * the other.
     */
    public void refresh() {
        loadRequest(DataService.WORKER_TYPE.GET_FORMULA_TEAM_TABLES, null);
        loadRequest(DataService.WORKER_TYPE.GET_FORMULA_DRIVER_TABLES, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formula_tables, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first keeps exactly two titles even if onCreate runs again on this instance.
        mGroups.clear();
        mGroups.add(getString(R.string.tables_drivers));
        mGroups.add(getString(R.string.tables_constructors));
        // Both table requests re-run through the base class on the REFRESH_TABLE_TIME interval.
        addAutoRefresh(AppSettings.REFRESH_TABLE_TIME, DataService.WORKER_TYPE.GET_FORMULA_TEAM_TABLES);
        addAutoRefresh(AppSettings.REFRESH_TABLE_TIME, DataService.WORKER_TYPE.GET_FORMULA_DRIVER_TABLES);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be found before the restore below, because setDrivers and setTeams attach the
        // adapter to it.
        mListView = (ExpandableListView) view.findViewById(R.id.listview);

        // Saved lists are shown at once and refresh below still fetches fresh data; a missing key
        // yields null, which is passed on to the adapter unchanged.
        if (savedInstanceState != null) {
            ArrayList<FormulaTablesItem> drivers = savedInstanceState.getParcelableArrayList("drivers");
            ArrayList<FormulaTablesItem> teams = savedInstanceState.getParcelableArrayList("teams");
            setDrivers(drivers);
            setTeams(teams);
        }
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until a result has built the adapter, so a later restore reads null for
        // both keys.
        if (mAdapter != null) {
            outState.putParcelableArrayList("drivers", mAdapter.getDrivers());
            outState.putParcelableArrayList("teams", mAdapter.getTeams());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Either setter may run first, so each builds the adapter on demand with no data and expands
     * its groups that one time.
     */
    private void setDrivers(ArrayList<FormulaTablesItem> drivers) {
        if (mAdapter == null) {
            mAdapter = new FormulaTablesAdapter(getActivity(), null, mGroups);
            mListView.setAdapter(mAdapter);
            expandGroup();
        }

        // An empty drivers result clears the previous drivers. No-results shows only when teams
        // are empty too.
        mAdapter.setDrivers(drivers);
        AppHelper.setResultsView(getView(), mAdapter.getDrivers(), mAdapter.getTeams());
    }

    private void setTeams(ArrayList<FormulaTablesItem> teams) {
        if (mAdapter == null) {
            mAdapter = new FormulaTablesAdapter(getActivity(), null, mGroups);
            mListView.setAdapter(mAdapter);
            expandGroup();
        }

        mAdapter.setTeams(teams);
        AppHelper.setResultsView(getView(), mAdapter.getDrivers(), mAdapter.getTeams());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        // Both worker types carry their list under the same "result" key, so the type alone picks
        // which side is updated.
        switch (type) {
            case GET_FORMULA_TEAM_TABLES: {
                ArrayList<FormulaTablesItem> teams = resultData.getParcelableArrayList("result");
                setTeams(teams);
                break;
            }
            case GET_FORMULA_DRIVER_TABLES: {
                ArrayList<FormulaTablesItem> drivers = resultData.getParcelableArrayList("result");
                setDrivers(drivers);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData) {

    }

    // Keeps every group of the table list open
    private void expandGroup(){
        // Guarded because it needs both the list and the adapter; it runs right after setAdapter
        // so the groups start open.
        if(mListView != null && mAdapter != null){
            for(int i = 0; i < mAdapter.getGroupCount(); i++){
                mListView.expandGroup(i);
            }
        }
    }
}
