/*
 * Runs the phone home setup, then calls disableOnTouchShowMenu on the sliding menu and sets its
 * mode to SlidingMenu.LEFT.
 */
package com.galvimex.andespnuk.tablet;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class HomeActivity extends com.galvimex.andespnuk.phone.HomeActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
		getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

}
