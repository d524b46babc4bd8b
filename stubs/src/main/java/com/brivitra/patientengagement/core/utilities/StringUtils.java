/*
 * Stand-in for the patient-portal SDK's StringUtils (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.utilities;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrWhiteSpace(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The text without its HTML tags and entities. */
    public static String removeHtml(String html) {
        return html == null ? null : android.text.Html.fromHtml(html).toString().trim();
    }
}
