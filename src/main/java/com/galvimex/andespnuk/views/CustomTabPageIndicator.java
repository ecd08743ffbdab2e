/*
 * Tab indicator whose tabs are framework activated list rows, each labelled with the matching page
 * title from the attached pager's adapter.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * CustomTabPagerIndicator with text tabs titled from the pager adapter's page titles.
 */
public class CustomTabPageIndicator extends CustomTabPagerIndicator {

    private ViewPager mPager;

    public CustomTabPageIndicator(Context context) {
        this(context, null);
    }

    public CustomTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The framework row shows the activated (selected) tab.
        setChildLayoutId(android.R.layout.simple_list_item_activated_1);
        // bindView reads mPager, so tabs can only be bound after setViewPager has stored a pager.
        setFillViewAdapter(new FillViewAdapter() {
            @Override
            public void bindView(View childView, int index) {
                ((TextView) childView).setText(mPager.getAdapter().getPageTitle(index));
            }
        });
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Stored before the superclass call, so any binding done during that call finds the pager.
        mPager = viewPager;
        super.setViewPager(viewPager);
    }
}
