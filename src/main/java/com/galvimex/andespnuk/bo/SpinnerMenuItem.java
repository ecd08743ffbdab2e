/*
 * Pairs a numeric id with display text for one spinner menu entry.
 */
package com.galvimex.andespnuk.bo;

public class SpinnerMenuItem {

    public final String text;
    public final int id;

    public SpinnerMenuItem(final int id, final String text) {
        this.text = text;
        this.id = id;
    }

}
