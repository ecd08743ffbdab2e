/*
 * Builds the two tabs of a soccer pager: scores at position 0 and tables at position 1, both for
 * the currently selected menu item. getItem creates new fragments and passes the current selection
 * to them in argument bundles. setFragmentForPosition keeps references to the fragments it is
 * handed, so setMenuItem can push a later selection into them directly. Both paths read the same
 * mSelectedItem: a fragment created after setMenuItem gets the selection through its arguments,
 * and one already cached gets it through its own setMenuItem.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.fragments.SoccerScoresFragment;
import com.galvimex.andespnuk.fragments.SoccerScoresWcFragment;
import com.galvimex.andespnuk.fragments.SoccerTablesFragment;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class SoccerScoresTablesPagerAdapter extends NetcoFragmentPagerAdapter {

	protected SoccerScoresFragment mScores;
	protected SoccerTablesFragment mTables;
	protected SoccerScoresWcFragment mScoresWc;
	private Context mContext;
    private MenuItem mSelectedItem;
    /**
     * Passed only to the scores fragments at position 0; the tables fragment never receives it.
     */
    private final boolean mIsSportLevel;

	public SoccerScoresTablesPagerAdapter(FragmentManager fm, Context context, boolean isSportLevel) {
		super(fm);
        mIsSportLevel = isSportLevel;
		mContext = context;
	}

    /**
     * Cached fragments that have not been set yet are skipped, and notifyDataSetChanged runs only
     * after the cached fragments have been updated.
     */
    public void setMenuItem(MenuItem menuItem) {
        mSelectedItem = menuItem;

        if (mTables != null) {
            mTables.setMenuItem(menuItem);
        }

        if (mScores != null) {
            mScores.setMenuItem(menuItem);
        }

        if (mScoresWc != null) {
            mScoresWc.setMenuItem(menuItem);
        }

        notifyDataSetChanged();
    }

	@Override
	public Fragment getItem(final int arg0) {
        // Stays null for any position other than 0 or 1, and getItem then returns null.
        NetcoDataFragment fragment = null;
		switch (arg0){
			case 0:
                // The World Cup menu_id selects SoccerScoresWcFragment for the first tab. Any other
                // id, or no selection, gives the plain scores fragment.
                if (mSelectedItem == null || mSelectedItem.menu_id != AppHelper.WC_COMPETITION_ID) {
                    final SoccerScoresFragment scoresFragment = new SoccerScoresFragment();

                    if (mSelectedItem != null) {
                        Log.i("zzz", "item id: " + mSelectedItem.menu_id);
                        // Without a selection no arguments are set at all, so the fragment gets no
                        // bundle rather than an empty one.
                        final Bundle args = new Bundle();
                        args.putParcelable("menu_item", mSelectedItem);
                        args.putBoolean("is_sport_level", mIsSportLevel);
                        scoresFragment.setArguments(args);
                    }

                    fragment = scoresFragment;
                } else {
                    fragment = SoccerScoresWcFragment.newInstance(mSelectedItem, mIsSportLevel);
                }
				break;
			// Unlike position 0, this position always uses the plain tables class and never passes
			// the is_sport_level flag.
			case 1:
				final SoccerTablesFragment tablesFragment = new SoccerTablesFragment();

                if (mSelectedItem != null) {
                    final Bundle args = new Bundle();
                    args.putParcelable("menu_item", mSelectedItem);
                    tablesFragment.setArguments(args);
                }

				fragment = tablesFragment;
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// Fixed at two pages, matching the two cases handled by getItem and getPageTitle.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title = null;
		
		switch(position){
			case 0:
				title = mContext.getString(R.string.scores_title);
				break;
			case 1:
				title = mContext.getString(R.string.tables_title);
				break;
			default:
				title = super.getPageTitle(position);
		}
		
		return title;
	}

	@Override
	protected void setFragmentForPosition(Fragment fragment, int pos) {
		// Each field is filled only once, by the first fragment of its type seen for the position;
		// later instances do not replace it. Position 0 can fill either mScores or mScoresWc
		// depending on the fragment's type, so both may end up set over time.
		switch(pos){
			case 0:
                if (fragment instanceof SoccerScoresFragment) {
                    if (mScores == null) {
                        mScores = (SoccerScoresFragment) fragment;
                    }
                } else if (fragment instanceof SoccerScoresWcFragment) {
                    if (mScoresWc == null) {
                        mScoresWc = (SoccerScoresWcFragment) fragment;
                    }
                }
				break;
			case 1:
				if(mTables == null){
					mTables = (SoccerTablesFragment) fragment;
				}
				break;
		}
	}
}
