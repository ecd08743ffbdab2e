/*
 * Shows a title-less help tutorial as a five-page swipeable pager of images, with a circle
 * indicator tied to the pager and a close button that finishes the screen. Each page is a
 * HelpFragment made from one drawable picked by page position. The result code asking the caller
 * to show its menu is set during creation.
 */
package com.galvimex.andespnuk.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.fragments.HelpFragment;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Activity for Help screens
 */
public class HelpActivity extends FragmentActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // Android accepts window features only before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_help);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                // Positions 0 to 3 each have their own drawable, with the help image second; any
                // position from 4 up gets the last tutorial image, so with a count of 5 the last
                // page shows tuto_4.
                final int resource;
                switch (position) {
                case 0:
                    resource = R.drawable.tuto_1;
                    break;
                case 1:
                    resource = R.drawable.img_help;
                    break;
                case 2:
                    resource = R.drawable.tuto_2;
                    break;
                case 3:
                    resource = R.drawable.tuto_3;
                    break;
                default:
                    resource = R.drawable.tuto_4;
                }

                return HelpFragment.newInstance(resource);
            }

            @Override
            public int getCount() {
                // This count is tied to the switch above; raising it without new cases repeats the
                // last image on the added pages.
                return 5;
            }
        });

        final CirclePageIndicator mPageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The indicator is bound only after the pager has its adapter, which it needs to know the
        // page count.
        mPageIndicator.setViewPager(viewPager);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                HelpActivity.this.finish();
            }
        });

        // The show-menu result code is set up front, so the caller receives it however the screen
        // is closed, by the close button or by back.
        setResult(HomeActivity.RESULT_CODE_SHOW_MENU);

    }
}
