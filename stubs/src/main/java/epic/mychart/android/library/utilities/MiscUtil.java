/*
 * Stand-in for the patient-portal SDK's MiscUtil (the SDK is not in the tree and no registry serves it):
 * the session ticket as saved by the library.
 */
package epic.mychart.android.library.utilities;

public final class MiscUtil {

    private MiscUtil() {
    }

    /** The saved ticket (BrandingUtils' "keep_sTicket"); null when none was saved. */
    public static String getToken() {
        return BrandingUtils.getSavedString("keep_sTicket");
    }
}
