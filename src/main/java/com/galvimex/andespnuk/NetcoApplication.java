/*
 * Application subclass that, at process start, sets the analytics context, starts a
 * crash-reporting session and loads three typefaces into public fields that other code reads from
 * the application object.
 */
package com.galvimex.andespnuk;

import android.graphics.Typeface;

import com.bugsense.trace.BugSenseHandler;
import com.comscore.analytics.comScore;
import com.galvimex.andespnuk.helpers.FontHelper;
import com.galvimex.asyncimageview.GDApplication;

public class NetcoApplication extends GDApplication {

    public Typeface helveticaNeueBdcno;
    public Typeface arial;
    public Typeface arialBold;

    public void onCreate() {
        super.onCreate();

        // Comscore
        comScore.setAppContext(this.getApplicationContext());

        // All four calls share one try block. If one throws, the rest are skipped, the typeface
        // fields not yet set stay null, and the exception is discarded.
        try {
            BugSenseHandler.initAndStartSession(this, AppSettings.BUGSENSE_API_KEY);
            helveticaNeueBdcno = FontHelper.LoadFont(getAssets(), FontHelper.FontType.HELVETICA_NEUE_BDCNO);
            arial = FontHelper.LoadFont(getAssets(), FontHelper.FontType.ARIAL);
            arialBold = FontHelper.LoadFont(getAssets(), FontHelper.FontType.ARIAL_BOLD);
        } catch (Exception e) {

        }
    }
}
