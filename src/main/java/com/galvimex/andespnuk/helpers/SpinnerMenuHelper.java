/*
 * Builds the entries of a navigation spinner from Android menu XML resources and starts the
 * activity for the entry the user picks. GetSpinnerNavigationMode turns a MenuItem's sport and
 * stream type into a mode number. GetSpinnerNavigationItems uses that mode to choose a menu
 * resource, which parseXml reads into SpinnerMenuItem objects. The get*Position methods map the
 * same mode to fixed indices. NavigationSpinnerSelectionChanged maps a chosen resource id to an
 * Intent and launches it.
 */
package com.galvimex.andespnuk.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.galvimex.andespnuk.R;
import com.galvimex.andespnuk.bo.MenuItem;
import com.galvimex.andespnuk.bo.SpinnerMenuItem;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class SpinnerMenuHelper {
	
	/**
	 * Attributes are read in the Android namespace, so only android:title and android:id on each
	 * item tag are picked up.
	 */
	private static String SHEMA = "http://schemas.android.com/apk/res/android";
	private static String TITLE = "title";
	private static String ID = "id";

    /**
     * Modes 1 to 5 are plain literals elsewhere in this class; only these three have names.
     */
    public static final int MODE_HOME = 6;
    public static final int MODE_ESPN = 7;
    public static final int MODE_ALL_SPORTS = 8;

    /**
     * Returns the items collected before any exception, so a failure part-way yields a partial
     * list rather than an error. Items whose id equals either ignored id are left out; items with
     * no id get 0, so passing 0 also drops them.
     */
    public static ArrayList<SpinnerMenuItem> parseXml(Context context, int resourceId, int ignoredId1, int ignoredId2){

    	ArrayList<SpinnerMenuItem> itemList = new ArrayList<SpinnerMenuItem>();
		boolean isChild = false;
		
		XmlResourceParser xpp = null;
		try {
			// Получение ресурсов xml-файла.
			xpp = context.getResources().getXml(resourceId);
			// Moves past the initial START_DOCUMENT event before the loop reads the current event
			// type.
			xpp.next();
			int eventType = xpp.getEventType();
			// Пока не достигнут конец xml-файла.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// After an item is read, every start tag is skipped until the next end tag, so
					// tags nested inside an item are not added as entries.
					if(isChild) {
						eventType = xpp.next();
						continue;
					}
					// Start tags other than item, such as the enclosing menu tag, neither add an
					// entry nor set isChild.
					if(xpp.getName().equals("item")){

						String title = xpp.getAttributeValue(SHEMA, TITLE);
						String id = xpp.getAttributeValue(SHEMA, ID);

						SpinnerMenuItem item = new SpinnerMenuItem(
								parseId(id), resourceIdToString(context, title));

                        if(item.id != ignoredId1 && item.id != ignoredId2)
                            itemList.add(item);

						isChild = true;
					}
	             } else if (eventType == XmlPullParser.END_TAG) {
	            	 // Any end tag clears the flag, including an end tag nested inside the item,
	            	 // so a later sibling inside a submenu would be read.
	            	 isChild = false;
	             }
	             // Переход к следующему элементу.
	             eventType = xpp.next();
	         }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (xpp != null)
					xpp.close();
			}
			
			return itemList;
		
    }
    
    private static int parseId(String source){
    	
    	if(TextUtils.isEmpty(source))
    		return 0;
    	
    	String id = source;
    	
    	if(source.contains("@"))
    		id = source.replace("@", "");
    	
    	return Integer.valueOf(id);
    }
    
    /**
     * A title containing "@" is treated as a string resource reference, looked up by the number
     * left after removing "@". A plain title is returned unchanged.
     */
    private static String resourceIdToString(Context context, String title){
    	
    	if(title.contains("@")){
    		String id = title.replace("@", "");
    		title = context.getResources().getString(Integer.valueOf(id));
    	}
    	
    	return title;
    }

    /**
     * The checks run in order and the first match wins. For example, cricket with stream type
     * COMPETITOR matches neither mode 2 nor mode 1, is neither MY_ESPN nor ALL, and is not
     * UNDEFINED or TOP_STORIES, so it gets 5. A null menuItem, or BOXING, UFC or DARTS, keeps the
     * default 3.
     */
    public static int GetSpinnerNavigationMode(MenuItem menuItem) {
        // Номер режима выбирает xml-меню в GetSpinnerNavigationItems.
        int mode = 3;
        if (menuItem != null && menuItem.menu_sport_type == AppHelper.SPORTS.F1)
            mode = 4;
        else if (menuItem != null && menuItem.menu_sport_type != AppHelper.SPORTS.BOXING &&
                menuItem.menu_sport_type != AppHelper.SPORTS.UFC &&
                menuItem.menu_sport_type != AppHelper.SPORTS.DARTS)
        {
            // Sport is tested before stream type, so tennis with a MY_ESPN stream still gets mode
            // 1, not MODE_ESPN.
            if ((menuItem.menu_sport_type == AppHelper.SPORTS.SOCCER ||
                    menuItem.menu_sport_type == AppHelper.SPORTS.RUGBY ||
                    menuItem.menu_sport_type == AppHelper.SPORTS.CRICKET)
                    && (
                    menuItem.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE ||
                            menuItem.menu_stream_type == AppHelper.STREAM_TYPE.SPORT))
            {
                mode = 2;
            } else if (menuItem.menu_sport_type == AppHelper.SPORTS.F1 ||
                    menuItem.menu_sport_type == AppHelper.SPORTS.TENNIS ||
                    menuItem.menu_sport_type == AppHelper.SPORTS.GOLF ||
                    (
                            (menuItem.menu_sport_type == AppHelper.SPORTS.SOCCER ||
                                    menuItem.menu_sport_type == AppHelper.SPORTS.RUGBY)
                                    && menuItem.menu_stream_type == AppHelper.STREAM_TYPE.COMPETITOR
                    ))
                mode = 1;
            else if (menuItem.menu_stream_type == AppHelper.STREAM_TYPE.MY_ESPN) {
                mode = MODE_ESPN;
            } else if (menuItem.menu_stream_type == AppHelper.STREAM_TYPE.ALL) {
                mode = MODE_ALL_SPORTS;
            } else if (menuItem.menu_sport_type == AppHelper.SPORTS.UNDEFINED || menuItem.menu_sport_type == AppHelper.SPORTS.TOP_STORIES) {
                mode = MODE_HOME;
            } else {
                mode = 5;
            }
        }
        return mode;
    }

    public static boolean NavigationSpinnerSelectionChanged(Context context, MenuItem menuItem, SpinnerMenuItem item, int currentId, AppHelper.TRACKING_PAGE previousScreen)
    {
        // A null selection never navigates and returns false.
        return item == null ? false : NavigationSpinnerSelectionChanged(context, menuItem, item.id, currentId, previousScreen);
    }

    public static boolean NavigationSpinnerSelectionChanged(Context context, MenuItem menuItem, int id, int currentId, AppHelper.TRACKING_PAGE previousScreen)
    {
        Intent action = null;
        boolean callAction = false;

        // Reselecting the current entry does nothing and returns false.
        if (currentId != id)
        {
            switch(id)
            {
                case R.id.spinner_menu_home_all_scores:
                    action = IntentActionHelper.getHomeAllScoresActionIntent(context, menuItem,false);
                    break;

                case R.id.spinner_menu_home_my_scores:
                    action = IntentActionHelper.getHomeAllScoresActionIntent(context, menuItem,true);
                    break;

                case R.id.spinner_menu_scores:
                    if (menuItem != null && menuItem.menu_sport_type == AppHelper.SPORTS.SOCCER &&
                            (menuItem.menu_stream_type == AppHelper.STREAM_TYPE.LEAGUE ||
                                    menuItem.menu_stream_type == AppHelper.STREAM_TYPE.COMPETITOR))
                        action = IntentActionHelper.getSoccerLeagueTablesActionIntent(context);
                    else if (menuItem != null && menuItem.menu_sport_type == AppHelper.SPORTS.SOCCER)
                        action = IntentActionHelper.getSoccerTablesActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.F1)
                        action = IntentActionHelper.getFormulaTablesActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.TENNIS)
                        action = IntentActionHelper.getTennisScoresTablesActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.GOLF)
                        action = IntentActionHelper.getGolfTablesActionIntent(context); 
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.RUGBY)
                        action = IntentActionHelper.getRugbyScoresActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.CRICKET)
                        action = IntentActionHelper.getCricketScoresActionIntent(context);
                    // If no branch matches, for example for a sport not listed here, action stays
                    // null and nothing is started.
                    break;

                case R.id.spinner_menu_news:
                    action = IntentActionHelper.getHomeActionIntent(context);
                    break;

                case R.id.spinner_menu_filters:
                    action = IntentActionHelper.getContentFilterActionIntent(context);
                    break;

                case R.id.spinner_menu_alerts:
                    if (menuItem.menu_sport_type == AppHelper.SPORTS.SOCCER)
                        action = IntentActionHelper.getSoccerAlertsActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.CRICKET)
                        action = IntentActionHelper.getCricketAlertsActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.F1)
                        action = IntentActionHelper.getFormulaAlertsActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.TENNIS)
                        action = IntentActionHelper.getTennisAlertsActionIntent(context);
                    else if (menuItem.menu_sport_type == AppHelper.SPORTS.GOLF)
                        action = IntentActionHelper.getGolfAlertsActionIntent(context);
                    // Only five sports have an alerts screen; for any other sport this entry does
                    // nothing.
                    break;

            }

            // Returns true only when an activity was actually started.
            if (action != null)
            {
                callAction = true;
                action.putExtra("menu_item", menuItem);
                if (previousScreen != AppHelper.TRACKING_PAGE.NONE)
                    action.putExtra("previousPage", TrackingHelper.getPageName(menuItem, previousScreen));
                // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing instance of the
                // target instead of stacking a new copy; NO_ANIMATION suppresses the transition.
                action.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(action);
            }
        }

        return callAction;
    }

    /**
     * Modes 4, 3, 2, 1, 6, 7 and 8 each have their own menu. Mode 5, and any other value, falls
     * through to spinner_menu4.
     */
    public static ArrayList<SpinnerMenuItem> GetSpinnerNavigationItems(Context context, MenuItem menuItem, int ignoredId1, int ignoredId2)
    {
        int mode = GetSpinnerNavigationMode(menuItem);
        if (mode == 4)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu_f1, ignoredId1, ignoredId2);
        if (mode == 3)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu3, ignoredId1, ignoredId2);
        if (mode == 2)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu2, ignoredId1, ignoredId2);
        if (mode == 1)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu1, ignoredId1, ignoredId2);
        if (mode == MODE_HOME)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu_home, ignoredId1, ignoredId2);
        if (mode == MODE_ESPN)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu_espn, ignoredId1, ignoredId2);
        if (mode == MODE_ALL_SPORTS)
            return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu_all_sports, ignoredId1, ignoredId2);
        return SpinnerMenuHelper.parseXml(context, R.menu.spinner_menu4, ignoredId1, ignoredId2);
    }

    /**
     * A fixed index per mode: 2 for modes 4, 2, 1 and 8; 1 for mode 3; 0 for all others, such as
     * 5, 6 and 7.
     */
    public static int getFiltersPosition(MenuItem menuItem)
    {
        int filtersPosition = 0;
        int mode = GetSpinnerNavigationMode(menuItem);
        if (mode == 4 || mode == 2 || mode == 1 || mode == MODE_ALL_SPORTS)
            filtersPosition = 2;
        else if (mode == 3)
            filtersPosition = 1;
        return filtersPosition;
    }

    /**
     * Only modes 1 and 4 get index 3; every other mode gets 0.
     */
    public static int getAlertsPosition(MenuItem menuItem)
    {
        int alertsPosition = 0;
        int mode = GetSpinnerNavigationMode(menuItem);
        if (mode == 1)
            alertsPosition = 3;
        else if (mode == 4)
            alertsPosition = 3;
        return alertsPosition;
    }

    /**
     * Modes 1, 2 and 4 give index 1; all others give 0.
     */
    public static int getScoresPosition(MenuItem menuItem)
    {
        int scoresPosition = 0;
        int mode = GetSpinnerNavigationMode(menuItem);
        if (mode == 2 || mode == 1)
            scoresPosition = 1;
        else if (mode == 4)
            scoresPosition = 1;
        return scoresPosition;
    }
}
