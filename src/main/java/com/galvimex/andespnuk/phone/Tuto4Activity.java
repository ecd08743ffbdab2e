package com.galvimex.andespnuk.phone;

import com.galvimex.andespnuk.R;

/**
 * Last step of the tutorial; its result ends the chain.
 */
public class Tuto4Activity extends Tuto1Activity {

    @Override
    protected int getImageId() {
        return R.drawable.tuto_4;
    }

    @Override
    protected int getNextResultCode() {
        return RESULT_OK;
    }

    @Override
    protected boolean isHelpShown() {
        return false;
    }
}
