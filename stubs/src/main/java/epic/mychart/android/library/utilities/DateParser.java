/*
 * Stand-in for the patient-portal SDK's DateParser (the SDK is not in the tree and no registry serves it):
 * the portal's date formats.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateParser {

    /** The server's date form: "M/d/yyyy", with or without "h:mm:ss a" after it. */
    private static final String[] SERVER_PATTERNS = {"M/d/yyyy h:mm:ss a", "M/d/yyyy h:mm a", "M/d/yyyy"};
    private static final String[] ISO_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    public enum DateFormatType { SERVER_DATE, MONTH_YEAR }

    public enum DateType { SERVER_DATE }

    public enum Format { ISO_8601 }

    private DateParser() {
    }

    private static Date parse(String text, String[] patterns, TimeZone zone) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (zone != null) {
                format.setTimeZone(zone);
            }
            try {
                return format.parse(text.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** A server date; null when the text is empty or not a date. */
    public static Date parseDate(String text) {
        return parse(text, SERVER_PATTERNS, null);
    }

    public static Date parseDate(String text, DateFormatType type) {
        return parseDate(text);
    }

    public static Date parse(String text) {
        return parseDate(text);
    }

    public static Date parse(String text, DateType type) {
        return parseDate(text);
    }

    /** An ISO 8601 time; without a zone it is UTC. */
    public static Date parse(String text, Format format) {
        return parse(text, ISO_PATTERNS, TimeZone.getTimeZone("UTC"));
    }

    public static String formatDate(Context context, Date date, DateFormatType type) {
        if (date == null) {
            return "";
        }
        String pattern = type == DateFormatType.MONTH_YEAR ? "MMMM yyyy" : "M/d/yyyy";
        return new SimpleDateFormat(pattern, LocaleUtil.getFormatterLocale()).format(date);
    }

    public static boolean isSameMonth(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** -1 stands for no date in parcels. */
    public static Date dateFromMillis(long millis) {
        return millis == -1 ? null : new Date(millis);
    }

    public static long millisFromDate(Date date) {
        return date == null ? -1 : date.getTime();
    }
}
