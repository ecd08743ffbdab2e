package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;
import com.squareup.picasso.RequestCreator;

/**
 * AsyncImageView as wide as its parent allows, with height = width / ratio (attr
 * utils_ratio_width_height, 16:9 by default). Images are resized to that size and cropped by
 * addCropWithRatio.
 */
public class FullWidthAsyncImageView extends AsyncImageView {

    protected float ratio = 16f / 9f;

    public FullWidthAsyncImageView(Context context) {
        super(context);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FullWidthImageView, defStyle, 0);
        ratio = a.getFloat(R.styleable.FullWidthImageView_utils_ratio_width_height, ratio);
        a.recycle();
    }

    public boolean setUrl(String url, float ratio) {
        if (ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
        return super.setUrl(url);
    }

    /**
     * Crop of the resized image; centered by default.
     */
    protected RequestCreator addCropWithRatio(RequestCreator creator) {
        return creator.centerCrop();
    }

    @Override
    protected RequestCreator prepareRequest(RequestCreator creator) {
        // Before the first layout the view is taken as wide as the screen.
        final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return addCropWithRatio(creator.resize(width, Math.round(width / ratio)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width / ratio));
    }
}
