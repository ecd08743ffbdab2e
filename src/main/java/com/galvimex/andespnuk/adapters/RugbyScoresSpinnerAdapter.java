/*
 * Labels each rugby competition in the picker with its name, and leaves the layouts and item ids
 * to TextSpinnerAdapter.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;

import com.galvimex.andespnuk.bo.RugbyCompetition;

import java.util.ArrayList;

/**
 * Rugby competitions picker.
 */
public class RugbyScoresSpinnerAdapter extends TextSpinnerAdapter<RugbyCompetition> {

    public RugbyScoresSpinnerAdapter(Context context, ArrayList<RugbyCompetition> data) {
        super(context, data);
    }

    @Override
    protected String getText(RugbyCompetition item) {
        return item.name;
    }
}
