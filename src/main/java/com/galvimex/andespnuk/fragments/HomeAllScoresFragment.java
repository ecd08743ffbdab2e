package com.galvimex.andespnuk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andespnuk.R;

/**
 * Scores of a sport that has no scores screen of its own: there are none to show, so it shows the
 * no-results text.
 */
public class HomeAllScoresFragment extends Fragment {

	/**
	 * @param id the sport's spinner id; no sport without a scores screen has scores to load.
	 */
	public static HomeAllScoresFragment newInstance(int id) {
		return new HomeAllScoresFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(inflater.getContext());
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.progress_no_results);
		return text;
	}
}
