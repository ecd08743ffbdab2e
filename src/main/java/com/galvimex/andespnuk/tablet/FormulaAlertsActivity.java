/*
 * Runs the phone formula alerts setup, then calls disableOnTouchShowMenu on the sliding menu and
 * pins its mode to SlidingMenu.LEFT.
 */
package com.galvimex.andespnuk.tablet;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class FormulaAlertsActivity extends com.galvimex.andespnuk.phone.FormulaAlertsActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

}
