/*
 * Shows live tennis scores in an expandable list with a men's group and a women's group. refresh
 * sends one request per group. In onRequestFinishedSuccess each reply is matched by worker type
 * and updates only its own group through setMen or setWomen, and both share one adapter that is
 * built on first use. Both worker types are registered for auto-refresh on REFRESH_SCORES_TIME.
 * Saved state holds both groups, so a recreated view redraws them and then reloads.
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
import com.galvimex.andespnuk.adapters.TennisScoresAdapter;
import com.galvimex.andespnuk.bo.TennisMatch;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class TennisScoresFragment extends NetcoDataFragment {
    /**
     * Group labels, filled in onCreate in men-then-women order, so group index 0 is the men's
     * group.
     */
    private final ArrayList<String> mGroups = new ArrayList<>();
    private TennisScoresAdapter mAdapter;
    private ExpandableListView mListView;

    public TennisScoresFragment() {
    }

    /**
     * The two requests are independent, so either group may update first.
     */
    public void refresh() {
        loadRequest(DataService.WORKER_TYPE.GET_TENNIS_MEN_SCORES, null);
        loadRequest(DataService.WORKER_TYPE.GET_TENNIS_WOMEN_SCORES, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing first keeps a repeated onCreate from adding the labels twice.
        mGroups.clear();
        mGroups.add(getString(R.string.tables_men));
        mGroups.add(getString(R.string.tables_women));
        addAutoRefresh(AppSettings.REFRESH_SCORES_TIME,
                DataService.WORKER_TYPE.GET_TENNIS_MEN_SCORES);
        addAutoRefresh(AppSettings.REFRESH_SCORES_TIME,
                DataService.WORKER_TYPE.GET_TENNIS_WOMEN_SCORES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tennis_scores, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before the first reply builds the adapter; a restore then reads null
        // for both keys.
        if (mAdapter != null) {
            outState.putParcelableArrayList("men", mAdapter.getMen());
            outState.putParcelableArrayList("women", mAdapter.getWomen());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ExpandableListView) view.findViewById(R.id.listview);
        if (savedInstanceState != null) {
            ArrayList<TennisMatch> men = savedInstanceState.getParcelableArrayList("men");
            ArrayList<TennisMatch> women = savedInstanceState.getParcelableArrayList("women");
            setMen(men);
            setWomen(women);
        }
        // Reloading runs on every view creation, whether or not state was restored.
        refresh();
    }

    /**
     * Only the first call creates the adapter, with no rows, so setMen and setWomen may arrive in
     * either order; the men's group starts expanded.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new TennisScoresAdapter(getActivity(), null, mGroups);
            mListView.setAdapter(mAdapter);
            mListView.expandGroup(0);
        }
    }

    private void setMen(ArrayList<TennisMatch> men) {
        setAdapter();
        // An empty reply clears that group's old rows.
        // No-results shows only when both groups are empty.
        if (men == null || men.size() == 0) {
            mAdapter.setMen(new ArrayList<TennisMatch>());
        } else {
            mAdapter.setMen(men);
        }
        // Both lists are passed, so the results view reflects the two groups together.
        AppHelper.setResultsView(getView(), mAdapter.getMen(), mAdapter.getWomen());
    }

    private void setWomen(ArrayList<TennisMatch> women) {
        setAdapter();
        if (women == null || women.size() == 0) {
            mAdapter.setWomen(new ArrayList<TennisMatch>());
        } else {
            mAdapter.setWomen(women);
        }
        AppHelper.setResultsView(getView(), mAdapter.getMen(), mAdapter.getWomen());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        switch (type) {
            case GET_TENNIS_MEN_SCORES:
                ArrayList<TennisMatch> men = result.getParcelableArrayList("result");
                setMen(men);
                break;
            case GET_TENNIS_WOMEN_SCORES:
                ArrayList<TennisMatch> women = result.getParcelableArrayList("result");
                setWomen(women);
                break;
            default:
                break;
        }
    }

    /**
     * A failed request leaves that group's earlier rows in place.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result) {
    }
}
