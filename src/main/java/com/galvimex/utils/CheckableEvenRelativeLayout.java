/*
 * A RelativeLayout that carries two custom drawable states, checked and even, so that state-list
 * drawables in its background can reflect them. Each setter stores its flag and refreshes the
 * drawable state. That refresh calls onCreateDrawableState, which appends the attribute for each
 * flag that is set.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CheckableEvenRelativeLayout extends RelativeLayout{
	
	private boolean isChecked = false;
    private boolean isEven = false;
	
	public CheckableEvenRelativeLayout(Context context) {
		super(context);
	}
	
	public CheckableEvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableEvenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	
	/**
     * A set of states :
     *  - 'checked' represents the usual state for Checkable Widgets,
     *  	used here in the checkbox of a list item
     *  - 'even' is needed for rows in a list alternated background.
     */
    public static final int[] STATE_CHECKED = { R.attr.utils_state_checked },
                              STATE_EVEN    = { R.attr.utils_state_even };

    public void setChecked(boolean isChecked) {
        // The refresh runs only on a real change, so repeated calls with the same value do
        // nothing.
        if (isChecked != this.isChecked) {
            this.isChecked = isChecked;
            refreshDrawableState();
        }
    }

    public void setEven(boolean isEven) {
        if (isEven != this.isEven) {
            this.isEven = isEven;
            refreshDrawableState();
        }
    }
    
    public boolean isChecked() {
    	return this.isChecked;
    }
    
    public boolean isEven() {
    	return this.isEven;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved so both custom states fit, and mergeDrawableStates writes
        // into that spare room. Example: with checked and even both true, utils_state_checked and
        // then utils_state_even are appended.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }
        return drawableState;
    }
	
	
}
