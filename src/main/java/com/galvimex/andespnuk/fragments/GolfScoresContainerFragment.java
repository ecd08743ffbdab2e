/*
 * Golf tabs on ScoresTablesContainerFragment, which inflates the pager and tab indicator; this
 * class supplies only the pager adapter, whose pages live in the child fragment manager.
 */
package com.galvimex.andespnuk.fragments;

import android.support.v4.view.PagerAdapter;

import com.galvimex.andespnuk.adapters.GolfScoresTablesPagerAdapter;

/**
 * Golf scores and rankings tabs.
 */
public class GolfScoresContainerFragment extends ScoresTablesContainerFragment {

	public static GolfScoresContainerFragment newInstance() {
		return new GolfScoresContainerFragment();
	}

	@Override
	protected PagerAdapter getPagerAdapter() {
		return new GolfScoresTablesPagerAdapter(getChildFragmentManager(), getActivity().getApplicationContext());
	}
}
