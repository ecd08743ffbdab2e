/*
 * Tablet match detail screen for a list of matches, reusing the phone version. Its factory passes
 * the whole list together with a starting index, and onCreate sets the sliding menu to left mode.
 */
package com.galvimex.andespnuk.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SoccerMatch;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class SoccerMatchDetailWcActivity extends com.galvimex.andespnuk.phone.SoccerMatchDetailWcActivity {

	/**
	 * The matches are stored as a parcelable list under "extra_soccer_matches"; position, under
	 * "extra_position", marks which entry of that list to show.
	 */
	public static Intent getLaunchIntent(Context context, MenuItem m, ArrayList<SoccerMatch> matches, int position) {
    	Intent i = new Intent(context, SoccerMatchDetailWcActivity.class);
    	i.putParcelableArrayListExtra("extra_soccer_matches", matches);
    	i.putExtra("extra_menu_item", m);
    	i.putExtra("extra_position", position);
    	return i;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().disableOnTouchShowMenu();
        getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

}
