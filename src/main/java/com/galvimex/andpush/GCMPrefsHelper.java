package com.galvimex.andpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the push registration id, with the app version it was obtained for.
 */
public class GCMPrefsHelper {
    private static final String PREFS = "andpush";
    private static final String REGISTRATION_ID = "registration_id";
    private static final String APP_VERSION = "app_version";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored id, or "" when none is stored or it was obtained by another app version; a
     * registration in progress is awaited first.
     */
    public static String getRegistrationId(Context context) {
        GCMUtil.awaitRegistration();
        SharedPreferences prefs = getPrefs(context);
        if (prefs.getInt(APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
            return "";
        }
        return prefs.getString(REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPrefs(context).edit().putString(REGISTRATION_ID, registrationId)
                .putInt(APP_VERSION, getAppVersion(context)).commit();
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
