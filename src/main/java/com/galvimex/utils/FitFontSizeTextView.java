/*
 * A TextView that keeps its text on one line by lowering the text size one pixel at a time until
 * it measures narrower than the width inside the padding. It restores the starting size whenever
 * the text fits at that size. Fitting runs from onMeasure, onTextChanged and onSizeChanged, unless
 * index 0 of the FitFontSizeTextView styleable is set to false.
 */
package com.galvimex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Makes sure the TextView (including invisible characters)
 * fits into one line and is as large as possible.
 */
public class FitFontSizeTextView extends TextView {

    private boolean mFitFontEnabled = true;
    private Paint mPaint;
    private float mInitialTextSize;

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
        	final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitFontSizeTextView, 0, 0);
            mFitFontEnabled = a.getBoolean(0, true);
            a.recycle();
        }
    	// Captured once, after the superclass has applied the XML text size; every fit starts from
    	// here, so the text never grows beyond it.
    	mInitialTextSize = getTextSize();
    	mPaint = new Paint();
        // This separate Paint is resized during trials, so the view's own paint changes only
        // through setTextSize.
        mPaint.set(getPaint());
    }
    
    private void adjustFontSize(String txt, int width) {
        if (!TextUtils.isEmpty(txt) && width > 0) {
            int realwidth;
            float fontSize;

            fontSize = mInitialTextSize;

        	// Padding is removed because measureText reports only the glyph width. Fitting needs a
        	// width strictly greater than the measured text.
        	realwidth = width - getPaddingLeft() - getPaddingRight();

            mPaint.set(getPaint());
            mPaint.setTextSize(mInitialTextSize);

            // If size OK just take the default
            if( mPaint.measureText(txt) < realwidth ) {
                if (getTextSize() != mInitialTextSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
                }
                return;
            }

            boolean keepShrinking = true;

            // Example: at 30px the text measures 200 against 180 available. The loop steps to 29,
            // 28 and so on, stopping at the first size under 180, or at 1px if none is.
            while ((keepShrinking) && (fontSize > 1)) {

                fontSize -= 1;

                mPaint.setTextSize(fontSize);
                if (mPaint.measureText(txt) < realwidth) {
                    keepShrinking = false;
                    break;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFitFontEnabled) {
            // The width from the spec replaces the measured width, so the view fills the offered
            // space. A spec size of 0 skips fitting because adjustFontSize requires width > 0.
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int height = getMeasuredHeight();
            adjustFontSize(getText().toString(), width);
            setMeasuredDimension(width, height);
        }

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        if (mFitFontEnabled) {
            // Before the first layout getWidth is 0 and no fit happens; onMeasure does it later.
            adjustFontSize(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mFitFontEnabled) {
            if (w!=oldw) {
                adjustFontSize(getText().toString(), w);
            }
        }
    }

}
