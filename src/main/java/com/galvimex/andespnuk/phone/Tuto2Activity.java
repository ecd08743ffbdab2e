/*
 * Reuses the first step's screen with the tuto_2 image and no help button, finishing with
 * HomeActivity.RESULT_CODE_SHOW_CONTENT.
 */
package com.galvimex.andespnuk.phone;

import com.galvimex.andespnuk.R;

/**
 * Second step of the tutorial: the favourites menu.
 */
public class Tuto2Activity extends Tuto1Activity {

    @Override
    protected int getImageId() {
        return R.drawable.tuto_2;
    }

    @Override
    protected int getNextResultCode() {
        return HomeActivity.RESULT_CODE_SHOW_CONTENT;
    }

    @Override
    protected boolean isHelpShown() {
        return false;
    }
}
