/*
 * Shrinks a text view's font until the current text fits on one line within the width minus
 * horizontal padding, and grows it back to the starting size once the text fits again. The
 * starting size is read once at construction, and every later refit measures against it. A refit
 * runs on measure, on text change, and when the width changes. A styled boolean attribute can turn
 * all three off.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.galvimex.andespnuk.R;

public class FitFontSizeTextView extends ESPNTextView {

    private float mInitialTextSize;
    private Paint mPaint;
    /**
     * Defaults to true; only a styled attribute can set it false, read once at construction.
     */
    private boolean mFitFontEnabled = true;

    public FitFontSizeTextView(Context context) {
        super(context);
        initializeFontSize(context, null);
    }

    public FitFontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFontSize(context, attrs);
    }

    public FitFontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFontSize(context, attrs);
    }

    private void initializeFontSize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attribute index 0 of the FitFontTextView styleable is the enable flag, defaulting to
            // true when absent.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitFontTextView, 0, 0);
            mFitFontEnabled = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }

        // Captures the size after the super constructor has applied XML styling, so it becomes the
        // upper bound every refit starts from.
        mInitialTextSize = getTextSize();
        mPaint = new Paint();
        mPaint.set(this.getPaint());
    }

    /**
     * Does nothing for empty text or a width of zero or less, such as getWidth() before the first
     * layout pass.
     */
    private void adjustFontSize(String txt, int width) {
        if (!TextUtils.isEmpty(txt) && width > 0) {
            float size = mInitialTextSize;

            final int realwidth = width - getPaddingLeft() - getPaddingRight();
            // Copies the view's current paint so typeface and style match, then resets the size so
            // measurement always starts from the initial size and not a previously shrunk one.
            mPaint.set(this.getPaint());
            mPaint.setTextSize(mInitialTextSize);

            // Text narrower than the space restores the initial size if an earlier pass had shrunk
            // it; equal width still goes on to shrink.
            if (mPaint.measureText(txt) < realwidth) {
                if (getTextSize() != mInitialTextSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
                }
                return;
            }

            boolean it = true;

            // shrink the text one pixel at a time until it fits the available width
            while (it && size > 1.0f) {
                size -= 1.0f;
                mPaint.setTextSize(size);
                it = mPaint.measureText(txt) >= realwidth;
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFitFontEnabled) {
            // Uses the full width offered by the spec as the fitting width, whatever width super
            // measured for the text.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int height = getMeasuredHeight();
            String txt = getText().toString();
            adjustFontSize(txt, parentWidth);

            // Keeps the height super measured, but forces the view to take the whole offered
            // width.
            setMeasuredDimension(parentWidth, height);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        if (mFitFontEnabled)
            adjustFontSize(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (mFitFontEnabled) {
            // Height-only changes are ignored, since fitting depends only on width.
            if (w != oldw) {
                String txt = getText().toString();
                adjustFontSize(txt, w);
            }
        }
    }
}
