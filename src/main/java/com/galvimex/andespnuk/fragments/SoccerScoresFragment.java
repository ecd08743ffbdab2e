/*
 * Shows the matches for one menu item in a list and opens a match detail screen when a row is
 * tapped. GET_SOCCER_SCORES is requested from onViewCreated, from setMenuItem, and at a fixed
 * interval through the auto-refresh registered in onCreate. Each result passes through
 * setAdapterItems, which creates the adapter once and afterwards only replaces its data, and which
 * sets the view switcher to a loading, no-results or list state. The menu item, the sport-level
 * flag and the shown matches are kept across recreation in the saved state.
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
import com.galvimex.andespnuk.adapters.SoccerScoresAdapterNew;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;

import java.util.ArrayList;

public class SoccerScoresFragment extends NetcoDataFragment{

	private ListView mListView;
	private SoccerScoresAdapterNew mAdapter;
	/**
	 * onCreate reads only the menu item from the arguments, so this stays true until setSportLevel
	 * or a saved state changes it.
	 */
	private boolean isSportLevel = true;
	private MenuItem mMenuItem;
	public static SoccerScoresFragment newInstance(MenuItem item, boolean isSportLevel){
		SoccerScoresFragment fragment = new SoccerScoresFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("menu_item", item);
		bundle.putBoolean("is_sport_level", isSportLevel);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void setMenuItem(MenuItem item){
		// The view switches back to its first child only when the league name changes, ignoring
		// case, or when either item is null. A refresh for the same league keeps the current list
		// visible. A null item short-circuits before menu_name is read.
		if(mMenuItem == null || item == null || !item.menu_name.equalsIgnoreCase(mMenuItem.menu_name)) Util.switchViewSwitcher(getView(), 0);
		mMenuItem = item;
		refresh();
	}

	public void setSportLevel(boolean isSportLevel){
		this.isSportLevel = isSportLevel;
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs when a menu item is set or when the testing flag is on. The loading view is shown only
	 * while the list is empty, so periodic refreshes do not blank a filled list.
	 */
	public void refresh(){
		if(mMenuItem != null || AppSettings.TESTING_SOCCER_SCORES){
			if(mAdapter == null || mAdapter.getCount() == 0){
				Util.setLoadingViewSwitcher(getView());
				Util.switchViewSwitcher(getView(), 0);
			}
			invalidateRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES);
			loadRequest(DataService.WORKER_TYPE.GET_SOCCER_SCORES, RequestManagerHelper.getSoccerTablesBundle(mMenuItem));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_soccer_scores, container, false);
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument item may later be overwritten by the saved item in onViewCreated.
		if(getArguments() != null) mMenuItem = getArguments().getParcelable("menu_item");
		// The runnable calls refresh every REFRESH_SCORES_TIME, and it is tied to the same worker
		// type that refresh loads.
		addAutoRefresh(new Runnable() {

			@Override
			public void run() {
				refresh();
			}
		}, AppSettings.REFRESH_SCORES_TIME, DataService.WORKER_TYPE.GET_SOCCER_SCORES);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Matches are saved only when the list is non-empty; the flag and item are saved
		// regardless.
		if(mAdapter != null && mAdapter.getCount() > 0) outState.putParcelableArrayList("items", mAdapter.getData());
		outState.putBoolean("is_sport_level", isSportLevel);
		if(mMenuItem != null) outState.putParcelable("menu_item", mMenuItem);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Taps can only come after setAdapterItems has attached the adapter, so mAdapter
				// is set here.
				SoccerMatch item = mAdapter.getItem(position);
				if(item != null) {
					startActivity(IntentActionHelper.getSoccerMatchDetailActionIntent(getActivity(), mMenuItem, item));
				}
			}
		});
		// The restored matches are shown first. Because the adapter is then non-empty, the refresh
		// below runs without showing the loading view.
		if(savedInstanceState != null){
			mMenuItem = savedInstanceState.getParcelable("menu_item");
			isSportLevel = savedInstanceState.getBoolean("is_sport_level");
			ArrayList<SoccerMatch> items = savedInstanceState.getParcelableArrayList("items");
			setAdapterItems(items);
		}
		refresh();
	}

	private void setAdapterItems(ArrayList<SoccerMatch> items){
		// The first call creates the adapter even for a null or empty list. Later calls replace
		// the matches only when the list is non-empty, so an empty response leaves the old rows in
		// the adapter but shows the no-results view.
		if(mAdapter == null) {
			mAdapter = new SoccerScoresAdapterNew(getActivity(), items);
			mAdapter.setMenuItem(mMenuItem);
			mListView.setAdapter(mAdapter);
		} else if(items != null && items.size() > 0){
			mAdapter.setMatches(items);
		}
		if(items == null || items.size() == 0) Util.setNoResults(getView());
		else Util.switchViewSwitcher(getView());
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch(workerType){
		case GET_SOCCER_SCORES:
			ArrayList<SoccerMatch> items = payload.getParcelableArrayList("result");
			setAdapterItems(items);
			break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}

}
