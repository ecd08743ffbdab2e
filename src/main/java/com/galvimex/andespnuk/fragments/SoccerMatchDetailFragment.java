/*
 * Shows one soccer match's details in a list built from the match and table items given at
 * creation. It starts no requests, and both request callbacks return at once. New data comes only
 * from local broadcasts of ACTION_REFRESH carrying a match list under EXTRA_MATCHES. The receiver
 * is registered in onStart and removed in onStop, so updates arrive only while the fragment is
 * started. An entry with the same id then replaces the held match and is passed to the adapter.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.SoccerMatchDetailAdapter;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.bo.SoccerTablesItem;
import com.galvimex.andespnuk.data.DataService;

import java.util.ArrayList;

public class SoccerMatchDetailFragment extends NetcoDataFragment {

    private static final String PARAM_MATCH = "param_match";
    private static final String PARAM_TABLES = "param_tables";

    /**
     * Broadcasts must use this action on the LocalBroadcastManager; global broadcasts do not reach
     * the receiver.
     */
    public static final String ACTION_REFRESH = "com.galvimex.andespnuk.fragments.SoccerMatchDetailFragment.ACTION_REFRESH";
    public static final String EXTRA_MATCHES = "extra_matches";

    private static final IntentFilter REFRESH_FILTER = new IntentFilter(ACTION_REFRESH);
    /**
     * Application context from onAttach, so the broadcast manager is obtained without holding the
     * activity.
     */
    private Context mContext;
    private LocalBroadcastManager mBroadcastManager;

    private SoccerMatchDetailAdapter mAdapter;
    private SoccerMatch mMatch;

    public ListView mListView;
    private ArrayList<SoccerTablesItem> mTableItems;

    public static SoccerMatchDetailFragment newInstance(SoccerMatch match, ArrayList<SoccerTablesItem> items) {
        SoccerMatchDetailFragment fragment = new SoccerMatchDetailFragment();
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
        // Both values come from newInstance's arguments; mMatch must be non-null here, since the
        // receiver reads mMatch.id.
        mMatch = getArguments().getParcelable(PARAM_MATCH);
        mTableItems = getArguments().getParcelableArrayList(PARAM_TABLES);

        mListView = (ListView) view.findViewById(R.id.list);
        // A null divider removes the lines between rows.
        mListView.setDivider(null);
        mAdapter = new SoccerMatchDetailAdapter(getActivity(), mMatch, mTableItems);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        return;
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
        mBroadcastManager.registerReceiver(mRefreshReceiver, REFRESH_FILTER);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop() to pair with the registration in onStart, so no
        // broadcast reaches a stopped fragment.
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
                    // if several entries share the id, the last one ends up held.
                    if (TextUtils.equals(m.id, mMatch.id)) {
                        mMatch = m;
                        mAdapter.updateMatch(m);
                    }
                }
            }
        }
    };
}
