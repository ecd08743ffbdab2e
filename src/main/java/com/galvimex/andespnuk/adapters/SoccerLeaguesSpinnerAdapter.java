/*
 * Labels each league in the picker with the menu item's menu_name; TextSpinnerAdapter supplies the
 * layouts and item ids.
 */
package com.galvimex.andespnuk.adapters;

import android.content.Context;

import com.galvimex.andespnuk.bo.MenuItem;

import java.util.ArrayList;

/**
 * Soccer leagues picker.
 */
public class SoccerLeaguesSpinnerAdapter extends TextSpinnerAdapter<MenuItem> {

    public SoccerLeaguesSpinnerAdapter(Context context, ArrayList<MenuItem> data) {
        super(context, data);
    }

    @Override
    protected String getText(MenuItem item) {
        return item.menu_name;
    }
}
