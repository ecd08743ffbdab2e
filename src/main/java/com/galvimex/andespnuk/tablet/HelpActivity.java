/*
 * Tablet version of the phone help screen; the class adds nothing to it.
 */
package com.galvimex.andespnuk.tablet;

public class HelpActivity extends com.galvimex.andespnuk.phone.HelpActivity {
}
