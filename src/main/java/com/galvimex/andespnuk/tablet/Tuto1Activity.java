/*
 * Tablet version of the first phone tutorial screen; the class adds nothing to it.
 */
package com.galvimex.andespnuk.tablet;

public class Tuto1Activity extends com.galvimex.andespnuk.phone.Tuto1Activity {

}
