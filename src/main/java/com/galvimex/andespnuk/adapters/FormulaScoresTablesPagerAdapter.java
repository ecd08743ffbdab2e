/*
 * Drives a two-page pager: page 0 shows Formula timings and page 1 standings tables, each created
 * with the selected MenuItem in its arguments under "menu_item". The base pager reports created
 * fragments through setFragmentForPosition, which keeps the first one per page so that refresh and
 * setMenuItem can reach them later. Once pages exist, setMenuItem updates only the tables fragment
 * directly, so the timings page sees a new item only if it is created again.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataFragment;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.fragments.FormulaTablesFragment;
import com.galvimex.andespnuk.fragments.FormulaTimingsFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class FormulaScoresTablesPagerAdapter extends NetcoFragmentPagerAdapter {

    private FormulaTimingsFragment mScores;
    private FormulaTablesFragment mTables;
    private MenuItem mSelectedItem;
    private Context mContext;

    public FormulaScoresTablesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    /**
     * Forwards to whichever page fragments have been recorded; pages not yet created are skipped.
     */
    public void refresh() {
        if (mTables != null) {
            mTables.refresh();
        }
        if (mScores != null) {
            mScores.refresh();
        }
    }

    /**
     * Stores the item for fragments created later, pushes it to an existing tables fragment, then
     * notifies the pager; an existing timings fragment is not updated here.
     */
    public void setMenuItem(MenuItem item) {
        mSelectedItem = item;
        if (mTables != null) {
            mTables.setMenuItem(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 fall through the switch and return null; getCount keeps the
        // pager at two pages.
        NetcoDataFragment fragment = null;
        // Getting the right fragment.
        switch (position) {
            case 0:
                FormulaTimingsFragment fragmentScores = new FormulaTimingsFragment();
                fragment = fragmentScores;
                // Without a selected item the fragment gets no arguments at all.
                if (mSelectedItem != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("menu_item", mSelectedItem);
                    fragmentScores.setArguments(args);
                }
                break;
            case 1:
                FormulaTablesFragment fragmentTables = new FormulaTablesFragment();
                if (mSelectedItem != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("menu_item", mSelectedItem);
                    fragmentTables.setArguments(args);
                }
                fragment = fragmentTables;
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
        // Titles come from string resources through the stored Context; other positions defer to
        // the base class.
        CharSequence title = "";
        switch (position) {
            case 0:
                title = mContext.getString(R.string.results_title);
                break;
            case 1:
                title = mContext.getString(R.string.standings_title);
                break;
            default:
                title = super.getPageTitle(position);
        }
        return title;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        switch (position) {
            case 0:
                // Only the first fragment reported for each position is kept; later ones for the
                // same page are ignored.
                if (mScores == null) {
                    mScores = (FormulaTimingsFragment) fragment;
                }
                break;
            case 1:
                if (mTables == null) {
                    mTables = (FormulaTablesFragment) fragment;
                }
                break;
        }

    }
}
