/*
 * Shows cricket scores for one menu entry. It requests GET_CRICKET_SCORES, receives a list of
 * series in onRequestFinishedSuccess, and hands that list to setAdapterItems. At sport level (no
 * menu item, or one whose stream type is SPORT), the series fill a spinner, and picking one loads
 * its matches into the expandable list. Otherwise the spinner is hidden and the first series'
 * matches go straight into the list. The menu item, series and matches are saved to instance state
 * and restored in onViewCreated, before the refresh that follows.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andespnuk.AppSettings;
import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.CricketScoresAdapter;
import com.galvimex.andespnuk.adapters.CricketScoresSpinnerAdapter;
import com.galvimex.andespnuk.bo.CricketMatch;
import com.galvimex.andespnuk.bo.CricketSerie;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.views.CheckableSpinner;

import java.util.ArrayList;

public class CricketScoresFragment extends NetcoDataFragment {
	private CricketScoresAdapter mAdapter;
	private CricketScoresSpinnerAdapter mScoresSpinnerAdapter;
	private CheckableSpinner mScoresSpinner;
	private ExpandableListView mListView;

	private MenuItem mMenuItem;
	
	private boolean isSportLevel = false;

	public static CricketScoresFragment newInstance(MenuItem menuItem) {
		CricketScoresFragment fragment = new CricketScoresFragment();
		Bundle args = new Bundle();
		// This key is the one read back in onCreate, onViewCreated and onSaveInstanceState.
		args.putParcelable("menu_item", menuItem);
		fragment.setArguments(args);
		return fragment;
	}

	public void setMenuItem(MenuItem menuItem){
		// The loading view is shown again when there was no previous item, when the new one is
		// null, or when the name differs ignoring case; a same-name update keeps the current
		// scores visible while they reload.
		if (mMenuItem == null || menuItem == null || 
				!menuItem.menu_name.equalsIgnoreCase(mMenuItem.menu_name)) {
			Util.switchViewSwitcher(getView(), 0);	
		}
		mMenuItem  = menuItem;
		refresh();
	}
	
	public void refresh() {
		// The loading view appears only while the list is empty, so a repeated refresh does not
		// blank scores already on screen.
		if (mAdapter == null || mAdapter.getGroupCount()==0) {
			Util.setLoadingViewSwitcher(getView());
			Util.switchViewSwitcher(getView(), 0);	
		}
		loadRequest(DataService.WORKER_TYPE.GET_CRICKET_SCORES, RequestManagerHelper.getSportLeaguesBundle(mMenuItem));
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cricket_scores, container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Arguments give the first menu item; onViewCreated replaces it from saved state when
			// there is some.
			mMenuItem = getArguments().getParcelable("menu_item");
		}
		// The Runnable simply calls refresh, registered with REFRESH_SCORES_TIME and the same
		// worker type used by refresh.
		addAutoRefresh(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_CRICKET_SCORES);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ExpandableListView) view.findViewById(R.id.listview);
		mScoresSpinner = (CheckableSpinner) view.findViewById(R.id.spinnerScores);
		
		// Visibility is set before any data arrives, so the spinner is already hidden outside
		// sport level.
		if (mScoresSpinner != null) {
			if (isSportLevel()) {
				mScoresSpinner.setVisibility(View.VISIBLE);
			} else {
				mScoresSpinner.setVisibility(View.GONE);
			}
		}

		if (savedInstanceState != null) {
            mMenuItem = savedInstanceState.getParcelable("menu_item");
			// If no series were saved, items is null and setAdapterItems shows the no-results view
			// until the refresh below answers.
			ArrayList<CricketSerie> items = savedInstanceState.getParcelableArrayList("items");
			setAdapterItems(items);

            // Outside sport level, setAdapterItems has already listed the first saved series'
            // matches, so matchs is read only at sport level, as onSaveInstanceState writes it.
            if (isSportLevel()) {
                ArrayList<CricketMatch> matchs = savedInstanceState.getParcelableArrayList("matchs");
                if (matchs != null) {
                    setMatchs(matchs);
                }
            }
		}

		// The refresh runs after a restore too, so saved data shows only until the new response
		// replaces it.
		if(mMenuItem != null) {
            refresh();
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("menu_item", mMenuItem);
		// The spinner adapter is created only at sport level, so series are saved only there.
		if (mScoresSpinnerAdapter != null && mScoresSpinnerAdapter.getCount() > 0) {
			outState.putParcelableArrayList("items", mScoresSpinnerAdapter.getData());
		}

		if (isSportLevel() && mAdapter != null && mAdapter.getGroupCount() > 0) {
			outState.putParcelableArrayList("matchs", mAdapter.getData());
		}
		super.onSaveInstanceState(outState);
	}

	public boolean isSportLevel() {
		// A missing menu item counts as sport level.
		return  mMenuItem == null || mMenuItem.menu_stream_type == AppHelper.STREAM_TYPE.SPORT;
	}

	private void setMatchs(ArrayList<CricketMatch> items) {
		if (mListView != null) {
            // The list adapter is created once and then reused; nothing happens before the list
            // view is found.
            if (mAdapter == null) {
                mAdapter = new CricketScoresAdapter(getActivity(), items);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setData(items);
            }
		}
	}

	private void setAdapterItems(ArrayList<CricketSerie> items) {
		if (mScoresSpinner != null) {
			if (isSportLevel()) {
				mScoresSpinner.setVisibility(View.VISIBLE);
				// The first call creates the adapter even with null or empty items; later calls
				// swap data only for a non-empty list, so an empty response leaves the old series
				// in the spinner.
				if (mScoresSpinnerAdapter == null) {
					mScoresSpinnerAdapter = new CricketScoresSpinnerAdapter(getActivity(), items);
					mScoresSpinner.setAdapter(mScoresSpinnerAdapter);
					mScoresSpinner.setOnItemSelectedListener(mSpinnerScoresSelectionChanged);
				} else {
					if (items != null && items.size() > 0) {
						mScoresSpinnerAdapter.setData(items);
					}
				}
			} else {
                // Outside sport level, only the first series is used; any others are ignored.
                if (items != null && items.size() > 0) {
                    CricketSerie it = items.get(0);
                    setMatchs(it.items);
                }
				mScoresSpinner.setVisibility(View.GONE);
			}
		}

		// For example, outside sport level a response with one series and no matches shows
		// no-results, while at sport level only a null or empty series list does.
		if (items == null || items.size() == 0 || (!isSportLevel() && (items.get(0).items == null || items.get(0).items.size() == 0))) {
			Util.setNoResults(getView());
		}else{
			Util.switchViewSwitcher(getView());
		}
	}


	private AdapterView.OnItemSelectedListener mSpinnerScoresSelectionChanged = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Positions at or past the adapter's count are ignored.
			if (mScoresSpinnerAdapter != null && position < mScoresSpinnerAdapter.getCount()) {
				CricketSerie it = (CricketSerie) mScoresSpinnerAdapter.getItem(position);
                // Selecting a series replaces the listed matches with that series' matches.
                if (mAdapter == null) {
                    mAdapter = new CricketScoresAdapter(getActivity(), it.items);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setData(it.items);
                }
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case GET_CRICKET_SCORES:
			ArrayList<CricketSerie> items = payload.getParcelableArrayList("result");
			setAdapterItems(items);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}


	private final void setExpand() {
		if (mAdapter != null && mListView != null) {
			int count = mAdapter.getGroupCount();
			for (int i=0; i<count;i++) {
				mListView.expandGroup(i);
			}
		}
	}

}
