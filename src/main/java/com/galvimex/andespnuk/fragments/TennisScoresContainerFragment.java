/*
 * Shows tennis scores and rankings as pager tabs, with no arguments to carry.
 */
package com.galvimex.andespnuk.fragments;

import android.support.v4.view.PagerAdapter;

import com.galvimex.andespnuk.adapters.TennisScoresTablesPagerAdapter;

/**
 * Tennis scores and rankings tabs.
 */
public class TennisScoresContainerFragment extends ScoresTablesContainerFragment {

	public static TennisScoresContainerFragment newInstance() {
		return new TennisScoresContainerFragment();
	}

	@Override
	protected PagerAdapter getPagerAdapter() {
		// The child fragment manager is used because the tab pages are nested inside this
		// fragment.
		return new TennisScoresTablesPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext());
	}
}
