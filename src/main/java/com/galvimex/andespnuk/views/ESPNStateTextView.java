/*
 * A font-aware text view that always carries one of four custom drawable states, chosen with
 * setState, so a state-list drawable or color can give each state its own look.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.util.AttributeSet;

import com.galvimex.andespnuk.R;

public class ESPNStateTextView extends ESPNTextView {

    public static final int[] STATE_ONE = {R.attr.espn_state_one};
    public static final int[] STATE_TWO = {R.attr.espn_state_two};
    public static final int[] STATE_THREE = {R.attr.espn_state_three};
    public static final int[] STATE_FOUR = {R.attr.espn_state_four};

    /**
     * Despite the name there are four values; S_ONE is the default.
     */
    public static enum TRI_STATES {
        S_ONE,
        S_TWO,
        S_THREE,
        S_FOUR;
    }

    private TRI_STATES mState = TRI_STATES.S_ONE;

    public ESPNStateTextView(Context context) {
        super(context);
    }

    public ESPNStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESPNStateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setState(TRI_STATES pState) {
        // The drawable state is rebuilt only on an actual change.
        if (pState != mState) {
            mState = pState;
            refreshDrawableState();
        }
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are requested, though each call merges exactly one of the four states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

        if (mState == TRI_STATES.S_ONE) {
            mergeDrawableStates(drawableState, STATE_ONE);
        } else if(mState == TRI_STATES.S_TWO ) {
            mergeDrawableStates(drawableState, STATE_TWO);
        }else if(mState == TRI_STATES.S_THREE){
            mergeDrawableStates(drawableState, STATE_THREE);
        } else {
            mergeDrawableStates(drawableState, STATE_FOUR);
        }

        return drawableState;
    }

}
