/*
 * Stand-in for the patient-portal SDK's PatientAccess (the SDK is not in the tree and no registry serves it):
 * a patient the signed-in user may see, with the names the portal keeps and whether access is refused.
 */
package epic.mychart.android.library.general;

import android.content.Context;
import android.graphics.Bitmap;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.PortalPatient;

public class PatientAccess implements IWPPatient {

    private final PortalPatient patient;
    private final String preferredName;
    private final boolean refused;

    public PatientAccess(PortalPatient patient, String preferredName, boolean refused) {
        this.patient = patient;
        this.preferredName = preferredName;
        this.refused = refused;
    }

    /** The stand-in portal keeps no preferred names and refuses none of the account's patients. */
    public PatientAccess(PortalPatient patient) {
        this(patient, null, false);
    }

    public String getPreferredName() {
        return preferredName;
    }

    public boolean isRefused() {
        return refused;
    }

    @Override
    public String getName() {
        return patient.getName();
    }

    @Override
    public String getNickname() {
        return patient.getNickname();
    }

    @Override
    public String getNickname(Context context, boolean fallBackToName) {
        return patient.getNickname(context, fallBackToName);
    }

    @Override
    public Bitmap getPhoto(Context context, boolean fallBackToInitials) {
        return patient.getPhoto(context, fallBackToInitials);
    }

    @Override
    public String getAccountId() {
        return patient.getAccountId();
    }
}
