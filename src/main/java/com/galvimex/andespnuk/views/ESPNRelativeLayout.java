/*
 * A RelativeLayout with three independent custom drawable states, favori, selected and even, that
 * state-list drawables on the layout or its children can react to. Each setter refreshes the
 * drawable state only when its flag changes, and onCreateDrawableState merges every flag that is
 * set.
 */
package com.galvimex.andespnuk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galvimex.andespnuk.R;

public class ESPNRelativeLayout extends RelativeLayout {

    /**
     * Merged when the favori flag is set; there is no separate checked flag.
     */
    public static final int[] STATE_CHECKED = {R.attr.espn_state_favori};
    public static final int[] STATE_EVEN = {R.attr.utils_state_even};
    public static final int[] STATE_SELECTED = {R.attr.espn_state_selected};

    private boolean mIsEven = false;
    private boolean mIsFavori = false;
    /**
     * Kept apart from View's own selected state, which is untouched here.
     */
    private boolean mIsSelectedState = false;

    public ESPNRelativeLayout(Context context){
        super(context);
    }

    public ESPNRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ESPNRelativeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setSelectedState(boolean pSeleted){
        // Unchanged values skip the refresh, so repeated calls, e.g. when the view is rebound,
        // cost nothing.
        if(pSeleted != mIsSelectedState){
            mIsSelectedState = pSeleted;
            refreshDrawableState();
        }
    }

    public void setFavori(boolean pFavori){
        if(pFavori != mIsFavori){
            mIsFavori = pFavori;
            refreshDrawableState();
        }
    }

    public void setEven(boolean pEven){
        if(pEven != mIsEven){
            mIsEven = pEven;
            refreshDrawableState();
        }
    }

    public boolean isSelectedState(){
        return mIsSelectedState;
    }

    public boolean isFavori(){
        return mIsFavori;
    }

    public boolean isEven(){
        return mIsEven;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Three extra slots are reserved, one per custom state, because all three flags can be set
        // together.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);

        if(mIsFavori){
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        if(mIsSelectedState){
            mergeDrawableStates(drawableState, STATE_SELECTED);
        }
        if(mIsEven){
            mergeDrawableStates(drawableState, STATE_EVEN);
        }
        return drawableState;
    }
}
