/*
 * Runs the phone pictures setup through its two-argument onCreate, then calls
 * disableOnTouchShowMenu and sets the sliding menu to SlidingMenu.LEFT.
 */
package com.galvimex.andespnuk.tablet;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class PicturesActivity extends com.galvimex.andespnuk.phone.PicturesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState, boolean hasActionBar) {
		super.onCreate(savedInstanceState, hasActionBar);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

}
