/*
 * Shows the rugby scores for one menu entry, either as a single competition's matches or behind a
 * league spinner. onViewCreated restores any saved leagues and matches, hands refresh() to the
 * base class's auto-refresh, and requests GET_RUGBY_SCORES once straight away. When the
 * competitions arrive, the one whose name matches the menu item's menu_name fills the expandable
 * list and the spinner is hidden. If none matches, every competition goes into the spinner, and
 * its selection listener feeds the chosen competition's matches to the list. Both adapters are
 * created on first data and updated in place after that, so mListView and mLeagueSpinner must
 * already be bound.
 */
package com.galvimex.andespnuk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.RugbyScoresAdapter;
import com.galvimex.andespnuk.adapters.RugbyScoresSpinnerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.RugbyCompetition;
import com.galvimex.andespnuk.bo.RugbyMatch;
import com.galvimex.andespnuk.data.DataService;

import java.util.ArrayList;

public class RugbyScoresFragment extends NetcoDataFragment {

    /**
     * Argument key for the menu item; its menu_name is what picks one competition out of the
     * scores result.
     */
    private static final String PARAM_MENU_ITEM = "menu_item";

    /**
     * Competition whose matches are on screen; set through setDatas, either by the name match or
     * by the spinner.
     */
    private RugbyCompetition mItem;

    // views
    private Spinner mLeagueSpinner;
    private ExpandableListView mListView;

    // adapters
    private RugbyScoresAdapter mAdapter;
    private RugbyScoresSpinnerAdapter mLeaguesAdapter;

    /**
     * Application context from onAttach, given to the spinner adapter so that the adapter does not
     * keep the activity.
     */
    private Context mAppContext;

    private MenuItem mSelectedItem;

    private static final String KEY_LEAGUES = "key_leagues";

    /**
     * The menu item travels in the arguments bundle, so it survives recreation and is read back in
     * onViewCreated.
     */
    public static RugbyScoresFragment newInstance(MenuItem item) {
        RugbyScoresFragment fragment = new RugbyScoresFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_MENU_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
    }

    /**
     * A null competition is ignored and the list keeps what it showed; otherwise its items replace
     * the list content.
     */
    public void setDatas(RugbyCompetition rcomp) {
        mItem = rcomp;
        if (mItem != null) {
            setAdapterItems(mItem.items);
        }
    }

    /**
     * The first call creates the adapter and attaches it to mListView, so this must run after
     * onViewCreated. Later calls only swap the matches.
     */
    private void setAdapterItems(ArrayList<RugbyMatch> items) {
        if (mAdapter == null) {
            mAdapter = new RugbyScoresAdapter(getActivity(), items);
            mListView.setAdapter(mAdapter);
        }
        else {
            mAdapter.setMatchs(items);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each list is saved only when non-empty; on restore a missing key yields null, which the
        // setters receive as is.
        if ((mLeaguesAdapter != null) && (mLeaguesAdapter.getCount() > 0)) {
            outState.putParcelableArrayList(KEY_LEAGUES, mLeaguesAdapter.getData());
        }
        if ((mAdapter != null) && (mAdapter.getGroupCount() > 0)) {
            outState.putParcelableArrayList("items", mAdapter.getData());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_rugby_scores, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when no menu item was passed; onRequestFinishedSuccess then always uses the
        // spinner.
        mSelectedItem = getArguments().getParcelable(PARAM_MENU_ITEM);

        // We set the views
        mLeagueSpinner = (Spinner) findViewById(R.id.spinnerLeagues);
        mListView = (ExpandableListView) view.findViewById(R.id.listview);

        // Returning false keeps the default expand/collapse; returning true consumes the click, so
        // groups without children, or any group before data exists, do not toggle.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if ((mAdapter != null) && (mAdapter.getChildrenCount(groupPosition) > 0)) {
                    return false;
                }
                else {
                    return true;
                }
            }
        });

        if (savedInstanceState != null) {
            ArrayList<RugbyMatch> list = savedInstanceState
                    .<com.galvimex.andespnuk.bo.RugbyMatch>getParcelableArrayList("items");
            setAdapterItems(list);
            ArrayList<RugbyCompetition> data = savedInstanceState
                    .<com.galvimex.andespnuk.bo.RugbyCompetition>getParcelableArrayList(KEY_LEAGUES);
            setSpinnerItems(data);
        }

        // The scores worker type is passed with the interval so the base class can tie repeat runs
        // of refresh() to that request; the direct call does the first load.
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_RUGBY_SCORES);
        refresh();
    }

    private void refresh() {
        loadRequest(DataService.WORKER_TYPE.GET_RUGBY_SCORES, null);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        switch (type) {
        case GET_RUGBY_SCORES: {
            // The worker puts the competition list under "result"; it may be null.
            ArrayList<RugbyCompetition> items = data.getParcelableArrayList("result");
            if (mSelectedItem != null && items != null) {
                RugbyCompetition c = null;
                for (int i = 0; i < items.size(); i++) {
                    RugbyCompetition rc = items.get(i);
                    // Names match ignoring case, so a menu_name of "Super Cup" selects a
                    // competition named "SUPER CUP". The first match wins, and unnamed
                    // competitions are skipped.
                    if (!TextUtils.isEmpty(rc.name) && rc.name.equalsIgnoreCase(mSelectedItem.menu_name)) {
                        c = rc;
                        break;
                    }
                }
                if (c != null) {
                    setDatas(c);
                    mLeagueSpinner.setVisibility(View.GONE);
                    // A matched competition with no matches shows the no-results state instead of
                    // the list.
                    if ((c.items == null) || (c.items.size() == 0)) {
                        Util.setNoResults(this);
                    }
                    else {
                        Util.switchViewSwitcher(this);
                    }
                    // Returns here so the spinner is neither filled nor shown for a matched
                    // competition.
                    return;
                }
                else {
                    // No competition matched the menu name, so the user chooses from all of them.
                    setSpinnerItems(items);
                }
            }
            else {
                setSpinnerItems(items);
            }
            break;
        }
        }
    }

    private final void setExpand() {
        if (mAdapter != null && mListView != null) {
            final int count = mAdapter.getGroupCount();
            for (int i = 0; i < count; i++) {
                mListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
    }

    /**
     * On first call the adapter is built even from a null or empty list and the selection listener
     * is attached. Later calls skip null or empty lists, so the spinner keeps the previous
     * leagues.
     */
    private void setSpinnerItems(ArrayList<RugbyCompetition> items) {
        if (mLeaguesAdapter == null) {
            mLeaguesAdapter = new RugbyScoresSpinnerAdapter(mAppContext, items);
            mLeagueSpinner.setAdapter(mLeaguesAdapter);
            mLeagueSpinner.setOnItemSelectedListener(mSpinnerLeaguesSelectionChanged);
        }
        else {
            if ((items != null) && (items.size() > 0)) {
                mLeaguesAdapter.setData(items);
            }
        }
        // The view state follows the incoming list, not the adapter: an empty refresh shows no
        // results even while older leagues stay in the spinner.
        if ((items == null) || (items.size() == 0)) {
            Util.setNoResults(this);
        }
        else {
            Util.switchViewSwitcher(this);
        }
    }

    private AdapterView.OnItemSelectedListener mSpinnerLeaguesSelectionChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The bounds check guards against a position that no longer exists after the adapter
            // data was replaced.
            if ((mLeaguesAdapter != null) && (position < mLeaguesAdapter.getCount())) {
                final RugbyCompetition rc = (RugbyCompetition) mLeaguesAdapter.getItem(position);
                setDatas(rc);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
