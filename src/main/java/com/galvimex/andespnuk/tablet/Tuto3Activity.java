/*
 * Tablet version of the third phone tutorial screen; the class adds nothing to it.
 */
package com.galvimex.andespnuk.tablet;

public class Tuto3Activity extends com.galvimex.andespnuk.phone.Tuto3Activity {

}
