// Replacement of the Picasso image loader's RequestCreator: the options of one load (placeholder, error, size, crop).
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Crops (centerCrop, topCrop, centerInside) need a size from resize() or fit(); without one they
 * are skipped. A resize with one side 0 keeps the image's aspect ratio.
 */
public class RequestCreator {

    private static final int CROP_NONE = 0;
    private static final int CROP_CENTER = 1;
    private static final int CROP_TOP = 2;
    private static final int CENTER_INSIDE = 3;

    private final Picasso mPicasso;
    private final String mPath;
    private int mPlaceholderResId;
    private int mErrorResId;
    private int mTargetWidth;
    private int mTargetHeight;
    private boolean mFit;
    private int mCrop = CROP_NONE;
    private final List<Transformation> mTransformations = new ArrayList<Transformation>();

    RequestCreator(Picasso picasso, String path) {
        mPicasso = picasso;
        mPath = path;
    }

    /**
     * Zero here means no placeholder, while the real Picasso rejects a zero resource id with
     * IllegalArgumentException.
     */
    public RequestCreator placeholder(int placeholderResId) {
        mPlaceholderResId = placeholderResId;
        return this;
    }

    /**
     * Zero likewise means no error drawable, where the real Picasso throws.
     */
    public RequestCreator error(int errorResId) {
        mErrorResId = errorResId;
        return this;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
        return this;
    }

    /**
     * Resizes to the ImageView's size when it has one at into().
     */
    public RequestCreator fit() {
        mFit = true;
        return this;
    }

    /**
     * Fills the size and cuts what overflows equally on both sides.
     */
    public RequestCreator centerCrop() {
        mCrop = CROP_CENTER;
        return this;
    }

    /**
     * Fills the size and keeps the top of the image: what overflows is cut at the bottom (and
     * equally left and right).
     */
    public RequestCreator topCrop() {
        mCrop = CROP_TOP;
        return this;
    }

    /**
     * Scales the image to fit inside the size, keeping its aspect ratio.
     */
    public RequestCreator centerInside() {
        mCrop = CENTER_INSIDE;
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        mTransformations.add(transformation);
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    /**
     * Must be called on the main thread; the callback is called there too (at once for a cached
     * image). A failed load shows the error drawable, if any, and calls onError.
     */
    public void into(final ImageView target, final Callback callback) {
        // There is no main-thread check here, while the real Picasso throws when into is called
        // off the main thread.
        mPicasso.cancelRequest(target);
        if (mPath == null || mPath.length() == 0) {
            setPlaceholder(target);
            return;
        }
        int width = mTargetWidth;
        int height = mTargetHeight;
        // The real Picasso waits for an unmeasured view to be laid out and rejects fit together
        // with resize; here an unmeasured view just keeps the resize() values.
        if (mFit && target.getWidth() > 0 && target.getHeight() > 0) {
            width = target.getWidth();
            height = target.getHeight();
        }
        final String key = createKey(width, height);
        final Bitmap cached = mPicasso.mCache.get(key);
        if (cached != null) {
            target.setImageBitmap(cached);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        setPlaceholder(target);

        final Object request = new Object();
        mPicasso.mTargets.put(target, request);
        final int w = width;
        final int h = height;
        Picasso.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(w, h);
                mPicasso.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPicasso.mTargets.get(target) != request) {
                            return;
                        }
                        mPicasso.mTargets.remove(target);
                        if (bitmap != null) {
                            mPicasso.mCache.put(key, bitmap);
                            target.setImageBitmap(bitmap);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (mErrorResId != 0) {
                                target.setImageResource(mErrorResId);
                            }
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                });
            }
        });
    }

    private void setPlaceholder(ImageView target) {
        if (mPlaceholderResId != 0) {
            target.setImageResource(mPlaceholderResId);
        } else {
            target.setImageDrawable(null);
        }
    }

    private String createKey(int width, int height) {
        final StringBuilder key = new StringBuilder(mPath).append('\n').append(width).append('x').append(height)
                .append('\n').append(mCrop);
        for (Transformation transformation : mTransformations) {
            key.append('\n').append(transformation.key());
        }
        return key.toString();
    }

    /**
     * Runs on the loader thread; null for a bad URL, an answer other than 200 or bytes that are no
     * image.
     */
    private Bitmap load(int width, int height) {
        try {
            // Every path goes out as an HTTP GET, so file, content and resource URIs that the real
            // Picasso reads fail here and end in the error path.
            final HttpResponse response = CommunicationHelper.getUserAgent().execute(new HttpGet(mPath));
            final HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
                EntityUtils.consume(entity);
                return null;
            }
            final byte[] bytes = EntityUtils.toByteArray(entity);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return null;
            }
            bitmap = resize(bitmap, width, height);
            for (Transformation transformation : mTransformations) {
                bitmap = transformation.transform(bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap resize(Bitmap source, int width, int height) {
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        // The real Picasso throws IllegalStateException for centerCrop without a target size,
        // where this returns the image uncropped.
        if (width <= 0 && height <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return source;
        }
        if (height <= 0) {
            height = Math.max(1, Math.round((float) width * sourceHeight / sourceWidth));
        } else if (width <= 0) {
            width = Math.max(1, Math.round((float) height * sourceWidth / sourceHeight));
        }
        if (width == sourceWidth && height == sourceHeight) {
            return source;
        }
        if (mCrop == CROP_CENTER || mCrop == CROP_TOP) {
            final float scale = Math.max((float) width / sourceWidth, (float) height / sourceHeight);
            final int cropWidth = Math.max(1, Math.min(sourceWidth, Math.round(width / scale)));
            final int cropHeight = Math.max(1, Math.min(sourceHeight, Math.round(height / scale)));
            final int x = (sourceWidth - cropWidth) / 2;
            final int y = mCrop == CROP_TOP ? 0 : (sourceHeight - cropHeight) / 2;
            final Matrix matrix = new Matrix();
            matrix.setScale((float) width / cropWidth, (float) height / cropHeight);
            return Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, true);
        }
        if (mCrop == CENTER_INSIDE) {
            final float scale = Math.min((float) width / sourceWidth, (float) height / sourceHeight);
            width = Math.max(1, Math.round(sourceWidth * scale));
            height = Math.max(1, Math.round(sourceHeight * scale));
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
