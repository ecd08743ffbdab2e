package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * ImageView showing the image at a URL, loaded in the background. The default image (attr
 * defaultSrc) shows while loading, on failure and when there is no URL.
 */
public class AsyncImageView extends ImageView {

    protected String mUrl;
    private int mDefaultResId;
    private boolean mPaused;
    // A URL set while paused, loaded on resume
    private boolean mPendingLoad;
    private Transformation mTransformation;
    private OnImageLoadedListener mOnImageLoadedListener;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        mDefaultResId = a.getResourceId(R.styleable.AsyncImageView_defaultSrc, 0);
        a.recycle();
        if (mDefaultResId != 0) {
            setImageResource(mDefaultResId);
        }
    }

    /**
     * Loads the URL, even if it is the current one; null or empty shows the default image.
     * Returns whether a load was started (or queued while paused).
     */
    public boolean setUrl(String url) {
        mUrl = url;
        return load();
    }

    /**
     * While paused (e.g. a list flinging), new URLs wait; the last one loads on resume.
     */
    public void setPaused(boolean paused) {
        mPaused = paused;
        if (!paused && mPendingLoad) {
            load();
        }
    }

    public void setTransformation(Transformation transformation) {
        mTransformation = transformation;
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        mOnImageLoadedListener = listener;
    }

    /**
     * Last change to each request before it starts.
     */
    protected RequestCreator prepareRequest(RequestCreator creator) {
        return creator;
    }

    private boolean load() {
        final Picasso picasso = Picasso.with(getContext());
        picasso.cancelRequest(this);
        mPendingLoad = false;
        if (TextUtils.isEmpty(mUrl)) {
            showDefault();
            return false;
        }
        if (mPaused) {
            mPendingLoad = true;
            showDefault();
            return true;
        }
        final String url = mUrl;
        RequestCreator creator = picasso.load(url);
        if (mDefaultResId != 0) {
            creator.placeholder(mDefaultResId).error(mDefaultResId);
        }
        if (mTransformation != null) {
            creator.transform(mTransformation);
        }
        prepareRequest(creator).into(this, new Callback() {
            @Override
            public void onSuccess() {
                onLoaded(url, true);
            }

            @Override
            public void onError() {
                onLoaded(url, false);
            }
        });
        return true;
    }

    private void onLoaded(String url, boolean success) {
        if (mOnImageLoadedListener != null) {
            mOnImageLoadedListener.onImageLoaded(this, url, success);
        }
    }

    private void showDefault() {
        if (mDefaultResId != 0) {
            setImageResource(mDefaultResId);
        } else {
            setImageDrawable(null);
        }
    }
}
