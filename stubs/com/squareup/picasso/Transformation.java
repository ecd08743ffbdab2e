// Replacement of the Picasso image loader's Transformation: a change applied to each loaded bitmap.
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface Transformation {

    /**
     * Returns the changed bitmap; a new bitmap must recycle the source.
     */
    public Bitmap transform(Bitmap source);

    /**
     * Names the transformation in the cache key.
     */
    public String key();
}
