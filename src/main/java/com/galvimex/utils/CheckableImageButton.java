/*
 * Thin subclass whose constructors chain to the three-argument form, with the platform image
 * button style as the default style. The view is also made focusable, so it can take keyboard
 * focus like a button.
 */
package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CheckableImageView styled and focusable as an ImageButton.
 */
public class CheckableImageButton extends CheckableImageView {

    public CheckableImageButton(Context context) {
        this(context, null);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }
}
