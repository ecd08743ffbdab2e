package com.galvimex.utils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter that hands each page's fragment to the subclass, and rebuilds a page on
 * notifyDataSetChanged when getItem now gives a fragment of another class for it.
 */
public abstract class NetcoFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    // Bumped for a rebuilt page, so its new fragment gets a new tag in the FragmentManager.
    private final SparseIntArray mVersions = new SparseIntArray();

    public NetcoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    /**
     * Called with the fragment shown at the position, whether it was just created or found again.
     */
    protected abstract void setFragmentForPosition(Fragment fragment, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        setFragmentForPosition(fragment, position);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return ((long) mVersions.get(position) << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        final int index = mFragments.indexOfValue((Fragment) object);
        if (index >= 0) {
            final int position = mFragments.keyAt(index);
            final Fragment current = position < getCount() ? getItem(position) : null;
            if (current == null || current.getClass() != object.getClass()) {
                mFragments.removeAt(index);
                mVersions.put(position, mVersions.get(position) + 1);
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mFragments.indexOfValue((Fragment) object) >= 0) {
            super.destroyItem(container, position, object);
        } else {
            // A replaced page is removed rather than kept detached.
            mFragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        }
    }
}
