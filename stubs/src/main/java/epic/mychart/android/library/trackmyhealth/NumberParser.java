/*
 * Stand-in for the patient-portal SDK's NumberParser (the SDK is not in the tree and no registry serves it):
 * numbers in portal XML; text that is no number reads as 0.
 */
package epic.mychart.android.library.trackmyhealth;

public final class NumberParser {

    private NumberParser() {
    }

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
