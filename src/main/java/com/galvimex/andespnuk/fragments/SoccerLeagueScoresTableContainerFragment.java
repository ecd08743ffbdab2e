/*
 * Shows a soccer league's or team's scores and tables as pager tabs, built from the menu item
 * passed to newInstance. The item travels in the fragment arguments and is read back each time the
 * superclass asks for the adapter.
 */
package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.galvimex.andespnuk.adapters.SoccerScoresTablesPagerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.helpers.AppHelper;

/**
 * Scores and table tabs of a soccer league or team.
 */
public class SoccerLeagueScoresTableContainerFragment extends ScoresTablesContainerFragment {

	private static final String PARAM_MENU_ITEM = "menu_item";

	public static SoccerLeagueScoresTableContainerFragment newInstance(MenuItem item) {
		SoccerLeagueScoresTableContainerFragment fragment = new SoccerLeagueScoresTableContainerFragment();
		Bundle args = new Bundle();
		args.putParcelable(PARAM_MENU_ITEM, item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected PagerAdapter getPagerAdapter() {
		// Needs the arguments set by newInstance; a null item gives isSportLevel false and is
		// still passed to the adapter as is.
		MenuItem item = getArguments().getParcelable(PARAM_MENU_ITEM);
		boolean isSportLevel = item != null && item.menu_stream_type == AppHelper.STREAM_TYPE.SPORT;
		SoccerScoresTablesPagerAdapter adapter = new SoccerScoresTablesPagerAdapter(getChildFragmentManager(),
				getActivity().getApplicationContext(), isSportLevel);
		adapter.setMenuItem(item);
		return adapter;
	}
}
