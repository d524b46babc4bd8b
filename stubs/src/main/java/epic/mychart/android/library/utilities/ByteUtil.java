/*
 * Stand-in for the patient-portal SDK's ByteUtil (the SDK is not in the tree and no registry serves it):
 * the library's small helpers (logout, number formats, base64).
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.text.NumberFormat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.PatientAccess;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;

public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * Ends the portal session; the host's logout listener then takes the user home. The stand-in
     * has one organization, so logging out to switch organizations is the same logout.
     */
    public static void logout(Context context, boolean fromTimeout, boolean switchOrganization) {
        WPAPIAuthentication.logout(context instanceof Activity ? (Activity) context : null);
    }

    /** The number with exactly that many decimals, grouped, in the default locale. */
    public static String formatNumber(Double number, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(number);
    }

    /** The number with at most that many decimals, ungrouped. */
    public static String formatDouble(double number, int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(decimals);
        return format.format(number);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** Why the user may not open the patient's record; empty when they may. */
    public static String getRefusalReason(Context context, PatientAccess patient) {
        return patient.isRefused() ? context.getString(R.string.wp_patient_refusal_reason) : "";
    }
}
