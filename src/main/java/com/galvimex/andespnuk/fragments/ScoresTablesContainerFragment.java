package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.views.CustomTabPageIndicator;

/**
 * Scores and tables pages under tabs, in the layout of FormulaScoresContainerFragment. Subclasses
 * supply the pager adapter. The host activity must be a NetcoDataActivity.
 */
public abstract class ScoresTablesContainerFragment extends NetcoDataFragment {

	/**
	 * Called once per view creation; the pages live in the child fragment manager.
	 */
	protected abstract PagerAdapter getPagerAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_formula_scores_container, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		CustomTabPageIndicator indicator = (CustomTabPageIndicator) findViewById(R.id.tabIndictor);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				((NetcoDataActivity) getActivity()).sendTrackingRequest();
			}
		});
		pager.setAdapter(getPagerAdapter());
		indicator.setViewPager(pager);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}
}
