/*
 * Shows a soccer standings list for one menu item. The menu item arrives through the "menu_item"
 * argument or setMenuItem, and refresh turns it into a GET_SOCCER_TABLE request through
 * loadRequest. The rows come back in onRequestFinishedSuccess under "result" and reach the list
 * through setAdapterItems. An auto-refresh runnable repeats refresh on REFRESH_TABLE_TIME. Saved
 * state keeps both the rows and the menu item, so a recreated view can redraw them before it
 * reloads.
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
import com.galvimex.andespnuk.adapters.SoccerTablesAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;

import java.util.ArrayList;

public class SoccerTablesFragment extends NetcoDataFragment {
    /**
     * Selected menu item that every table request is built from; the adapter also gets it as its
     * selected item.
     */
    private MenuItem mMenuItem;
    private SoccerTablesAdapter mAdapter;
    private ListView mListView;

    public SoccerTablesFragment() {
    }

    /**
     * Replaces the item and reloads at once, so callers need not call refresh themselves.
     */
    public void setMenuItem(MenuItem menuItem) {
        mMenuItem = menuItem;
        refresh();
    }

    public void refresh() {
        // The loading switcher is shown only while no rows are on screen; when rows are already
        // shown, a reload replaces them without a spinner in between.
        if ((mAdapter == null || mAdapter.getCount() == 0)) {
            Util.setLoadingViewSwitcher(getView());
            Util.switchViewSwitcher(getView(), 0);
        }
        loadRequest(DataService.WORKER_TYPE.GET_SOCCER_TABLE, RequestManagerHelper.getSoccerTablesBundle(mMenuItem));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMenuItem = getArguments().getParcelable("menu_item");
            refresh();
        }
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, AppSettings.REFRESH_TABLE_TIME, DataService.WORKER_TYPE.GET_SOCCER_TABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_soccer_tables, container, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Rows are saved only when there are some. With an empty list the "items" key is absent,
        // so the restore reads null and setAdapterItems shows no-results until refresh brings
        // data.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            outState.putParcelableArrayList("items", mAdapter.getData());
        }
        if (mMenuItem != null) {
            outState.putParcelable("menu_item", mMenuItem);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listview);

        // Only a restore redraws and reloads here; a fresh start has already loaded from onCreate
        // or setMenuItem.
        if (savedInstanceState != null) {
            mMenuItem = savedInstanceState.getParcelable("menu_item");
            ArrayList<SoccerTablesItem> items = savedInstanceState.getParcelableArrayList("items");
            setAdapterItems(items);
            refresh();
        }
    }

    /**
     * Builds the adapter on the first data and reuses it after that; it needs mListView, which
     * onViewCreated looks up.
     */
    private void setAdapterItems(ArrayList<SoccerTablesItem> items) {
        if (mAdapter == null) {
            mAdapter = new SoccerTablesAdapter(getActivity(), items);
            // The selection is passed only when the adapter is created; later calls change only
            // its data.
            mAdapter.setSelectedItem(mMenuItem);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(items);
        }
        // Null and empty lists both end on the no-results view; otherwise the switcher flips to
        // the list.
        if (items == null || items.size() == 0) {
            Util.setNoResults(getView());
        } else {
            Util.switchViewSwitcher(getView());
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_SOCCER_TABLE:
                ArrayList<SoccerTablesItem> items = result.getParcelableArrayList("result");
                setAdapterItems(items);
                break;
            default:
                break;
        }
    }

    /**
     * Failures leave the current rows and view as they are.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
    }
}
