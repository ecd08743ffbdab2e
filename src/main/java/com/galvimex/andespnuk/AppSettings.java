/*
 * Compile-time constants and static switches: service base addresses, the crash-reporting key, ad
 * unit identifiers, test and tracking flags and two refresh intervals. Everything is static, so
 * any class reads these values directly without an instance.
 */
package com.galvimex.andespnuk;

/*
* Every public ressources or config must be get here
*/
public class AppSettings {

    public static final String PRE_PROD_BASE_URL = "http://dev.sports.example/MobileAPI/";
    public static final String BASE_URL = "http://mobile.sports.example/MobileAPI/";

    public static final String BASE_URL_ALERTS = "http://alerts.sports.example/alerts";

    public static final String BUGSENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
    private static final String AD_NETWORK_CODE = "/YOUR_AD_NETWORK_CODE";
    private static final String AD_UNIT_NAME = "YOUR_AD_UNIT_NAME";
    private static final String AD_UNIT_NAME_TABLET = "YOUR_AD_UNIT_NAME_TABLET";

    /**
     * The ad identifiers are built once at class load by joining the network code and a unit name
     * with a slash, so changing the network code changes both the phone and the tablet ID.
     */
    public static final String AD_ID = AD_NETWORK_CODE+"/"+ AD_UNIT_NAME;
    public static final String AD_ID_TABLET = AD_NETWORK_CODE+"/"+AD_UNIT_NAME_TABLET;
    
    /**
     * Declared final, unlike the switches below, so it is a compile-time constant that cannot
     * change at run time.
     */
    public static final boolean IS_WC_PRE_PROD = false;

    /**
     * These flags and intervals are public and non-final, so any code can reassign them while the
     * app runs, and readers see whatever value was last written.
     */
    public static boolean REFRESH_MENU_ON_STARTUP = true;
    public static boolean FORCE_START_TUTO = false;
    
    public static boolean TESTING_UUID = false;
    public static boolean TESTING_PHOTO_STREAM = false;
    public static boolean TESTING_AUDIO_STREAM = false;
    public static boolean TESTING_FACEBOOK_STREAM = false;
    public static boolean TESTING_SOCCER_SCORES = false;
    public static boolean TESTING_TENNIS_SCORES = false;
    public static boolean TESTING_CRICKET_SCORES = false;
    public static boolean TESTING_RUGBY_SCORES = false;
    
    
    public static boolean TRACKING_DEV = false;
    public static boolean ENABLE_TRACKING_DEBUG = false;
    public static boolean ENABLE_NEWS_VIEW_TRACKING = false;

    public static long REFRESH_TABLE_TIME = 20000l;
    public static long REFRESH_SCORES_TIME = 20000l;
}
