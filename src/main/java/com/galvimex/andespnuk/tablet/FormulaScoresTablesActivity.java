/*
 * Runs the phone formula scores and tables setup, then calls disableOnTouchShowMenu on the sliding
 * menu and sets its mode to SlidingMenu.LEFT.
 */
package com.galvimex.andespnuk.tablet;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class FormulaScoresTablesActivity extends com.galvimex.andespnuk.phone.FormulaScoresTablesActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
    }
}
