/*
 * Text view with font fitting that can draw a line under its last text line, offset below that
 * line's baseline. Color, thickness, spacing and the on/off flag come from styled attributes, with
 * fixed defaults when none are given. The underline is hidden while the view is pressed, so
 * pressing invalidates to redraw without it. Paint and rectangle are built once at construction
 * and reused on every draw.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.galvimex.andespnuk.R;

public class UnderlinedTextView extends FitFontSizeTextView {

    /**
     * Default underline thickness and gap below the baseline, both in pixels.
     */
    protected final int mUnderlineDefaultHeight = 2;
    protected final int mUnderlineDefaultSpacing = 2;

    private int mColor;
    private boolean mUnderlineEnabled = false;
    private int mUnderlineHeight = 0;
    private int mUnderlineSpacing = 0;
    private Paint mPaint;
    private Rect mRect;

    public UnderlinedTextView(final Context context) {
        super(context);
        initialize(context, null);
    }

    public UnderlinedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public UnderlinedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    /**
     * Attributes must be read first because the paint's stroke width and color are taken from the
     * fields they set.
     */
    private void initialize(final Context context, final AttributeSet attrs) {
        initializeAttrs(context, attrs);
        mRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(mUnderlineHeight);
        mPaint.setColor(mColor);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Calls super so the parent's width-based font refit still runs.
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        invalidate();
    }

    public void setUnderlineEnabled(final boolean enabled) {
        // Does not invalidate, so the change shows on the next draw.
        mUnderlineEnabled = enabled;
    }

    private void initializeAttrs(Context context, AttributeSet attrs) {

        // Defaults are set before the attribute check so they also apply when no attributes are
        // given.
        mUnderlineHeight = mUnderlineDefaultHeight;
        mUnderlineSpacing = mUnderlineDefaultSpacing;
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView, 0, 0);
            // Styleable indices: 0 color with grey default, 1 thickness, 2 spacing, 3 enabled flag
            // defaulting to false.
            mColor = typedArray.getColor(0, context.getResources().getColor(R.color.grey));
            mUnderlineHeight = typedArray.getDimensionPixelSize(1, mUnderlineDefaultHeight);
            mUnderlineSpacing = typedArray.getDimensionPixelSize(2, mUnderlineDefaultSpacing);
            mUnderlineEnabled = typedArray.getBoolean(3, false);
            typedArray.recycle();
        }
    }

    private boolean areStateEquals(int[] state1, int[] state2) {
        if (state1 == null && state2 == null)
            return true;
        else if (state1 == null || state2 == null)
            return false;
        else if (state1.length != state2.length)
            return false;
        else if (state1.length == 0)
            return true;

        for (int i = 0; i < state1.length; ++i) {
            if (state1[i] != state2[i])
                return false;
        }

        return true;
    }

    @Override
    public void setPressed(boolean isPressed) {
        // Invalidating makes onDraw run again so the underline hides on press and reappears on
        // release.
        super.setPressed(isPressed);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // draw the underline below the last text line
        if (mUnderlineEnabled && !isPressed()) {
            final Rect r = mRect;
            // No lines means no text layout yet, so nothing is underlined.
            if (getLineCount() > 0) {
                // Returns the last line's baseline y and fills r with its bounds. E.g. baseline
                // 40 and spacing 2 gives both endpoints at y=42.
                int baseline = getLineBounds(getLineCount() - 1, r);
                canvas.drawLine(r.left, mUnderlineSpacing + baseline,
                        r.right, mUnderlineSpacing + baseline, mPaint);
            }
        }
        // Text is drawn after the line, so glyph descenders paint over the underline.
        super.onDraw(canvas);
    }
}
