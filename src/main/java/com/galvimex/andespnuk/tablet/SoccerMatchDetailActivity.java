/*
 * Tablet soccer match detail screen that reuses the phone version and adjusts the sliding menu
 * after the parent onCreate. A static factory builds the intent that opens it.
 */
package com.galvimex.andespnuk.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.slidingmenu.lib.SlidingMenu;

public class SoccerMatchDetailActivity extends com.galvimex.andespnuk.phone.SoccerMatchDetailActivity {

	/**
	 * Builds an intent aimed at this tablet class. It stores the single match under
	 * "extra_soccer_matches" and the menu item under "extra_menu_item"; these are the keys that
	 * the parent is expected to read.
	 */
	public static Intent getLaunchIntent(Context context, MenuItem m, SoccerMatch match) {
    	Intent i = new Intent(context, SoccerMatchDetailActivity.class);
    	i.putExtra("extra_soccer_matches", match);
    	i.putExtra("extra_menu_item", m);
    	return i;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

}
