/*
 * Stand-in for the patient-portal SDK's LocaleUtil (the SDK is not in the tree and no registry serves it):
 * the device's locale as the portal uses it.
 */
package epic.mychart.android.library.utilities;

import java.util.Locale;

public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static Locale getFormatterLocale() {
        return Locale.getDefault();
    }

    public static Locale getFormattingLocale() {
        return Locale.getDefault();
    }

    /** The portal's locale string, e.g. "en-US". */
    public static String getLocaleString() {
        return Locale.getDefault().toLanguageTag();
    }

    public static boolean isArabicLocale() {
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    /** Month before weekday in dates, as in Chinese, Japanese and Korean. */
    public static boolean isOrderMonthWeekday() {
        String language = Locale.getDefault().getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }
}
