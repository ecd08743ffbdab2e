/*
 * Shows a spinner of soccer leagues above a child container that holds either a plain scores list
 * or a round-by-round World Cup view. The menu item passed to newInstance picks the first child
 * when the view is created and is also the key for the GET_LEAGUES_SPORT_DB request that fills the
 * spinner. The request result arrives in onRequestFinishedSuccess, goes into mLeaguesItems and
 * reaches the spinner through setLeaguesSpinnerItems. Each later spinner selection either hands
 * the new item to the existing child or replaces the child when the kind of view must change. The
 * leagues list is kept in the saved state so that a recreated view skips the request.
 */
package com.galvimex.andespnuk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.SoccerLeaguesSpinnerAdapter;
import com.galvimex.andespnuk.adapters.SoccerScoresTablesPagerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.helpers.AppHelper;

import java.util.ArrayList;

public class SoccerScoresContainerFragment extends NetcoDataFragment {

	/**
	 * Arguments key under which newInstance stores the menu item and onViewCreated reads it back.
	 */
	private final static String PARAM_MENU_ITEM = "param_menu_item";
	/**
	 * Application context taken in onAttach and given to the spinner and pager adapters.
	 */
	private Context mAppContext;
	private Spinner mLeagueSpinner;
	private SoccerLeaguesSpinnerAdapter mLeaguesAdapter;
	/**
	 * Leagues from the latest request result or from the saved state; when this is non-empty,
	 * onViewCreated does not request again.
	 */
	private ArrayList<MenuItem> mLeaguesItems;
	private MenuItem mSelectedItem;

	/**
	 * Attached to the spinner only when its adapter is first created, so it never fires before the
	 * spinner has data.
	 */
	private AdapterView.OnItemSelectedListener mSpinnerLeaguesSelectionChanged = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position is checked against the adapter count before the item is read, so a
			// position outside the list does nothing.
			if(mLeaguesAdapter != null && position < mLeaguesAdapter.getCount()){
				MenuItem item = (MenuItem) mLeaguesAdapter.getItem(position);
				Log.i("zzz","change id: "+item.menu_id);
				long menu_id = item.menu_id;
				boolean isSportLevel = isSportLevel(item);
				
				// The current child is looked up so it can be reused when its type matches the
				// selected league.
				Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);				
				// the World Cup menu is shown round by round
				if(menu_id != AppHelper.WC_COMPETITION_ID){
					// A child of the right type is given the new item and reloads itself; a null
					// or mismatched child is replaced by a new instance.
					if(fragment != null && fragment instanceof SoccerScoresFragment)
					((SoccerScoresFragment)fragment).setMenuItem(item);
					else
					getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, SoccerScoresFragment.newInstance(item, isSportLevel)).commit();
				} else {
					if(fragment != null && fragment instanceof SoccerScoresWcFragment)
					((SoccerScoresWcFragment)fragment).setMenuItem(item);
					else
					getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, SoccerScoresWcFragment.newInstance(item, isSportLevel)).commit();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * The item must not be null: onViewCreated reads its menu_id without a check.
	 */
	public static SoccerScoresContainerFragment newInstance(MenuItem item){
		SoccerScoresContainerFragment fragment = new SoccerScoresContainerFragment();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_soccer_scores_container, container, false);

		return root;
	}

	/**
	 * True only for a non-null item whose stream type is SPORT; the result is passed to either
	 * child fragment.
	 */
	private boolean isSportLevel(MenuItem item){
		return item != null && item.menu_stream_type == AppHelper.STREAM_TYPE.SPORT;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mSelectedItem = (MenuItem) getArguments().getParcelable(PARAM_MENU_ITEM);
		mLeagueSpinner = (Spinner) findViewById(R.id.spinnerLeagues);

		boolean isSportLevel = isSportLevel(mSelectedItem);
		Fragment fragment;
		Log.i("zzz","menu id: "+mSelectedItem.menu_id);
		// Uses the same World Cup id test as the spinner listener, so both paths choose the same
		// child type.
		if(mSelectedItem.menu_id != AppHelper.WC_COMPETITION_ID){
			fragment = SoccerScoresFragment.newInstance(mSelectedItem, isSportLevel);
		} else {
			fragment = SoccerScoresWcFragment.newInstance(mSelectedItem, isSportLevel);
		}
		// The child is replaced on every view creation and is built from the argument item.
		getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
		// A restored list fills the spinner at once, and that creates the adapter and attaches the
		// listener.
		if(savedInstanceState != null){
			mLeaguesItems = savedInstanceState.getParcelableArrayList("items");
			setLeaguesSpinnerItems(mLeaguesItems);
		}

		// The request is made only when nothing was restored, for example on the first creation or
		// after an empty result was saved.
		if(mLeaguesItems == null || mLeaguesItems.size() == 0) refresh();
	}

	/**
	 * Uses the same SPORT test as isSportLevel, applied to the selected item.
	 */
	protected SoccerScoresTablesPagerAdapter getPagerAdapter(){
		boolean isSportLevel = mSelectedItem != null && mSelectedItem.menu_stream_type == AppHelper.STREAM_TYPE.SPORT;
		return new SoccerScoresTablesPagerAdapter(getChildFragmentManager(), mAppContext, isSportLevel);
	}

	/**
	 * Does nothing until the argument item has been read; the result arrives in
	 * onRequestFinishedSuccess.
	 */
	public void refresh(){
		if(mSelectedItem != null)
			loadRequest(DataService.WORKER_TYPE.GET_LEAGUES_SPORT_DB, RequestManagerHelper.getSportLeaguesBundle(mSelectedItem));
	}

	/**
	 * The first call creates the adapter even for a null or empty list. Later calls swap in data
	 * only when it is non-empty, so an empty result keeps the leagues already shown.
	 */
	private void setLeaguesSpinnerItems(ArrayList<MenuItem> items){
		if(mLeaguesAdapter == null){
			mLeaguesAdapter = new SoccerLeaguesSpinnerAdapter(mAppContext, items);
			mLeagueSpinner.setAdapter(mLeaguesAdapter);
			mLeagueSpinner.setOnItemSelectedListener(mSpinnerLeaguesSelectionChanged);
		} else if(items != null && items.size() > 0) {
			mLeaguesAdapter.setData(items);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// An empty list is not saved, so the recreated view requests the leagues again.
		if(mLeaguesItems != null && mLeaguesItems.size() > 0) outState.putParcelableArrayList("items", mLeaguesItems);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch(workerType){
		case GET_LEAGUES_SPORT_DB:
			// The result replaces mLeaguesItems, which is what onSaveInstanceState writes out.
			mLeaguesItems = payload.getParcelableArrayList("result");
			setLeaguesSpinnerItems(mLeaguesItems);
			break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}
}
