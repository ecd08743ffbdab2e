// Replacement of TimeAgoHelper of the request library (a fork), written from its callers in this project.
package com.foxykeep.datadroid.helpers;

import android.content.Context;

import com.foxykeep.datadroid.R;

/**
 * Stand-in for the request library's "time ago" helper (after the app's CustomTimeAgoHelper).
 * Singular strings are whole phrases ("1 minute"); plural ones are appended to the number, so
 * they start with a space.
 */
public class TimeAgoHelper {

    /**
     * Epoch milliseconds in; "" for a time after now, null if formatting throws.
     */
    public static String inWordsMillis(Context context, long millis) {
        try {
            long diff = getCurrentTimestamp() - millis;
            if (diff < 0) {
                return "";
            }

            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            long months = days / 30;
            long years = months / 12;

            String result;
            if (seconds <= 59) {
                result = Math.max(seconds, 1) + context.getString(R.string.timeagohelper_seconds);
            } else if (minutes <= 59) {
                result = minutes == 1 ? context.getString(R.string.timeagohelper_minute)
                        : minutes + context.getString(R.string.timeagohelper_minutes);
            } else if (hours < 24) {
                result = hours == 1 ? context.getString(R.string.timeagohelper_hour)
                        : hours + context.getString(R.string.timeagohelper_hours);
            } else if (days <= 7) {
                result = days == 1 ? context.getString(R.string.timeagohelper_day)
                        : days + context.getString(R.string.timeagohelper_days);
            } else if (days < 60) {
                result = context.getString(R.string.timeagohelper_month);
            } else if (months < 12) {
                result = months + context.getString(R.string.timeagohelper_months);
            } else if (months < 24) {
                result = context.getString(R.string.timeagohelper_year);
            } else {
                result = years + context.getString(R.string.timeagohelper_years);
            }

            return String.format(context.getString(R.string.timeagohelper_prefix_order), result,
                    context.getString(R.string.timeagohelper_suffixAgo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Device clock as epoch milliseconds.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
