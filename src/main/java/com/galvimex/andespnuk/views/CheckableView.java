/*
 * setChecked stores a flag and, when it changes, rebuilds the drawable state, where
 * onCreateDrawableState appends STATE_CHECKED while the flag is set.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.andespnuk.R;

/**
 * Plain view (e.g. a group separator) whose background selector can use the checked state.
 */
public class CheckableView extends View {

    private boolean isChecked = false;

    public static final int[] STATE_CHECKED = {R.attr.utils_state_checked};

    public CheckableView(Context context) {
        super(context);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChecked(boolean checked) {
        // Refreshing only on a change avoids redrawing for repeated calls with the same value.
        if (checked != isChecked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state, since mergeDrawableStates writes into
        // the free space of the existing array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }
}
