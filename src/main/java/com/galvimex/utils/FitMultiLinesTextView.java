/*
 * A TextView that shrinks its text until it wraps into at most a set number of lines, breaking
 * only at spaces. getLineCountFromPaint and isCutAtSpace simulate word wrapping with a private
 * Paint. adjustFontSize lowers the size one pixel at a time until the line count is within bounds
 * and, for multi-word text, every break falls at a space. The fontSizeAdjusted flag allows one fit
 * per text change: onTextChanged clears it, while onMeasure, onLayout and onSizeChanged trigger
 * the fit.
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
 * fits into X lines using words splitting
 * and is as large as possible.
 */
public class FitMultiLinesTextView extends TextView {

    public final static String SPACE = " ";

    private boolean mFitFontEnabled = true;
    private int mMaxLines = 1;
    private Paint mPaint;
    private float mInitialTextSize;

    private boolean fontSizeAdjusted = false;

    public FitMultiLinesTextView(Context context) {
        super(context);
        initializeFontSize(context, null);
    }

    public FitMultiLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFontSize(context, attrs);
    }

    public FitMultiLinesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFontSize(context, attrs);
    }

    /**
     * Takes effect at the next fit; after a completed fit, that needs a text change to clear
     * fontSizeAdjusted.
     */
    public void setMaxLinesCustom(int maxLines) {
        mMaxLines = maxLines;
    }

    private void initializeFontSize(Context context, AttributeSet attrs) {
    	if (attrs != null) {
        	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitFontSizeTextView, 0, 0);
            mFitFontEnabled = a.getBoolean(0, true);
            a.recycle();
            // The maximum line count comes from index 0 of a second styleable and defaults to 1.
            a = context.obtainStyledAttributes(attrs, R.styleable.FitMultiLineTextView, 0, 0);
            mMaxLines = a.getInteger(0, 1);
            a.recycle();
        }
    	mInitialTextSize = getTextSize();
    	mPaint = new Paint();
        mPaint.set(getPaint());
    }

    private void adjustFontSize(String txt, int width) {
        if (!this.fontSizeAdjusted && !TextUtils.isEmpty(txt) && width > 0) {
            int realwidth;
            float fontSize;

            fontSize = mInitialTextSize;

            String[] words = txt.split(SPACE);
            // Integer.MAX_VALUE leaves only mMaxLines in force when the text has several words.
            int forceMaxLines = Integer.MAX_VALUE;
            // A single word must fit on one line
            if ((words != null ? words.length : 0) == 1) {
                forceMaxLines = 1;
            }

        	realwidth = width - getPaddingLeft() - getPaddingRight();

            mPaint.set(getPaint());
            mPaint.setTextSize(mInitialTextSize);

            int linecount = getLineCountFromPaint(txt, realwidth);
            boolean isCutAtSpace = isCutAtSpace(txt, realwidth);
            
            // If size OK just take the default
            if(linecount > mMaxLines || linecount > forceMaxLines || ((words != null ? words.length : 0) >= 2 && !isCutAtSpace)) {

                // Shrinks while there are too many lines or, with two or more words, a break falls
                // inside a word. Example: "hello world" with mMaxLines 1 that wraps after "hello"
                // counts 2 lines, so the size drops until both words share one line.
                boolean keepShrinking = true;

                while ((keepShrinking) && (fontSize > 1) && (linecount > mMaxLines || linecount > forceMaxLines ||
                		((words != null ? words.length : 0) >= 2 && !isCutAtSpace))) {

                    fontSize -= 1;
                    mPaint.setTextSize(fontSize);
                    linecount = getLineCountFromPaint(txt, realwidth);
                    isCutAtSpace = isCutAtSpace(txt, realwidth);
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                // The new size can change the wrapped height, so another layout pass is requested.
                requestLayout();
            } else {
                if (getTextSize() != mInitialTextSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitialTextSize);
                    requestLayout();
                }
            }
            // Set on both branches, so later calls do nothing until onTextChanged clears the flag.
            this.fontSizeAdjusted = true;
        }
    }
    
    /**
     * Walks the text line by line with breakText. It returns false if no character fits, or if a
     * line must be cut inside a word. For a line that does not reach the end, it takes the fitted
     * characters plus one and cuts at the last space after position 0; the next line starts at
     * that space. Example: for "ab cd" with 4 characters fitting, the last space in "ab cd" is at
     * 2, then " cd" fits, so the result is true.
     */
    private boolean isCutAtSpace(String txt, int realwidth) {
    	int index = 0;
    	boolean res = true;
    	while (index < txt.length()) {
    		int nbChar = mPaint.breakText(txt, index, txt.length(), true, realwidth, null);
    		if (nbChar == 0) {
        		res = false;
        		break;
        	}
    		if (index+nbChar < txt.length()) {
	    		String sub = txt.substring(index, index+nbChar+1);
	    		int lastSpaceIndex = sub.lastIndexOf(SPACE);
	    		if (lastSpaceIndex > 0) {
	    			nbChar = lastSpaceIndex;
	    		} else {
	    			res = false;
	    			break;
	    		}
    		}
    		index += nbChar;
    	}
    	return res;
    }
    
    /**
     * Follows the same walk as isCutAtSpace, but a line with no usable space is hard-broken at the
     * fitted width. A line where nothing fits returns mMaxLines+1, so the caller keeps shrinking.
     */
    private int getLineCountFromPaint(String txt, int realwidth) {
    	int index = 0;
    	int lineCount = 0;
    	while (index < txt.length()) {
    		int nbChar = mPaint.breakText(txt, index, txt.length(), true, realwidth, null);
    		if (nbChar == 0) {
        		lineCount = mMaxLines+1;
        		break;
        	}
    		if (index+nbChar < txt.length()) {
	    		String sub = txt.substring(index, index+nbChar+1);
	    		int lastSpaceIndex = sub.lastIndexOf(SPACE);
	    		if (lastSpaceIndex > 0) {
	    			nbChar = lastSpaceIndex;
	    		}
    		}
    		index += nbChar;
    		lineCount++;
    	}
    	return lineCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFitFontEnabled) {
            // Adjust font size firstly
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            adjustFontSize(getText().toString(), width);
            // The height is the one measured before the fit. The requestLayout in adjustFontSize
            // schedules another pass at the new size.
            final int height = getMeasuredHeight();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Like the other hooks, this only fits when fitting is enabled.
        if (mFitFontEnabled) {
            setMeasuredDimension(right-left, bottom-top);
            adjustFontSize(getText().toString(), right-left);
        }
        // Setting the same text again runs onTextChanged, which clears fontSizeAdjusted and refits
        // for the new bounds.
        if (changed) {
            setText(getText());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Cleared first, so the new text gets a fresh fit.
        this.fontSizeAdjusted = false;
        if (mFitFontEnabled) {
            adjustFontSize(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mFitFontEnabled) {
            // fontSizeAdjusted is not cleared here, so this refits only if no fit has finished
            // since the last text change.
            if (w!=oldw) {
                adjustFontSize(getText().toString(), w);
            }
        }
    }

}
