/*
 * A Spinner that can show an extra checked drawable state, so a state-list background can look
 * different when checked. It also calls an optional listener each time a click is performed,
 * before the Spinner's own click handling opens the dropdown.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import com.galvimex.andespnuk.R;

public class CheckableSpinner extends Spinner {

    //TO show checked view
    private boolean isChecked = false;
    private View.OnClickListener mOnOpenDropdown;

    /**
     * The attribute merged into the drawable state while isChecked is true.
     */
    public static final int[] STATE_CHECKED = {R.attr.utils_state_checked};

    public CheckableSpinner(Context context) {
        super(context);
    }

    public CheckableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnOpenDropDownListener(View.OnClickListener listener) {
        mOnOpenDropdown = listener;
    }

    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value actually changes.
        if (checked != isChecked) {
            isChecked = checked;
            refreshDrawableState();
        }

    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public boolean performClick() {
        // The listener runs first, then the normal Spinner click.
        if(mOnOpenDropdown != null){
            mOnOpenDropdown.onClick(this);
        }
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for STATE_CHECKED.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        return drawableState;
    }

}
