/*
 * Labels each cricket series in the picker with its serie_name; TextSpinnerAdapter supplies the
 * rows, drop-down views and item ids.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;

import com.galvimex.andespnuk.bo.CricketSerie;

import java.util.ArrayList;

/**
 * Cricket series picker.
 */
public class CricketScoresSpinnerAdapter extends TextSpinnerAdapter<CricketSerie> {

    public CricketScoresSpinnerAdapter(Context context, ArrayList<CricketSerie> data) {
        super(context, data);
    }

    @Override
    protected String getText(CricketSerie item) {
        return item.serie_name;
    }
}
