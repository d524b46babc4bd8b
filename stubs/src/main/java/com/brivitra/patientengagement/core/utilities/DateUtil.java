/*
 * Stand-in for the patient-portal SDK's DateUtil (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateUtil {

    public enum DateFormatStyle {
        MEDIUM_MONTH_DATE_YEAR
    }

    /** The server's date forms: with or without a time of day. */
    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private DateUtil() {
    }

    /** Null for a missing or unreadable date. */
    public static Date getDateFromServerDateFormat(String value) {
        if (value == null) {
            return null;
        }
        for (String format : SERVER_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(value);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    public static String getDateString(Date date, DateFormatStyle style) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** Whole days from the date until now. */
    public static int getDaysSinceDate(Date date) {
        return date == null ? 0 : (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.getTime());
    }
}
