/*
 * Image view whose drawable state carries one of three custom states, up, down or same, so a
 * state-list drawable can pick the matching arrow. The evolution can be set from an enum or from
 * the sign of an int. Either setter calls refreshDrawableState, which leads Android to call
 * onCreateDrawableState and merge in the current state.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.andespnuk.R;

public class RankingEvolutionImageView extends ImageView {

    /**
     * Single-attribute state sets merged into the drawable state, one per EVOLUTION value.
     */
    public static final int STATE_DOWN[] = {R.attr.espn_state_down};
    public static final int STATE_UP[] = {R.attr.espn_state_up};
    public static final int STATE_SAME[] = {R.attr.espn_state_same};

    private EVOLUTION mEvolution = EVOLUTION.SAME;

    public RankingEvolutionImageView(Context context) {
        super(context);
    }

    public RankingEvolutionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingEvolutionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps a numeric change by its sign and always refreshes, even when the result is unchanged.
     */
    public void setEvolution(final int evolution) {
        setEvolution(evolution, true);
    }

    public void setEvolution(final EVOLUTION evolution) {
        // Skips the refresh when the value is the same, avoiding a needless drawable state
        // rebuild.
        if (evolution != mEvolution) {
            mEvolution = evolution;
            refreshDrawableState();
        }
    }

    private void setEvolution(final int evolution, final boolean refresh) {
        // Sign decides the state: 0 gives SAME, 5 gives UP, -3 gives DOWN.
        if (evolution == 0)
            mEvolution = EVOLUTION.SAME;
        else if (evolution > 0)
            mEvolution = EVOLUTION.UP;
        else
            mEvolution = EVOLUTION.DOWN;
        if (refresh)
            refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Reserves one extra slot because exactly one custom state is merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mEvolution == EVOLUTION.UP)
            mergeDrawableStates(drawableState, STATE_UP);
        else if (mEvolution == EVOLUTION.DOWN)
            mergeDrawableStates(drawableState, STATE_DOWN);
        else
            mergeDrawableStates(drawableState, STATE_SAME);
        return drawableState;
    }

    public static enum EVOLUTION {
        UP,
        DOWN,
        SAME
    }
}
