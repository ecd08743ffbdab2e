/*
 * Intent action strings for in-app broadcasts about favorite menu selection and changes and about
 * stream category changes; senders and receivers must use the same constant.
 */
package com.galvimex.andespnuk.helpers;

public class BroadcastHelper {

    public static final String MENU_LEFT_FAV_SELECTED = "com.galvimex.andespnuk.LeftFavSelected";
    public static final String MENU_LEFT_FAV_CHANGED = "com.galvimex.andespnuk.LeftFavChanged";
    public static final String MENU_RIGHT_FAV_CHANGED = "com.galvimex.andespnuk.RightFavChanged";
    public static final String STREAM_CATEGORY_CHANGED = "com.galvimex.andespnuk.StreamCategoryChanged";

}
