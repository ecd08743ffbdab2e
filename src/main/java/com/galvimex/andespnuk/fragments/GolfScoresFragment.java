/*
 * Shows golf scores: the request returns a list of matches, each holding its own score rows.
 * Matches fill a checkable spinner, and the selected match's rows are put into the main list. The
 * spinner is marked checked while its drop-down opens and unchecked when a selection is made or
 * cleared. refresh shows the loading state only while no rows are shown and is also run
 * periodically through the auto-refresh hook in onCreate. Spinner entries and shown rows are saved
 * in the instance state and restored before the reload.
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
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.GolfScoresAdapter;
import com.galvimex.andespnuk.adapters.GolfScoresSpinnerAdapter;
import com.galvimex.andespnuk.bo.GolfMatch;
import com.galvimex.andespnuk.bo.GolfScoresItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.views.CheckableSpinner;

import java.util.ArrayList;

public class GolfScoresFragment extends NetcoDataFragment {

    private ListView mListView;
    private GolfScoresAdapter mAdapter;
    private CheckableSpinner mScoresSpinner;
    private GolfScoresSpinnerAdapter mScoresSpinnerAdapter;

    /**
     * The loading switcher appears only for an empty list, so periodic reloads do not hide rows
     * already on screen.
     */
    public void refresh() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            Util.setLoadingViewSwitcher(getView());
            Util.switchViewSwitcher(getView(), 0);
        }
        loadRequest(DataService.WORKER_TYPE.GET_GOLF_SCORES, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_golf_scores, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The periodic callback is refresh itself, so each tick follows the same loading-view rule
        // as a manual refresh.
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_GOLF_SCORES);
    }

    /**
     * Builds the list adapter on first use, otherwise swaps its rows; null is passed on unchanged.
     */
    private void setMatchs(ArrayList<GolfScoresItem> matchs) {
        if (mAdapter == null) {
            mAdapter = new GolfScoresAdapter(matchs);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(matchs);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.listview);
        mScoresSpinner = (CheckableSpinner) view.findViewById(R.id.spinnerScores);
        // Marks the spinner checked as its drop-down opens; the selection listener unchecks it
        // again.
        mScoresSpinner.setOnOpenDropDownListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScoresSpinner.setChecked(true);
            }
        });

        // Saved spinner entries and rows are shown at once, and refresh below still requests fresh
        // data.
        if (savedInstanceState != null) {
            ArrayList<GolfMatch> items = savedInstanceState.getParcelableArrayList("items");
            setSpinnerItems(items);
            ArrayList<GolfScoresItem> matchs = savedInstanceState.getParcelableArrayList("matchs");
            setMatchs(matchs);
        }

        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys are written only for non-empty data, so after a restore a missing key hands null to
        // the setters.
        if (mScoresSpinnerAdapter != null && mScoresSpinnerAdapter.getCount() > 0) {
            outState.putParcelableArrayList("items", mScoresSpinnerAdapter.getData());
        }

        if (mAdapter != null && mAdapter.getCount() > 0) {
            outState.putParcelableArrayList("matchs", mAdapter.getData());
        }


        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        switch (type) {
            case GET_GOLF_SCORES: {
                // The result is the match list; its rows reach the main list only through a
                // spinner selection.
                ArrayList<GolfMatch> items = resultData.getParcelableArrayList("result");
                setSpinnerItems(items);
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
            // The position is checked against the adapter's count before its match is read.
            if (mScoresSpinnerAdapter != null && position < mScoresSpinnerAdapter.getCount()) {
                final GolfMatch item = (GolfMatch) mScoresSpinnerAdapter.getItem(position);
                setMatchs(item.items);
            }

            // Unchecked whether or not a match was read, ending the checked state set when the
            // drop-down opened.
            mScoresSpinner.setChecked(false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            mScoresSpinner.setChecked(false);
        }
    };

    /**
     * The first call creates the spinner adapter and hooks the listener even for null or empty
     * data; later calls replace only non-empty data, so an empty result leaves earlier matches in
     * the spinner while the switcher still shows no results.
     */
    private void setSpinnerItems(ArrayList<GolfMatch> items) {
        if (mScoresSpinnerAdapter == null) {
            mScoresSpinnerAdapter = new GolfScoresSpinnerAdapter(getActivity(), items);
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


}
