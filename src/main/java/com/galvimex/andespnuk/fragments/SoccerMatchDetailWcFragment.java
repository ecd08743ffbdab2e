/*
 * Shows one soccer match's details like SoccerMatchDetailFragment, but also fetches them itself.
 * onViewCreated builds one request bundle from the match id and registers two worker types,
 * details and competitors, for auto-refresh. It then loads both at once. The details reply sets
 * five event lists and the competitors reply sets both teams; each writes into the held match and
 * pushes it to the adapter. A local ACTION_REFRESH broadcast delivers newer match objects. Before
 * one replaces the held match, the fetched teams and event lists are copied onto it, so a
 * broadcast updates the rest without dropping them.
 */
package com.galvimex.andespnuk.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.SoccerMatchDetailAdapter;
import com.galvimex.andespnuk.bo.SoccerEvent;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.bo.SoccerTeam;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;

import java.util.ArrayList;

public class SoccerMatchDetailWcFragment extends NetcoDataFragment {

    private static final String PARAM_MATCH = "param_match";
    private static final String PARAM_TABLES = "param_tables";

    /**
     * Same action string as SoccerMatchDetailFragment.ACTION_REFRESH, so one broadcast updates
     * both fragment types.
     */
    public static final String ACTION_REFRESH = "com.galvimex.andespnuk.fragments.SoccerMatchDetailFragment.ACTION_REFRESH";
    public static final String EXTRA_MATCHES = "extra_matches";

    private static final IntentFilter REFRESH_FILTER = new IntentFilter(ACTION_REFRESH);
    private Context mContext;
    private LocalBroadcastManager mBroadcastManager;

    private SoccerMatchDetailAdapter mAdapter;
    private SoccerMatch mMatch;

    public ListView mListView;
    /**
     * This empty list is replaced in onViewCreated by the argument list, which is null if
     * newInstance was given null.
     */
    private ArrayList<SoccerTablesItem> mTableItems = new ArrayList<SoccerTablesItem>();

    public static SoccerMatchDetailWcFragment newInstance(SoccerMatch match, ArrayList<SoccerTablesItem> items) {
        SoccerMatchDetailWcFragment fragment = new SoccerMatchDetailWcFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_MATCH, match);
        args.putParcelableArrayList(PARAM_TABLES, items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
        mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_soccer_match_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        mTableItems = getArguments().getParcelableArrayList(PARAM_TABLES);

        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setDivider(null);
        mAdapter = new SoccerMatchDetailAdapter(getActivity(), mMatch, mTableItems);
        mListView.setAdapter(mAdapter);

        // One bundle keyed by the match id serves both worker types, for auto-refresh and for the
        // first load; mMatch must be non-null here.
        Bundle extra = RequestManagerHelper.getMatchDetailWcWorker(mMatch.id);
        addAutoRefresh(extra, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_SOCCER_MATCH_DETAILS_WC);
        addAutoRefresh(extra, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_SOCCER_MATCH_COMPETITORS_WC);

        loadRequest(DataService.WORKER_TYPE.GET_SOCCER_MATCH_DETAILS_WC, extra);
        loadRequest(DataService.WORKER_TYPE.GET_SOCCER_MATCH_COMPETITORS_WC, extra);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        switch (type) {
        case GET_SOCCER_MATCH_DETAILS_WC:
            // Each missing event list becomes an empty list, so the adapter never gets null lists
            // from this path.
            ArrayList<SoccerEvent> homeEvents = data.getParcelableArrayList("home_events");
            if (homeEvents == null) {
                homeEvents = new ArrayList<SoccerEvent>();
            }
            ArrayList<SoccerEvent> awayEvents = data.getParcelableArrayList("away_events");
            if (awayEvents == null) {
                awayEvents = new ArrayList<SoccerEvent>();
            }
            ArrayList<SoccerEvent> homeOtherEvents = data
                    .getParcelableArrayList("home_other_events");
            if (homeOtherEvents == null) {
                homeOtherEvents = new ArrayList<SoccerEvent>();
            }
            ArrayList<SoccerEvent> awayOtherEvents = data
                    .getParcelableArrayList("away_other_events");
            if (awayOtherEvents == null) {
                awayOtherEvents = new ArrayList<SoccerEvent>();
            }
            ArrayList<SoccerEvent> playTextEvents = data
                    .getParcelableArrayList("text_events");
            if (playTextEvents == null) {
                playTextEvents = new ArrayList<SoccerEvent>();
            }

            Log.i("zzz", "text events: " + playTextEvents.size());

            // Writes into the same match object the adapter already has, then calls updateMatch so
            // the list redraws.
            mMatch.homeEvents = homeEvents;
            mMatch.awayEvents = awayEvents;
            mMatch.homeOtherEvents = homeOtherEvents;
            mMatch.awayOtherEvents = awayOtherEvents;
            mMatch.playTextEvents = playTextEvents;
            mAdapter.updateMatch(mMatch);
            break;
        case GET_SOCCER_MATCH_COMPETITORS_WC:
            // Either team is null if the reply lacks that key, and that null overwrites the stored
            // team.
            SoccerTeam home = data.getParcelable("home_team");
            SoccerTeam away = data.getParcelable("away_team");
            mMatch.homeTeam = home;
            mMatch.awayTeam = away;
            mAdapter.updateMatch(mMatch);
            break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
        return;
    }

    /**
     * Calls setMode(0) only once the adapter exists, that is after onViewCreated.
     */
    public void updateMode() {
        if (mAdapter != null) {
            mAdapter.setMode(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so refreshes arrive only while the fragment
        // is started.
        mBroadcastManager.registerReceiver(mRefreshReceiver, REFRESH_FILTER);
    }

    @Override
    public void onStop() {
        mBroadcastManager.unregisterReceiver(mRefreshReceiver);
        super.onStop();
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<SoccerMatch> list = intent.getParcelableArrayListExtra(EXTRA_MATCHES);
            if (list != null) {
                for (SoccerMatch m : list) {
                    // TextUtils.equals treats two null ids as equal. The loop does not break, so
                    // with duplicate ids the last entry is held.
                    if (TextUtils.equals(m.id, mMatch.id)) {
                        // Broadcast matches lack the fetched detail data, so teams and the five
                        // event lists are carried over before the swap. Otherwise the list would
                        // lose them until the next detail request finished.
                        m.homeTeam = mMatch.homeTeam;
                        m.awayTeam = mMatch.awayTeam;
                        m.homeEvents = mMatch.homeEvents;
                        m.awayEvents = mMatch.awayEvents;
                        m.homeOtherEvents = mMatch.homeOtherEvents;
                        m.awayOtherEvents = mMatch.awayOtherEvents;
                        m.playTextEvents = mMatch.playTextEvents;
                        mMatch = m;
                        mAdapter.updateMatch(m);
                    }
                }
            }
        }
    };

    /**
     * Returns the currently held match, including fields merged in from broadcasts and detail
     * replies.
     */
    public SoccerMatch getMatch() {
        return mMatch;
    }
}
