/*
 * Callback through which an activity forwards its onActivityResult calls to a registered object.
 */
package com.galvimex.andespnuk.abstracts;

import android.content.Intent;

public interface OnActivityResultListener {
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
