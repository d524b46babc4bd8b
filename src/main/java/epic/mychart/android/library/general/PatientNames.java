package epic.mychart.android.library.general;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ByteUtil;

/**
 * Helper class which contains some static functions for retrieving strings that display patient names in common ways.
 */
public final class PatientNames {

    /**
     * Retrieve the display name to be used for the specified patient access.
     *
     * Precedence:
     *      1. The preferred name
     *      2. The full name
     *
     * @param patientAccess The patient access
     * @return The patient's name for display
     */
    public static String getDisplayName(@NonNull PatientAccess patientAccess) {
        // A blank preferred name counts as absent. The full name is returned as is, even if empty.
        String preferredName = patientAccess.getPreferredName();
        if (!StringUtils.isNullOrWhiteSpace(preferredName)) {
            return preferredName;
        }
        return patientAccess.getName();
    }

    /**
     * Retrieve the appropriate refusal text for the specified patient. If the patient is valid and able to log in, then
     * only the empty string will be returned.
     *
     * Precedence:
     *      1. The nickname, if currently in use
     *      2. The preferred name
     *      3. The full name
     *
     * @param patient The patient
     * @return An appropriate refusal string, or an empty string.
     */
    public static String getRefusalText(@NonNull Context context,
                                        @NonNull PatientAccess patient,
                                        boolean useNickname) {
        // Patients who aren't refused always get "", so callers can show the result
        // unconditionally.
        if (!patient.isRefused()) {
            return "";
        }

        String name;
        if (useNickname) {
            // With useNickname set, the nickname is used even if blank. There is no fallback to
            // the other names.
            name = patient.getNickname();
        } else {
            if (!StringUtils.isNullOrWhiteSpace(patient.getPreferredName())) {
                name = patient.getPreferredName();
            } else {
                name = patient.getName();
            }
        }
        // The format string receives the chosen name first, then the refusal reason.
        return context.getString(R.string.wp_patient_refusal_name, name, (ByteUtil.getRefusalReason(context, patient)));
    }
}
