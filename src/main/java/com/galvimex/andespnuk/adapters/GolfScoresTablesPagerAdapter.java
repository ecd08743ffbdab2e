/*
 * Supplies a two-page pager with a scores page at position 0 and a rankings page at position 1.
 * getItem builds a new fragment for the requested page, and getPageTitle reads the matching title
 * string through the stored context. setFragmentForPosition keeps a reference to the first
 * fragment reported for each position and ignores any later ones.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.fragments.GolfScoresFragment;
import com.galvimex.andespnuk.fragments.GolfTablesFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class GolfScoresTablesPagerAdapter extends NetcoFragmentPagerAdapter {
    
    private Context mContext;
    
    private GolfScoresFragment mScores;
    private GolfTablesFragment mTables;

    public GolfScoresTablesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    /**
     * Positions other than 0 and 1 give null; getCount returns 2, so the pager only asks for those
     * two.
     */
    @Override
    public Fragment getItem(int position) {
    	final NetcoDataFragment fragment;
    	
        switch (position) {
            case 0: fragment = new GolfScoresFragment();
                break;
            case 1: fragment = new GolfTablesFragment();
                break;
            default:
                fragment = null;
                break;
        }
        
        return fragment;
    }

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		final CharSequence title;
		
		switch (position) {
            case 0: title = mContext.getString(R.string.scores_title);
                break;
            case 1: title = mContext.getString(R.string.rankings_title);
                break;
            // Out-of-range positions fall back to the base class title.
            default:
                title = super.getPageTitle(position);
                break;
        }
		
		return title;
	}

	/**
	 * Once a field is set it is not replaced, so a later fragment reported for the same position
	 * is not stored.
	 */
	@Override
	protected void setFragmentForPosition(Fragment fragment, int postion) {		
		switch (postion) {
		case 0:
			if(mScores == null) {
				mScores = (GolfScoresFragment)fragment;
			}
			break;
		case 1:
			if(mTables == null) {
				mTables = (GolfTablesFragment)fragment;
			}
			break;

		default:
			break;
		}		
	}

}
