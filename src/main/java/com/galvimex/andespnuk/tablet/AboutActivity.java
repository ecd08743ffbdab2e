/*
 * Tablet version of the phone about screen; the class adds nothing to it.
 */
package com.galvimex.andespnuk.tablet;

public class AboutActivity extends com.galvimex.andespnuk.phone.AboutActivity {

}
