package com.galvimex.asyncimageview;

/**
 * Told when an AsyncImageView load has ended, with success false when the image could not be
 * loaded.
 */
public interface OnImageLoadedListener {
    public void onImageLoaded(AsyncImageView view, String url, boolean success);
}
