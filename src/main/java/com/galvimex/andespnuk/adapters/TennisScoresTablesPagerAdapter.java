/*
 * Supplies a two-page pager for tennis: page 0 shows scores and page 1 shows rankings tables. Each
 * page has a title read from string resources. New fragments come from getItem, and the first
 * fragment reported for each position is kept.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.fragments.TennisScoresFragment;
import com.galvimex.andespnuk.fragments.TennisTablesFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class TennisScoresTablesPagerAdapter extends NetcoFragmentPagerAdapter {
	private Context mContext;

	private TennisScoresFragment mScores;
	private TennisTablesFragment mTables;

	public TennisScoresTablesPagerAdapter(FragmentManager fm, Context context) {
		super(fm);

		mContext = context;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title = null;

		switch (position) {
		case 0:
			title = mContext.getString(R.string.scores_title);
			break;
		case 1:
			title = mContext.getString(R.string.rankings_title);
			break;
		default:
			// Positions outside 0 and 1 use the base class title.
			title = super.getPageTitle(position);
		}

		return title;

	}

	@Override
	protected void setFragmentForPosition(Fragment fragment, int position) {
		switch (position) {
		case 0:
			if (mScores == null) {
				mScores = (TennisScoresFragment) fragment;
			}
			break;
		case 1:
			if (mTables == null) {
				mTables = (TennisTablesFragment) fragment;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment instance is created on every call; any position other than 0 or 1 returns
		// null.
		Fragment fragment = null;

		switch (position) {
		case 0: {
			fragment = new TennisScoresFragment();
			break;
		}

		case 1: {
			fragment = new TennisTablesFragment();
			break;
		}
		}
		return fragment;
	}

}
