/*
 * A TextView that reads two optional attributes from the EspnTextView styleable: a font code
 * handed to FontHelper to pick a typeface, and a right offset in pixels added to the measured
 * width.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.helpers.FontHelper;

public class ESPNTextView extends TextView {

    /**
     * -1 when the XML attribute is missing, and 0 when the view is built in code; either value is
     * still passed to FontHelper.
     */
    private int mTypeFont;
    private int mRightRenderOffset = 0;

    public ESPNTextView(Context context) {
        super(context);
        initializeFont(context, null);
    }

    public ESPNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeFont(context, attrs);
    }

    public ESPNTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeFont(context, attrs);
    }

    private void initializeFont(final Context pContext, final AttributeSet pAttrs) {
        if (pAttrs != null) {
            final TypedArray values = pContext.obtainStyledAttributes(pAttrs, R.styleable.EspnTextView, 0, 0);
            // Indices 1 and 0 are positions in the R.styleable.EspnTextView array.
            mTypeFont = values.getInteger(1, -1);
            mRightRenderOffset = values.getDimensionPixelSize(0, 0);
            // The TypedArray must not be read after recycle.
            values.recycle();
        }
        Typeface tf = FontHelper.getFontFromAttrType(pContext, mTypeFont);
        // When FontHelper returns null, the typeface set by the attributes stays in place.
        if (tf != null) {
            this.setTypeface(tf);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the normal measure plus the offset, e.g. 120 px plus 8 gives 128 px; the
        // extra width ignores the spec, so it can go past an exact or at-most limit.
        if (mRightRenderOffset > 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Widen the measured width by the configured right offset
            int parentWidth = this.getMeasuredWidth() + mRightRenderOffset;
            int parentHeight = this.getMeasuredHeight();
            setMeasuredDimension(parentWidth, parentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
