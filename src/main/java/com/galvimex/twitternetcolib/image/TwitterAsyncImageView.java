/*
 * Image view that installs a TwitterThumbnailImageProcessor as its transformation from every
 * constructor, so each image it loads goes through that processor.
 */
package com.galvimex.twitternetcolib.image;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;

public class TwitterAsyncImageView extends AsyncImageView {

    public TwitterAsyncImageView(Context context) {
        super(context);
        initImageProcessor(null);
    }

    public TwitterAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImageProcessor(attrs);
    }

    public TwitterAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageProcessor(attrs);
    }

    /**
     * Runs after the superclass constructor has finished; attrs is passed in but not read here, so
     * XML attributes do not change which processor is used.
     */
    protected void initImageProcessor(AttributeSet attrs) {
        setTransformation(new TwitterThumbnailImageProcessor(getContext()));
    }
}
