/*
 * Shows a progress view, then switches to the image once the inner AsyncImageView reports that the
 * load ended, whether it succeeded or not.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

/**
 * AsyncImageView behind a progress indicator that shows until the load ends. The inner layout
 * (attr layout, default asyncimageviewwithloader) holds a ViewSwitcher asyncimageview_switcher
 * whose children are the progress (asyncimageprogress) then the image (asyncimageview).
 */
public class AsyncImageViewWithLoader extends FrameLayout {

    private final ViewSwitcher mSwitcher;
    private final AsyncImageView mImage;

    public AsyncImageViewWithLoader(Context context) {
        this(context, null);
    }

    public AsyncImageViewWithLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageViewWithLoader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageViewWithLoader, defStyle, 0);
        // A custom layout from the attribute must still contain both the switcher id and the image
        // id, or the lookups below return null.
        final int layout = a.getResourceId(R.styleable.AsyncImageViewWithLoader_layout, R.layout.asyncimageviewwithloader);
        a.recycle();
        LayoutInflater.from(context).inflate(layout, this, true);
        mSwitcher = (ViewSwitcher) findViewById(R.id.asyncimageview_switcher);
        mImage = (AsyncImageView) findViewById(R.id.asyncimageview);
        mImage.setOnImageLoadedListener(new OnImageLoadedListener() {
            @Override
            public void onImageLoaded(AsyncImageView view, String url, boolean success) {
                // Also runs on failure, which shows AsyncImageView's error image when it has a
                // default.
                mSwitcher.setDisplayedChild(1);
            }
        });
    }

    public void setUrl(String url) {
        // Progress shows first; a URL set while the image view is paused keeps the progress until
        // the load runs on resume and ends.
        mSwitcher.setDisplayedChild(0);
        if (!mImage.setUrl(url)) {
            // false means no load will run, e.g. for a null or empty URL, so no callback would
            // ever switch away from the progress.
            mSwitcher.setDisplayedChild(1);
        }
    }
}
