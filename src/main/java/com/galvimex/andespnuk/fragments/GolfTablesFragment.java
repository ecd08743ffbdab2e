/*
 * Shows golf standings as a single list fed by one request. refresh shows a loading state only
 * while the list is empty and then requests the tables; fresh results and restored state both go
 * through setItems. The request also re-runs on the table refresh interval, and non-empty data is
 * saved in the instance state for restore.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.GolfTablesAdapter;
import com.galvimex.andespnuk.bo.GolfTablesItem;
import com.galvimex.andespnuk.data.DataService;

import java.util.ArrayList;

public class GolfTablesFragment extends NetcoDataFragment {

    private ListView mListView;
    private GolfTablesAdapter mAdapter;

    /**
     * The loading view appears only for an empty list, so updates over shown rows keep them
     * visible.
     */
    public void refresh() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            Util.setLoadingViewSwitcher(getView());
            Util.switchViewSwitcher(getView(), 0);
        }
        loadRequest(DataService.WORKER_TYPE.GET_GOLF_TABLES, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_golf_tables, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addAutoRefresh(AppSettings.REFRESH_TABLE_TIME, DataService.WORKER_TYPE.GET_GOLF_TABLES);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Found before the restore because setItems attaches the adapter to it.
        mListView = (ListView) view.findViewById(R.id.listview);

        if (savedInstanceState != null) {
            ArrayList<GolfTablesItem> items = savedInstanceState.getParcelableArrayList("items");
            setItems(items);
        }
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty data is not saved, so a restore then finds no key and setItems gets null, which
        // shows no results.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            outState.putParcelableArrayList("items", mAdapter.getData());
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        switch (type) {
            case GET_GOLF_TABLES: {
                ArrayList<GolfTablesItem> items = resultData.getParcelableArrayList("result");
                setItems(items);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData) {
    }

    /**
     * Null or empty data is also passed to the adapter, replacing earlier rows, and the switcher
     * then shows no results; any non-empty list switches to the list view.
     */
    private void setItems(ArrayList<GolfTablesItem> items) {

        if (mAdapter == null) {
            mAdapter = new GolfTablesAdapter(getActivity(), items);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(items);
        }

        if (items != null && items.size() != 0) {
            Util.switchViewSwitcher(getView());
        } else {
            Util.setNoResults(getView());
        }

    }
}
