/*
 * Picasso transformation that draws the source bitmap through a clamped shader into a new ARGB
 * square whose side is the shorter of the source's width and height. The shader is shifted so the
 * centre of the source is kept, and the square is clipped by a rounded rectangle. The source
 * bitmap is recycled after drawing. key() includes the radius, so results for different densities
 * are cached apart.
 */
package com.galvimex.twitternetcolib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Avatar thumbnail: the centre square of the image with rounded corners.
 */
public class TwitterThumbnailImageProcessor implements Transformation {

    private static final float CORNER_RADIUS_DP = 4;

    private final float mRadius;

    public TwitterThumbnailImageProcessor(Context context) {
        // Converts dp to pixels; for example, a density of 2.0 gives an 8 px radius.
        mRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final int size = Math.min(source.getWidth(), source.getHeight());
        final Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        final BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Matrix matrix = new Matrix();
        // A 300x200 source gives size 200 and a shift of (-50, 0), so columns 50 to 249 are drawn.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawRoundRect(new RectF(0, 0, size, size), mRadius, mRadius, paint);

        // The source is recycled because a new bitmap is returned; Picasso expects a
        // transformation that returns a different bitmap to recycle its input.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "twitterThumbnail(" + mRadius + ")";
    }
}
