/*
 * Full-width async image view that crops from the top and, in URLs carrying one of three size
 * tokens, swaps the token to pick an image size. A small-size URL is upgraded to the largest
 * before loading. The view listens to its own loads, and after a failed load it retries with the
 * next smaller size, stepping from large to medium to small and then stopping.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.asyncimageview.OnImageLoadedListener;
import com.galvimex.utils.FullWidthAsyncImageView;
import com.squareup.picasso.RequestCreator;

public class TopCropFullWidthAsyncImageView extends FullWidthAsyncImageView implements OnImageLoadedListener {

    /**
     * Size tokens expected inside image URLs, from largest to smallest: 800x450, 576x324, 275x155.
     */
    public static final String X324 = "576x324";
    public static final String X450 = "800x450";
    public static final String X155 = "275x155";

    public TopCropFullWidthAsyncImageView(Context context) {
        super(context);
        // Registers itself so failed loads reach onImageLoaded and trigger the size fallback.
        setOnImageLoadedListener(this);
    }

    public TopCropFullWidthAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnImageLoadedListener(this);
    }

    public TopCropFullWidthAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnImageLoadedListener(this);
    }

    @Override
    protected RequestCreator addCropWithRatio(RequestCreator creator) {
        // Top crop keeps the upper part of the image when the ratio forces cropping.
        return creator.topCrop();
    }

    @Override
    public boolean setUrl(final String url) {
        // An address containing 275x155 is loaded as 800x450 instead, for example a path ending in
        // _275x155.jpg becomes _800x450.jpg; null or other addresses pass through unchanged.
        final String newUrl = url != null && url.contains(X155) ? url.replace(X155, X450) : url;
        return super.setUrl(newUrl, ratio);
    }

    @Override
    public void onImageLoaded(AsyncImageView imageView, String url, boolean success) {
        // on failure, fall back to the next smaller image size
        if (!success && mUrl != null) {
            // Calls the two-argument setUrl directly, bypassing this class's one-argument
            // override, which would turn a 275x155 URL back into 800x450 and loop.
            if (mUrl.contains(X450)) {
                mUrl = mUrl.replace(X450, X324);
                setUrl(mUrl, ratio);
            } else if (mUrl.contains(X324)) {
                mUrl = mUrl.replace(X324, X155);
                setUrl(mUrl, ratio);
            }
        }
    }
}
