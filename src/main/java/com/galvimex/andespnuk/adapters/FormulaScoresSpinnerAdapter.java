/*
 * Labels each Grand Prix in the picker with its fullName; rows, drop-down views and ids come from
 * TextSpinnerAdapter.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;

import com.galvimex.andespnuk.bo.FormulaGP;

import java.util.ArrayList;

/**
 * Grand Prix picker.
 */
public class FormulaScoresSpinnerAdapter extends TextSpinnerAdapter<FormulaGP> {

    public FormulaScoresSpinnerAdapter(Context context, ArrayList<FormulaGP> data) {
        super(context, data);
    }

    @Override
    protected String getText(FormulaGP item) {
        return item.fullName;
    }
}
