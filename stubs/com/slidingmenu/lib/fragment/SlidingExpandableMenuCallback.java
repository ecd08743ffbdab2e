// Replacement of SlidingExpandableMenuCallback of the sliding menu library (a fork), written from its callers in this project.
package com.slidingmenu.lib.fragment;

/**
 * Stand-in for the sliding menu library's (fork) menu item callback.
 */
public interface SlidingExpandableMenuCallback {

    boolean SlidingMenuItemClick(int id);
}
