/*
 * A horizontally scrolling row of tabs kept in step with a ViewPager. setChildLayoutId, and
 * setFillViewAdapter if used, must be called before setViewPager, because setViewPager rebuilds
 * the tabs at once. The rebuild inflates one tab per adapter page and uses the page index as the
 * tab's view id. Tab clicks and page selections both go through setCurrentItem, which moves the
 * pager, activates only the matching tab and scrolls it into view. The other pager callbacks are
 * passed on to an optional listener.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.viewpagerindicator.PageIndicator;

public class CustomTabPagerIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Fills an inflated tab view for the given page index
     */
    public interface FillViewAdapter{
        /**
         * index is the page position, from 0 to the adapter count minus one.
         */
        public void bindView(View childView, int index);
    }

    private FillViewAdapter mFillViewAdapter;

    /**
     * The single container for all tabs; child position i belongs to page i.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private LayoutInflater mInflater;
    /**
     * Stays 0 until setChildLayoutId is called, and addTab throws while it is 0.
     */
    private int mChildLayoutId;

    public CustomTabPagerIndicator(Context context) {
        this(context, null);
    }

    public CustomTabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setGravity(Gravity.CENTER_VERTICAL);

        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setChildLayoutId(int childLayoutId){
        mChildLayoutId = childLayoutId;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            throw new IllegalArgumentException("ViewPager is null");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager adapter is null");
        }
        mViewPager = viewPager;
        // The indicator takes the pager's listener slot itself; other code should register through
        // this class's setOnPageChangeListener.
        mViewPager.setOnPageChangeListener(this);

        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, because mViewPager is null until then. If the page changes,
        // the pager calls onPageSelected, which runs this loop again for the same index.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tabView = mTabLayout.getChildAt(i);
            if (i == item) {
                tabView.setActivated(i == item);
                animateToTab(tabView);
            } else {
                tabView.setActivated(false);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab, so it must be called again after the adapter's page count changes;
        // the current page's tab is activated but not scrolled into view.
        mTabLayout.removeAllViews();
        int currentItem = mViewPager.getCurrentItem();
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            View tabView = addTab(i);
            if (i == currentItem) {
                tabView.setActivated(true);
            }
        }
    }

    private View addTab(int index) {
        if(mChildLayoutId == 0){
            throw new IllegalArgumentException("Child layout id is not set");
        }
        View view = mInflater.inflate(mChildLayoutId, mTabLayout, false);
        // The click listener reads this id back to know which page to select.
        view.setId(index);
        if(mFillViewAdapter != null){
            mFillViewAdapter.bindView(view, index);
        }
        mTabLayout.addView(view);
        view.setOnClickListener(mOnTabClickListener);
        return view;
    }

    private OnClickListener mOnTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = v.getId();
            setCurrentItem(index);
            animateToTab(v);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setFillViewAdapter(FillViewAdapter fillViewAdapter){
        mFillViewAdapter = fillViewAdapter;
    }

    /**
     * Scrolls the least distance needed to bring the tab fully into view, and does nothing if it
     * is already visible.
     */
    private void animateToTab(View tabView) {
        // Right edge of the visible area, in the same coordinates as the tab's left and right.
        int viewportX = getScrollX() + getWidth();
        if (getScrollX() > tabView.getLeft()) {
            // The tab starts left of the view, so it scrolls left to its left edge, e.g. scrollX
            // 300 and left 200 give dx -100.
            int dx = tabView.getLeft() - getScrollX();
            smoothScrollBy(dx, 0);
        } else if (tabView.getRight() > viewportX) {
            // The tab ends past the right edge, e.g. width 400, scrollX 0 and right 450 give dx
            // 50; a tab wider than the view ends up aligned on its right edge.
            int dx = tabView.getRight() - viewportX;
            smoothScrollBy(dx, 0);
        }
    }
}
