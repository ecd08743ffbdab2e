package com.galvimex.andespnuk.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.galvimex.andespnuk.bo.GolfMatch;

import java.util.ArrayList;

/**
 * Golf tournament picker.
 */
public class GolfScoresSpinnerAdapter extends TextSpinnerAdapter<GolfMatch> {

    public GolfScoresSpinnerAdapter(Context context, ArrayList<GolfMatch> data) {
        super(context, data);
    }

    /**
     * The tournament name, or the location when it has none, as the stream's golf card shows.
     */
    @Override
    protected String getText(GolfMatch item) {
        return !TextUtils.isEmpty(item.category) ? item.category : item.location;
    }
}
