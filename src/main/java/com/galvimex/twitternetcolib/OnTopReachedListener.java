package com.galvimex.twitternetcolib;

/**
 * Told when an IListView comes to rest on its first row.
 */
public interface OnTopReachedListener {

    public void onTopReached();
}
