/*
 * Sets an ActionBarSherlock action bar to show the title, logo and home icon, with home clickable
 * but no up indicator.
 */
package com.galvimex.andespnuk.helpers;

import com.actionbarsherlock.app.ActionBar;

public class ActionBarHelper {

    public static void initActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }
}
