// Replacement of the pull-to-refresh library's header view: icon, progress, label and "last updated" line.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header view for the pull: setState picks the pull, release or refreshing label and shows either
 * the icon or the spinner, and each setter reapplies the current state so a new text or icon shows
 * at once. Unlike the library's header, which animates its icon, this one only turns the arrow
 * upside down on release.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;

    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final TextView mSubText;

    private CharSequence mPullLabel = "Pull to refresh\u2026";
    private CharSequence mReleaseLabel = "Release to refresh\u2026";
    private CharSequence mRefreshingLabel = "Loading\u2026";
    private int mState = STATE_PULL;

    LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        final int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mImage = new ImageView(context);
        mImage.setImageResource(android.R.drawable.arrow_down_float);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, padding, 0);
        mText = new TextView(context);
        mSubText = new TextView(context);
        mSubText.setVisibility(View.GONE);
        texts.addView(mText);
        texts.addView(mSubText);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setState(STATE_PULL);
    }

    void setState(int state) {
        mState = state;
        final boolean refreshing = state == STATE_REFRESHING;
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        mImage.setVisibility(!refreshing && mImage.getDrawable() != null ? View.VISIBLE : View.GONE);
        if (mImage.getDrawable() != null) {
            mImage.setRotation(state == STATE_RELEASE ? 180 : 0);
        }
        final CharSequence label = state == STATE_REFRESHING ? mRefreshingLabel
                : state == STATE_RELEASE ? mReleaseLabel : mPullLabel;
        mText.setText(label);
        mText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubText.setText(label);
        mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        setState(mState);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        setState(mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        setState(mState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        setState(mState);
    }
}
