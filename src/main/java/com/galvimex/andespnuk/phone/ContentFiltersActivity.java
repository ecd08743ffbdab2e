/*
 * Lets the user pick which content kinds (news, scores, video, audio, photo, Twitter, Facebook)
 * are shown for the current menu item, and saves that choice. onCreate builds one tappable row per
 * kind, loads the cached Filters for the selected menu item, and copies each flag into its row's
 * check view. A tap on a validate button copies the check states back into that same Filters
 * object and sends a SAVE_FILTERS request. Whether the save succeeds or fails, the activity opens
 * the home screen with a forced refresh and closes itself. Cancel closes without saving.
 */
package com.galvimex.andespnuk.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.abstracts.NetcoDataActivity;
import com.galvimex.andespnuk.adapters.StreamSpinnerAdapter;
import com.galvimex.andespnuk.bo.Filters;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;
import com.galvimex.andespnuk.data.DataService;
import com.galvimex.andespnuk.data.RequestManagerHelper;
import com.galvimex.andespnuk.db.CacheHelper;
import com.galvimex.andespnuk.helpers.AppHelper;
import com.galvimex.andespnuk.helpers.IntentActionHelper;
import com.galvimex.andespnuk.helpers.SpinnerMenuHelper;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class ContentFiltersActivity extends NetcoDataActivity {
    /**
     * Loaded from the cache in onCreate; validate writes the row states into this same object
     * before it is sent for saving.
     */
    private Filters mFilters;

    /**
     * Created on the first initializeSpinner call; later calls only replace its data.
     */
    private StreamSpinnerAdapter mSpinnerAdapter;

    private Spinner mSpinner;
    /**
     * Check views returned by initializeFilterRow; each is null when its row or check view is
     * missing from the layout, which is why every read and write checks for null.
     */
    private CheckableImageView mNewsFilter, mScoreFilter, mVideoFilter, mAudioFilter, mPhotoFilter,
            mTwitterFilter, mFacebookFilter;

    /**
     * Closes without saving; row states live only in the views, so nothing is kept.
     */
    private View.OnClickListener mCancel = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mValidate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // With no Filters loaded, a tap on validate does nothing and no request is sent.
            if (mFilters != null) {
                if (mNewsFilter != null)
                    mFilters.filter_news = mNewsFilter.getChecked();
                if (mScoreFilter != null)
                    mFilters.filter_score = mScoreFilter.getChecked();
                if (mVideoFilter != null)
                    mFilters.filter_video = mVideoFilter.getChecked();
                if (mAudioFilter != null)
                    mFilters.filter_audio = mAudioFilter.getChecked();
                if (mPhotoFilter != null)
                    mFilters.filter_photo = mPhotoFilter.getChecked();
                if (mTwitterFilter != null)
                    mFilters.filter_twitter = mTwitterFilter.getChecked();
                if (mFacebookFilter != null)
                    mFilters.filter_facebook = mFacebookFilter.getChecked();

                // The save runs as a request; its result comes back through
                // onRequestFinishedSuccess or onRequestFinishedError, and both leave for the home
                // screen.
                loadRequest(DataService.WORKER_TYPE.SAVE_FILTERS,
                        RequestManagerHelper.getSaveFiltersBundle(mSelectedItem, mFilters));

            }
        }
    };

    private android.widget.AdapterView.OnItemSelectedListener mSpinnerSelectionChanged = new android.widget.AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {

            // arg2 is the picked position; the helper gets both the previously selected menu item
            // and the newly picked one, along with the filters entry id.
            SpinnerMenuItem currentItem = (SpinnerMenuItem) mSpinnerAdapter.getItem(arg2);
            SpinnerMenuHelper.NavigationSpinnerSelectionChanged(ContentFiltersActivity.this,
                    mSelectedItem, currentItem, R.id.spinner_menu_filters,
                    AppHelper.TRACKING_PAGE.NONE);

        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> arg0) {
        }
    };

    @Override
    protected boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {

        // Only SAVE_FILTERS results are handled; other worker types are ignored.
        switch (type) {
            case SAVE_FILTERS:
                startHomeActivity();
                break;
        }

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle bundle) {
        switch (type) {
            // A failed save navigates home just like a successful one, so the screen never stays
            // open after validate.
            case SAVE_FILTERS:
                startHomeActivity();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each call sets the row label and makes the whole row toggle its check; the returned
        // check view is what validate reads later.
        mNewsFilter = initializeFilterRow(findViewById(R.id.newsfilter), R.string.filter_news);
        mScoreFilter = initializeFilterRow(findViewById(R.id.scorefilter), R.string.filter_score);
        mVideoFilter = initializeFilterRow(findViewById(R.id.videofilter), R.string.filter_video);
        mAudioFilter = initializeFilterRow(findViewById(R.id.audiofilter), R.string.filter_audio);
        mPhotoFilter = initializeFilterRow(findViewById(R.id.photosfilter), R.string.filter_photos);
        mTwitterFilter = initializeFilterRow(findViewById(R.id.twitterfilter),
                R.string.filter_twitter);
        mFacebookFilter = initializeFilterRow(findViewById(R.id.facebookfilter),
                R.string.filter_facebook);

        // The cache key is the selected item's menu_name, or the all-sports menu label when no
        // item is selected.
        mFilters = CacheHelper.getFilters(this, (mSelectedItem != null) ? mSelectedItem.menu_name
                : getString(R.string.menu_all_sports));
        // Must come after the cache lookup, because initializeFilters reads mFilters fields
        // directly.
        initializeFilters();

        initializeSpinner();

    }

    private void initializeFilters() {
        if (mNewsFilter != null)
            mNewsFilter.setChecked(mFilters.filter_news);
        if (mScoreFilter != null)
            mScoreFilter.setChecked(mFilters.filter_score);
        if (mVideoFilter != null)
            mVideoFilter.setChecked(mFilters.filter_video);
        if (mAudioFilter != null)
            mAudioFilter.setChecked(mFilters.filter_audio);
        if (mPhotoFilter != null)
            mPhotoFilter.setChecked(mFilters.filter_photo);
        if (mTwitterFilter != null)
            mTwitterFilter.setChecked(mFilters.filter_twitter);
        if (mFacebookFilter != null)
            mFacebookFilter.setChecked(mFilters.filter_facebook);
    }

    /**
     * Does nothing unless setContentView has already found the spinner.
     */
    private void initializeSpinner() {
        if (mSpinner != null) {
            ArrayList<SpinnerMenuItem> items = SpinnerMenuHelper.GetSpinnerNavigationItems(this,
                    mSelectedItem, 0, 0);
            // On the first call the adapter is created, told the selected item, given the listener
            // and attached; on later calls only its items are swapped, so the existing listener
            // and adapter stay in place.
            if (mSpinnerAdapter == null) {
                mSpinnerAdapter = new StreamSpinnerAdapter(this, items);
                mSpinner.setOnItemSelectedListener(mSpinnerSelectionChanged);
                mSpinnerAdapter.setSelectedItem(mSelectedItem);
                mSpinner.setAdapter(mSpinnerAdapter);
            } else {
                mSpinnerAdapter.setData(items);
            }
            // The position comes from the helper's lookup of the filters entry for the selected
            // item.
            mSpinner.setSelection(SpinnerMenuHelper.getFiltersPosition(mSelectedItem));
        }
    }

    /**
     * Carries the selected menu item and force_refresh set to true into the home intent.
     */
    private void startHomeActivity() {
        Intent intent = IntentActionHelper.getHomeActionIntent(this);
        intent.putExtra("menu_item", mSelectedItem);
        intent.putExtra("force_refresh", true);
        // CLEAR_TOP removes any activities above an existing home instance instead of stacking a
        // new one; NO_ANIMATION drops the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Returns null for a missing row, otherwise the row's check view, which may itself be null;
     * the label is set only when the row has a text view.
     */
    private CheckableImageView initializeFilterRow(View rowView, int title) {
        if (rowView == null)
            return null;

        TextView tv = (TextView) rowView.findViewById(R.id.text);
        if (tv != null)
            tv.setText(title);
        final CheckableImageView view = (CheckableImageView) rowView.findViewById(R.id.check);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (view != null) {
                    // Tapping anywhere on the row flips the check, so a row starting checked
                    // becomes unchecked and vice versa.
                    view.setChecked(!view.getChecked());
                }

            }
        });
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_content_filters;
    }

    /**
     * Binds both validate buttons and both cancel buttons; any of the four may be absent from the
     * layout and is then skipped.
     */
    @Override
    public void setContentView() {
        super.setContentView();

        mSpinner = (Spinner) findViewById(R.id.spinner);

        View btn = findViewById(R.id.validate_button1);
        View btn2 = findViewById(R.id.validate_button2);
        if (btn != null)
            btn.setOnClickListener(mValidate);
        if (btn2 != null)
            btn2.setOnClickListener(mValidate);

        btn = findViewById(R.id.cancel_button1);
        btn2 = findViewById(R.id.cancel_button2);
        if (btn != null)
            btn.setOnClickListener(mCancel);
        if (btn2 != null)
            btn2.setOnClickListener(mCancel);

    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }
}
