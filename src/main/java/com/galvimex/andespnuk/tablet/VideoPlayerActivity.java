/*
 * Runs the phone video player setup, then calls disableOnTouchShowMenu and sets the sliding menu
 * to SlidingMenu.LEFT.
 */
package com.galvimex.andespnuk.tablet;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;

public class VideoPlayerActivity extends com.galvimex.andespnuk.phone.VideoPlayerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

	/**
	 * Returns false, hiding the tablet right menu while video plays.
	 */
	@Override
	protected boolean isTabletRightMenuVisible() {
		return false;
	}

}
