package com.galvimex.andespnuk.tablet;

/**
 * Tablet entry for the tutorial's help pages; all behaviour comes from the phone class.
 */
public class TutoHelpActivity extends com.galvimex.andespnuk.phone.TutoHelpActivity {

}
