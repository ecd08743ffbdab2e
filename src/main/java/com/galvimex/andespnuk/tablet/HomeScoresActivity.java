/*
 * Tablet home scores screen that reuses the phone version, then calls disableOnTouchShowMenu and
 * sets the menu mode to SlidingMenu.LEFT after the parent setup.
 */
package com.galvimex.andespnuk.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

public class HomeScoresActivity extends com.galvimex.andespnuk.phone.HomeScoresActivity {

	/**
	 * Builds an intent aimed at this tablet class, carrying the favourites flag under
	 * "extra_favorites" and the menu item under "extra_menu_item".
	 */
	public static Intent getLaunchIntent(Context context, MenuItem mi, boolean showFavorite) {
    	Intent i = new Intent(context, HomeScoresActivity.class);
    	i.putExtra("extra_favorites", showFavorite);
    	i.putExtra("extra_menu_item", mi);
    	return i;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

}
