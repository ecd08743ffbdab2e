/*
 * Shows tennis tables split into a men's group and a women's group of an expandable list. Two
 * separate table requests feed setMen and setWomen. Both setters share one adapter created on
 * first use, and each then hands both lists to AppHelper.setResultsView. Both request types are
 * registered for auto-refresh on REFRESH_TABLE_TIME. Saved state carries both lists, so a
 * recreated view can show them before refresh reloads.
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
import com.galvimex.andespnuk.adapters.TennisTablesAdapter;
import com.galvimex.andespnuk.bo.TennisTablesItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class TennisTablesFragment extends NetcoDataFragment {
    /**
     * Labels for group 0 (men) and group 1 (women); onCreate must fill them before setAdapter
     * passes them to the adapter.
     */
    private final ArrayList<String> mGroups = new ArrayList<>();
    private ExpandableListView mListView;
    private TennisTablesAdapter mAdapter;

    public TennisTablesFragment() {
    }

    public void refresh() {
        loadRequest(DataService.WORKER_TYPE.GET_TENNIS_MEN_TABLES, null);
        loadRequest(DataService.WORKER_TYPE.GET_TENNIS_WOMEN_TABLES, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first keeps a repeated onCreate from adding the labels twice.
        mGroups.clear();
        mGroups.add(getString(R.string.tables_men));
        mGroups.add(getString(R.string.tables_women));
        addAutoRefresh(AppSettings.REFRESH_TABLE_TIME, DataService.WORKER_TYPE.GET_TENNIS_MEN_TABLES);
        addAutoRefresh(AppSettings.REFRESH_TABLE_TIME, DataService.WORKER_TYPE.GET_TENNIS_WOMEN_TABLES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tennis_tables, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ExpandableListView) view.findViewById(R.id.listview);
        // Restored lists go through the same setters as live replies, so the adapter is built and
        // the results view updated the same way.
        if (savedInstanceState != null) {
            ArrayList<TennisTablesItem> men = savedInstanceState.getParcelableArrayList("men");
            ArrayList<TennisTablesItem> women = savedInstanceState.getParcelableArrayList("women");
            setMen(men);
            setWomen(women);
        }
        // Runs on every view creation, so restored rows stay only until fresh replies replace
        // them.
        refresh();
    }

    /**
     * Only the first call builds and attaches the adapter, with no rows yet, and expands the men's
     * group.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new TennisTablesAdapter(getActivity(), null, mGroups);
            mListView.setAdapter(mAdapter);
            mListView.expandGroup(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without an adapter nothing is saved, and a later restore gets null for both lists.
        if (mAdapter != null) {
            outState.putParcelableArrayList("men", mAdapter.getMen());
            outState.putParcelableArrayList("women", mAdapter.getWomen());
        }
        super.onSaveInstanceState(outState);
    }

    private void setMen(ArrayList<TennisTablesItem> men) {
        setAdapter();
        // A null or empty side clears that side's previous rows. No-results shows only when both
        // sides are empty.
        mAdapter.setMen(men);
        AppHelper.setResultsView(getView(), mAdapter.getMen(), mAdapter.getWomen());
    }

    private void setWomen(ArrayList<TennisTablesItem> women) {
        setAdapter();
        // Unlike the scores fragment, this hands the list to the adapter exactly as received,
        // including null.
        mAdapter.setWomen(women);
        AppHelper.setResultsView(getView(), mAdapter.getMen(), mAdapter.getWomen());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_TENNIS_MEN_TABLES:
                ArrayList<TennisTablesItem> men = result.getParcelableArrayList("result");
                setMen(men);
                break;
            case GET_TENNIS_WOMEN_TABLES:
                ArrayList<TennisTablesItem> women = result.getParcelableArrayList("result");
                setWomen(women);
                break;
            default:
                break;
        }

    }

    /**
     * Errors are ignored, and both groups keep what they last showed.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
    }
}
