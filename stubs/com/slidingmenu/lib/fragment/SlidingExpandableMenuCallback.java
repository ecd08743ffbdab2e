package com.slidingmenu.lib.fragment;

/**
 * Stand-in for the sliding menu library's (fork) menu item callback.
 */
public interface SlidingExpandableMenuCallback {

    boolean SlidingMenuItemClick(int id);
}
