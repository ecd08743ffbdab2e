/*
 * Subclass that adds nothing of its own: each of its three constructors passes its arguments
 * straight to CheckableEvenRelativeLayout, so it behaves exactly like that class.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Name under which layouts use CheckableEvenRelativeLayout.
 */
public class CheckableRelativeLayout extends CheckableEvenRelativeLayout {

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
