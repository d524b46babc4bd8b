/*
 * Stand-in for the patient-portal SDK's WebSchedulingService (the SDK is not in the tree and no registry serves it):
 * whether the patient may schedule on the web.
 */
package epic.mychart.android.library.appointments.Services;

import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.utilities.BrandingUtils;

public final class WebSchedulingService {

    private WebSchedulingService() {
    }

    /** The current patient's security point for direct scheduling. */
    public static boolean hasWebSchedulingSecurity() {
        PatientContext patient = BrandingUtils.getCurrentPatientContext();
        return patient != null && patient.getPatient().hasSecurityPoint("MAKEAPPT");
    }
}
