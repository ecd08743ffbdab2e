package com.galvimex.andespnuk.phone;

/**
 * The help pages opened from the first tutorial step; HelpActivity's result resumes the tutorial.
 */
public class TutoHelpActivity extends HelpActivity {

}
