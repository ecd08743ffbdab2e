/*
 * Reuses the first step's screen with the tuto_3 image and no help button, finishing with
 * HomeActivity.RESULT_CODE_REMOVE_LISTENERS.
 */
package com.galvimex.andespnuk.phone;

import com.galvimex.andespnuk.R;

/**
 * Third step of the tutorial: the stream.
 */
public class Tuto3Activity extends Tuto1Activity {

    @Override
    protected int getImageId() {
        return R.drawable.tuto_3;
    }

    @Override
    protected int getNextResultCode() {
        return HomeActivity.RESULT_CODE_REMOVE_LISTENERS;
    }

    @Override
    protected boolean isHelpShown() {
        return false;
    }
}
