/*
 * Shows the tennis scores and standings screen, whose only live control is a navigation spinner.
 * setContentView() looks up the spinner, and onCreate then fills it through initializeSpinner()
 * with items SpinnerMenuHelper builds for the current mSelectedItem. Each pick is passed back to
 * SpinnerMenuHelper together with the scores menu id and the standings tracking page. The
 * data-request callbacks do nothing here.
 */
package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.andespnuk.helpers.TrackingHelper;

import java.util.ArrayList;

public class TennisScoresTablesActivity extends NetcoDataActivity {

	private Spinner mSpinner;
	private StreamSpinnerAdapter mSpinnerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeSpinner();
	}

	@Override
	protected Bundle getTrackPageBundle() {
		Bundle bundle = new Bundle();
		// The value is the enum constant's ordinal, so it shifts if constants are added to or
		// reordered in TRACKING_PAGE.
		bundle.putInt("index", AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW.ordinal());
		return bundle;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_tennis_scores_tables;
	}

	@Override
	protected String getPageName() {
		return TrackingHelper.getPageName(mSelectedItem, AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle data) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle data) {
	}

	@Override
	public int getRibbonMenuId() {
		return 0;
	}
	
	@Override
	public void setContentView() {
		super.setContentView();
		mSpinner = (Spinner) findViewById(R.id.spinner);
	}

	/**
	 * Does nothing when setContentView() has not found a spinner. The first call builds the
	 * adapter and wires the listener, later calls only swap in fresh items, and every call moves
	 * the selection to the scores position.
	 */
	private void initializeSpinner() {
		if (mSpinner == null)
			return;
		ArrayList<SpinnerMenuItem> navigationItems = SpinnerMenuHelper.GetSpinnerNavigationItems(
				this, mSelectedItem, 0, 0);
		if (mSpinnerAdapter == null) {
			mSpinnerAdapter = new StreamSpinnerAdapter(this, navigationItems);
			mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
			mSpinnerAdapter.setSelectedItem(mSelectedItem);
			mSpinner.setAdapter(mSpinnerAdapter);
		} else {
			mSpinnerAdapter.setData(navigationItems);
		}
		mSpinner.setSelection(SpinnerMenuHelper.getScoresPosition(mSelectedItem));
	}

	/**
	 * This is a field initializer, so it is already set during construction, before onCreate
	 * reaches initializeSpinner() and attaches it.
	 */
	private AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			SpinnerMenuItem selected = (SpinnerMenuItem) mSpinnerAdapter.getItem(position);
			SpinnerMenuHelper.NavigationSpinnerSelectionChanged(TennisScoresTablesActivity.this,
					mSelectedItem, selected, R.id.spinner_menu_scores,
					AppHelper.TRACKING_PAGE.SCORES_STANDINGS_VIEW);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
}
