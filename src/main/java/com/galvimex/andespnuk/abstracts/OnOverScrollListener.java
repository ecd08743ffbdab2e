/*
 * Callback reporting an over-scroll distance, given as the dx value.
 */
package com.galvimex.andespnuk.abstracts;

public interface OnOverScrollListener {

    public void onOverScrollListener(int dx);
}
