/*
 * Turns an elapsed time into a localized "time ago" phrase and splits a millisecond gap into
 * countdown parts. inWordsMillis subtracts the given epoch-millisecond time from
 * getCurrentTimestamp, picks the largest unit that fits, and wraps that unit text with resource
 * strings. inWordsSec scales seconds to milliseconds before delegating. Month and year counts are
 * built in the shared static sStringBuilder, which is reset before each use.
 */
package com.galvimex.andespnuk.helpers;

import android.content.Context;

import com.galvimex.andespnuk.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CustomTimeAgoHelper {

    public static final int TIMEAGOCONSTANT = 96;
    private static final String GMT2 = "GMT";
    public static final String GMT = GMT2;

    public static StringBuilder sStringBuilder = new StringBuilder();

    public static final String STRING_EMPTY = "";

    public static String inWordsMillis(Context context, long millis) {

        try {
            long dateStart = millis;
            long dateStop = getCurrentTimestamp();
            String result = null;
            long diff = dateStop - dateStart;

            // A start time in the future gives a negative difference, so the result is an empty
            // string.
            if (diff < 0) {
                return "";
            }

            // Each unit is truncated from the one before, and months count as 30 days, so a 75-day
            // difference gives months 2.
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            long months = days / 30;
            long years = months / 12;

            // Branch order matters: 8 to 59 days gives the single-month text, 60 days up to 11
            // months gives a month count, 12 to 23 months gives the single-year text, and anything
            // longer gives a year count.
            if (seconds <= 59) {
                // A difference under one second would read 0, so it is shown as 1.
                if (seconds == 0) {
                    seconds = 1;
                }
                // Seconds
                result = context.getResources().getQuantityString(R.plurals.timeago_seconds, (int) seconds, seconds);
            } else if (minutes <= 59) {
                // Minutes
                result = context.getResources().getQuantityString(R.plurals.timeago_minutes, (int) minutes, minutes);
            } else if (hours < 24) {
                // Hours
                result = context.getResources().getQuantityString(R.plurals.timeago_hours, (int) hours, hours);
            } else if (days <= 7) {
                // Days
                result = context.getResources().getQuantityString(R.plurals.timeago_days, (int) days, days);
            } else if (days < 60) {
                // Month
                result = context.getString(R.string.timeagohelper_month);
            } else if (months < 12) {
                // Months
                sStringBuilder.setLength(0);
                sStringBuilder.append(months).append(context.getString(R.string.timeagohelper_months));
                result = sStringBuilder.toString();
            } else if (months < 24) {
                // Year
                result = context.getString(R.string.timeagohelper_year);
            } else {
                // Years
                sStringBuilder.setLength(0);
                sStringBuilder.append(years).append(context.getString(R.string.timeagohelper_years));
                result = sStringBuilder.toString();
            }

            // The unit phrase and the "ago" suffix are the two format arguments, and the
            // prefix-order resource decides where each one appears.
            return String.format(context.getString(R.string.timeagohelper_prefix_order), result, context.getString(R.string
                    .timeagohelper_suffixAgo));
        } catch (Exception e) {
            // Any exception is printed and the method returns null, unlike the empty string it
            // returns for future times.
            e.printStackTrace();
        }


        return null;
    }

    public static String inWordsSec(Context context, long sec) {
        // sec is an epoch time in seconds; multiplying by 1000 gives the millisecond timestamp
        // that inWordsMillis compares with now.
        return inWordsMillis(context, sec * 1000);

    }

    public static long getCurrentTimestamp() {
        long currentTimestamp = 0;
        try {
            currentTimestamp = Calendar.getInstance().getTime().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTimestamp;
    }

    public static long getCurrentTimestampGMT() {
        long currentTimestamp = 0;
        try {
            // Epoch milliseconds do not depend on a calendar's time zone, so this yields the same
            // instant as getCurrentTimestamp.
            currentTimestamp = Calendar.getInstance(TimeZone.getTimeZone(GMT)).getTime().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTimestamp;
    }

    public static long getCurrentTimestampSeconds() {
        long currentTimestamp = 0;
        try {
            currentTimestamp = Calendar.getInstance().getTime().getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTimestamp;
    }

    /**
     * Subtracts each larger unit from the gap in turn, so 90,061,001 ms gives 1 day, 1 hour, 1
     * minute, 1 second and 1 millisecond.
     */
    public static final CountdownDays onTick(long gap) {
        int days = (int) (gap / 1000 / 60 / 60 / 24);
        int hours = (int) (gap / 1000 / 60 / 60 - days * 24);
        int mins = (int) (gap / 1000 / 60 - days * 24 * 60 - hours * 60);
        int secs = (int) (gap / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - mins * 60);
        int millisecs = (int) (gap - days * 24L * 60 * 60 * 1000 - hours * 60 * 60 * 1000 - mins * 60 * 1000 - secs * 1000);
        CountdownDays count = new CountdownDays();
        count.days = days;
        count.hours = hours;
        count.mins = mins;
        count.secs = secs;
        count.millisecs = millisecs;

        return count;
    }

    public static class CountdownDays {
        public int days;
        public int hours;
        public int mins;
        public int secs;
        public int millisecs;
    }
}
