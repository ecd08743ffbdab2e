// Replacement of the view-pager-indicator library's PageIndicator: a view that shows the pages of a ViewPager.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Binds the indicator to the pager and listens to its page changes.
     */
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    /**
     * The pager's page events are forwarded to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
