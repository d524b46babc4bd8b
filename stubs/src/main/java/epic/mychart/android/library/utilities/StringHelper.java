/*
 * Stand-in for the patient-portal SDK's StringHelper (the SDK is not in the tree and no registry serves it).
 */
package epic.mychart.android.library.utilities;

import android.text.Html;

public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Portal text arrives HTML-escaped ("&amp;" ...); this gives it plain. */
    public static String decodeString(String text) {
        return text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Ids compare without case or surrounding blanks. */
    public static String normalizeId(String id) {
        return id == null ? null : id.trim().toUpperCase(java.util.Locale.US);
    }

    public static boolean isEmpty(CharSequence text) {
        return isNullOrEmpty(text);
    }

    /** Lower case in a fixed locale, so tag names match under any device language. */
    public static String toLowerCase(String text) {
        return text == null ? null : text.toLowerCase(java.util.Locale.US);
    }

    /** Portal text with its HTML escapes decoded and surrounding blanks trimmed. */
    public static String cleanText(String text) {
        String decoded = decodeString(text);
        return decoded == null ? null : decoded.trim();
    }

    /** Text for display: the portal's line breaks ("\\n" written out, or &lt;br&gt;) made real. */
    public static String formatForDisplay(String text) {
        return text == null ? null : text.replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n");
    }

    public static String sanitize(String text) {
        return cleanText(text);
    }

    public static String processInstructionText(String text) {
        return formatForDisplay(cleanText(text));
    }

    public static String processReasonText(String text) {
        return formatForDisplay(cleanText(text));
    }
}
