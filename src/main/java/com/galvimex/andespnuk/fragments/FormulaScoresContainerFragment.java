/*
 * Hosts a tab indicator over a pager of formula score tables, driven by the menu item passed in
 * the arguments. The pager adapter is built once per fragment instance with the child fragment
 * manager and the application context. It starts on page index 1 and receives the menu item on
 * each view creation. Every page selection sends a tracking request through the attached activity,
 * and refresh forwards to the adapter.
 */
package com.galvimex.andespnuk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.adapters.FormulaScoresTablesPagerAdapter;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.views.CustomTabPageIndicator;
import com.galvimex.utils.CustomViewPager;

public class FormulaScoresContainerFragment extends NetcoDataFragment {
	private NetcoDataActivity mActivity;

	private Context mAppContext;

	private CustomViewPager mPager;
	private CustomTabPageIndicator mIndicator;
	private FormulaScoresTablesPagerAdapter mPagerAdapter;

	private MenuItem mSelectedItem;

	private static final String PARAM_MENU_ITEM = "menu_item";

	public static FormulaScoresContainerFragment newInstance(MenuItem selectedItem) {
		FormulaScoresContainerFragment fragment = new FormulaScoresContainerFragment();
		Bundle args = new Bundle();
		args.putParcelable(PARAM_MENU_ITEM, selectedItem);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity is a NetcoDataActivity.
		mActivity = (NetcoDataActivity) activity;
		// The application context lets the adapter, which outlives any one view, avoid holding the
		// activity.
		mAppContext = activity.getApplicationContext();
	}

	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_formula_scores_container, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments must be non-null here, so the fragment has to be made through newInstance.
		mSelectedItem = getArguments().getParcelable(PARAM_MENU_ITEM);
		mPager = (CustomViewPager)findViewById(R.id.viewPager);
		mPager.setPagingEnabled(false);
		mIndicator = (CustomTabPageIndicator) findViewById(R.id.tabIndictor);
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// This uses mActivity, which onDetach sets to null.
				mActivity.sendTrackingRequest();
				
			}
		});

		if (mPagerAdapter == null) {
			mPagerAdapter = new FormulaScoresTablesPagerAdapter(getChildFragmentManager(), mAppContext);		
			mPager.setAdapter(mPagerAdapter);
			mIndicator.setViewPager(mPager);
			mPagerAdapter.setMenuItem(mSelectedItem);
			// The pager opens on the second page, index 1, rather than the first.
			mPager.setCurrentItem(1);
		}

		// This branch runs on every view creation, including when the adapter was kept from an
		// earlier view.
		if (mPagerAdapter != null) {
			mPagerAdapter.setMenuItem(mSelectedItem);
		}
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

	}
	public void refresh() {
		// Before the first onViewCreated there is no adapter, so this does nothing.
		if (mPagerAdapter != null) {
			mPagerAdapter.refresh();
		}
	}
}
