/*
 * ImageView that keeps a checked flag and adds the utils_state_checked attribute to its drawable
 * state while the flag is set. Because of this, any state-list drawable it shows can pick a
 * different image when it is checked.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose selectors can style it through the custom checked state.
 */
public class CheckableImageView extends ImageView {

    private boolean isChecked = false;

    public static final int[] STATE_CHECKED = { R.attr.utils_state_checked };

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChecked(boolean isChecked) {
        // The drawable state is rebuilt only when the flag actually changes, which avoids needless
        // refreshes.
        if (isChecked != this.isChecked) {
            this.isChecked = isChecked;
            refreshDrawableState();
        }
    }

    public boolean getChecked() {
        return this.isChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates writes into the returned array
        // and needs room for the checked attribute.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }
}
